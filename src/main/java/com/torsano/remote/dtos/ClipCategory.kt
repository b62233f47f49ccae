/*
 * Serializable category record; placement defaults to null, so input lacking that field still
 * decodes.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class ClipCategory(
    val name: String,
    internal val externalId: String,
    val type: String,
    val placement: Placement? = null,
)
