/*
 * Serializable clip feed carrying a title, a title image URL and the list of clips.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

@Serializable
data class ClipFeedDto(
    val feedTitle: String,
    val feedTitleImageUrl: String,
    val clips: List<ClipDto>,
) {
    /**
     * Builds a feed from clips alone, with both title fields empty.
     */
    constructor(clips: List<ClipDto>) : this("", "", clips)
    companion object {
        val EMPTY = ClipFeedDto(emptyList())
    }
}
