package com.torsano.domain.entities

import kotlinx.serialization.Serializable

/**
 * The category of a story that the list showing it was filtered by.
 */
@Serializable
data class CurrentCategory(
    val name: String,
    val id: String?,
    val placement: String?
)
