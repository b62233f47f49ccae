package com.torsano.domain.entities.theme.builders

import android.view.Gravity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer capable of turning a string into and from an alignment value.
 */
object AlignmentAsStringSerializer : KSerializer<Int> {
    /**
     * The descriptor is a primitive STRING, so formats write the alignment as a bare string rather
     * than an int.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(this::class.toString(), PrimitiveKind.STRING)

    /**
     * Deserializes an alignment based on a String given by a config. Only center, start and end are supported.
     */
    override fun deserialize(decoder: Decoder): Int {
        val str = decoder.decodeString()
        // Matching is case-insensitive, so "Center", "START" and "end" all decode; any other word,
        // including an empty string, throws.
        return when (str.lowercase()) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "start" -> Gravity.START
            "end" -> Gravity.END
            else -> throw SerializationException("Unexpected alignment value of $str")
        }
    }

    /**
     * Serializes an alignment value to String.
     */
    override fun serialize(encoder: Encoder, value: Int) {
        // Only these three gravity values have a string form; any other or combined gravity flags
        // throw instead of writing a value that could not be read back.
        val str = when (value) {
            Gravity.CENTER_HORIZONTAL -> "center"
            Gravity.START -> "start"
            Gravity.END -> "end"
            else -> throw SerializationException("Unexpected alignment value of $value")
        }

        encoder.encodeString(str)
    }
}
