/*
 * Serializable sharing texts read from the keys default and email; either key may be absent and
 * then decodes as empty.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ClipSharingInstructions(
    @SerialName("default")
    val defaultText: String = "",
    val email: String = "",
)
