/*
 * Holds one clip's data as it is decoded from serialized input, including counts, links,
 * categories and optional actions.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from the input and then decode to -1, an empty string or
 * null. Properties without defaults must be present, or decoding fails.
 */
@Serializable
data class ClipDto(
    val id: String,
    val playcardUrl: String,
    val url: String,
    val thumbnailUrl: String,
    val description: String?,
    val shareCountDisplay: String,
    val shareCount: Int,
    val likeCountDisplay: String = "",
    val likeCount: Int = -1,
    val links: ClipLinksDto,
    val collectionId: String = "",
    val categories: List<String>,
    val action: ClipActionDto? = null,
    val primaryAction: ClipActionDto? = null,
    val secondaryAction: ClipActionDto? = null,
    val duration: Int,
    val clipCategories: List<ClipCategory>
)
