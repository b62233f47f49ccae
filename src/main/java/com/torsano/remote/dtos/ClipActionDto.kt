/*
 * Serializable action: required ActionType plus nullable url, text and playStoreBundleId.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class ClipActionDto(
    val url: String?,
    val text: String?,
    val playStoreBundleId: String?,
    val type: ActionType,
)
