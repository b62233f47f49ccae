/*
 * A serializable category summary that both story and clip category DTOs map into, by copying the
 * same four fields.
 */
package com.torsano.domain.entities

import com.torsano.remote.dtos.ClipCategory
import com.torsano.remote.dtos.StoryCategory
import kotlinx.serialization.Serializable

@Serializable
data class CategoryDetail (
    val name: String,
    val id: String?,
    val type: String,
    val placement: String?
) {
    /**
     * placement keeps only the placement's title, and is null when the DTO has no placement.
     */
    constructor(storyCategory: StoryCategory) : this(
        name = storyCategory.name,
        id = storyCategory.externalId,
        type = storyCategory.type,
        placement = storyCategory.placement?.title
    )

    constructor(clipCategory: ClipCategory) : this(
        name = clipCategory.name,
        id = clipCategory.externalId,
        type = clipCategory.type,
        placement = clipCategory.placement?.title
    )
}
