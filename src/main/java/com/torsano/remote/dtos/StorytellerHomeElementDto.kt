/*
 * Serializable record for one home entry, pairing layout and item enums with a collection id.
 */
package com.torsano.remote.dtos

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class StorytellerHomeElementDto(
    val id: String = UUID.randomUUID().toString(),
    val listType: StorytellerHomeListType,
    val cellType: StorytellerHomeCellType,
    val itemType: StorytellerItemType,
    val title: String?,
    val collectionId: String,
)
