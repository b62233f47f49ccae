/*
 * Holds one page decoded from JSON by kotlinx.serialization, bundling its kind, media and swipe-up
 * links, background and engagement data.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be absent from the JSON, but id, url, showSwipeUpUi and skippable
 * have none, so decoding fails without them; actionType is read from the swipeUpType key.
 */
@Serializable
data class PageDto(
    val id: String,
    val type: PageType = PageType.EMPTY,
    val url: String,
    val shareMethod: ShareMethod? = null,
    val playcardUrl: String = "",
    val swipeUpUrl: String = "",
    val swipeUpText: String = "",
    val showSwipeUpUi: Boolean,
    val duration: Int = 0,
    val skippable: Boolean,
    val deepLink: String = "",
    val background: BackgroundDto = BackgroundDto.empty,
    @SerialName("swipeUpType")
    val actionType: ActionType = ActionType.NONE,
    val playStoreBundleId: String = "",
    val engagementUnit: EngagementUnit? = null,
    val questionId: String? = null,
    val timestamp: String? = ""
)
