/*
 * Serializable clip link holder with a single android string field.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class ClipLinksDto(
    val android: String,
)
