package com.torsano.domain.entities.theme.builders

import android.graphics.Color

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer that is capable of turning a Color string into an Int.
 */
object IntAsColorStringSerializer : KSerializer<Int> {
    /**
     * Colors are written as strings, so the descriptor is a primitive STRING.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(this::class.toString(), PrimitiveKind.STRING)

    /**
     * Deserializes a String of HEX or color string into an Int.
     */
    override fun deserialize(decoder: Decoder): Int {
        val str = decoder.decodeString()
        // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a named color, and throws
        // IllegalArgumentException for anything else.
        return Color.parseColor(str)
    }

    /**
     * Serializes an Int into a String.
     */
    override fun serialize(encoder: Encoder, value: Int) {
        // We serialize to a hex value
        val colorStr = "#${String.format("%08X", value)}"
        // For example, opaque red 0xFFFF0000 is written as "#FFFF0000"; a value with zero alpha,
        // such as 0x0000FF00, becomes "#0000FF00" and keeps its alpha on read.
        encoder.encodeString(colorStr)
    }
}
