/*
 * Models one ad that shows either an image or a video. Each factory sets one media field and nulls
 * the other, and the media kind is later derived from whether a video URL is present. Tracking
 * pixels are kept out of the serialized form.
 */
package com.torsano.domain.entities.ads

import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.TrackingPixel
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A decoded ad always has an empty trackingPixels list, because that field is transient and falls
 * back to its default.
 */
@Serializable
data class ClientAd(
    val id: String,
    val advertiserName: String? = null,
    @Transient
    val trackingPixels: List<TrackingPixel> = emptyList(),
    val image: String? = null,
    val video: String? = null,
    val duration: Int = DEFAULT_DURATION,
    val playcardUrl: String? = null,
    val clientAction: ClientAction?,
) {

    /**
     * Video wins whenever video is non-empty, even if image is also set; an empty-string video
     * counts as an image, so video = "" gives IMAGE.
     */
    internal val type: PageType
        get() = if (!video.isNullOrEmpty()) PageType.VIDEO
        else PageType.IMAGE

    companion object {

        const val DEFAULT_DURATION = 5

        /**
         * With no playcardUrl given, the image URL doubles as the playcard.
         */
        fun createImageAd(
            id: String,
            advertiserName: String? = null,
            trackingPixels: List<TrackingPixel> = emptyList(),
            image: String,
            duration: Int = DEFAULT_DURATION,
            playcardUrl: String? = null,
            clientAction: ClientAction? = null,
        ): ClientAd = ClientAd(
            id = id,
            advertiserName = advertiserName,
            trackingPixels = trackingPixels,
            image = image,
            video = null,
            duration = duration,
            playcardUrl = playcardUrl ?: image,
            clientAction = clientAction,
        )

        /**
         * Unlike the image factory, playcardUrl has no fallback here and may stay null.
         */
        fun createVideoAd(
            id: String,
            advertiserName: String? = null,
            trackingPixels: List<TrackingPixel> = emptyList(),
            video: String,
            duration: Int = DEFAULT_DURATION,
            playcardUrl: String? = null,
            clientAction: ClientAction? = null,
        ): ClientAd = ClientAd(
            id = id,
            advertiserName = advertiserName,
            trackingPixels = trackingPixels,
            image = null,
            video = video,
            duration = duration,
            playcardUrl = playcardUrl,
            clientAction = clientAction,
        )
    }
}
