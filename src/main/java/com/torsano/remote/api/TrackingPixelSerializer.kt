/*
 * Decodes tracking-pixel event names sent as plain JSON strings into EventType values, so a
 * pixel's event field can be read straight into the domain enum.
 */
package com.torsano.remote.api

import com.torsano.domain.entities.UserActivity.EventType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TrackingPixelSerializer : KSerializer<EventType> {
    /**
     * A primitive string descriptor means the event appears as a bare string value, not as a
     * nested object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("pixelEventSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): EventType =
        deserialize(decoder.decodeString())

    /**
     * Callers can also map a raw name without a Decoder. Matching is exact and case-sensitive, so
     * "VideoStart" or an unknown name such as "videoSkip" gives UNSUPPORTED and does not throw.
     */
    fun deserialize(text: String): EventType {
        return when (text) {
            "impression" -> EventType.OPENED_AD
            "videoStart" -> EventType.AD_PAGE_START
            "firstQuartile" -> EventType.AD_PAGE_FIRST_QUARTER
            "midpoint" -> EventType.AD_PAGE_MID
            "thirdQuartile" -> EventType.AD_PAGE_THIRD
            "videoComplete" -> EventType.AD_PAGE_COMPLETE
            "videoPause" -> EventType.PAUSED_AD_PAGE
            "videoResume" -> EventType.RESUMED_AD_PAGE
            else -> EventType.UNSUPPORTED
        }
    }

    override fun serialize(encoder: Encoder, value: EventType)  = Unit
}
