/*
 * Pairs a list of category names with a placement string.
 */
package com.torsano.domain.entities.ads

data class ListDescriptor(
    val categories: List<String>,
    val placement: String,
)
