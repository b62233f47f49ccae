/*
 * Holds the home elements decoded from one payload, kept in payload order.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class StorytellerHomeCollectionDto(
    val collections: List<StorytellerHomeElementDto>,
)
