/*
 * Holds one ad as read from JSON with kotlinx.serialization, renaming several wire keys such as
 * sponsor, creativeUrl and logoUrl to the property names used in code. Properties with defaults
 * may be missing from the input and take those defaults. The secondary constructor is for building
 * an ad in code, filling profilePictureUrl with an empty string and adIndex with null.
 */
package com.torsano.remote.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * adId and adIndex are Transient, so they are never read from or written to JSON and stay null
 * after decoding. Only code that calls a constructor can set them.
 */
@Serializable
data class AdDto(
    val id: String,
    @SerialName("sponsor")
    val title: String,
    val type: PageType = PageType.EMPTY,
    val swipeUpUrl: String = "",
    @SerialName("callToAction")
    val swipeUpText: String?,
    val duration: Int,
    @SerialName("creativeUrl")
    val url: String,
    @SerialName("logoUrl")
    val profilePictureUrl: String,
    val trackingPixels: List<TrackingPixel>,
    @SerialName("swipeUpType")
    val actionType: ActionType = ActionType.NONE,
    val playStoreBundleId: String = "",
    val playcardUrl: String = "",
    val showSwipeUpUi: Boolean,
    @Transient
    val adId: String? = null,
    @Transient
    val adIndex: Int? = null,
    val categories: List<StoryCategory> = emptyList()
){

    // Builds an ad without a profile picture and without an index.
    constructor(
        id: String,
        title: String,
        type: PageType,
        swipeUpUrl: String,
        swipeUpText: String?,
        duration: Int,
        url: String,
        trackingPixels: List<TrackingPixel>,
        actionType: ActionType,
        playStoreBundleId: String,
        playcardUrl: String,
        showSwipeUpUi: Boolean,
        adId: String?,
        categories: List<StoryCategory>
    ) : this(
        id = id,
        title = title,
        type = type,
        swipeUpUrl = swipeUpUrl,
        swipeUpText = swipeUpText,
        duration = duration,
        url = url,
        profilePictureUrl = "",
        trackingPixels = trackingPixels,
        actionType = actionType,
        playStoreBundleId = playStoreBundleId,
        playcardUrl = playcardUrl,
        showSwipeUpUi = showSwipeUpUi,
        adId = adId,
        adIndex = null,
        categories = categories
    )
}
