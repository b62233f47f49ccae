/*
 * Holds one story decoded by kotlinx.serialization: the JSON key "pages" fills pageDtos, and
 * categories, isLive and pages take their defaults when absent.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName

@kotlinx.serialization.Serializable
data class StoryDto(
    val id: String,
    val title: String,
    val profilePictureUrl: String,
    val initialPage: Int,
    val timestamp: String,
    val thumbnailUrl: String,
    val sortOrder: Int,
    val categories: List<StoryCategory> = emptyList(),
    val isLive: Boolean? = false,

    @SerialName("pages")
    val pageDtos: List<PageDto> = emptyList(),
)
