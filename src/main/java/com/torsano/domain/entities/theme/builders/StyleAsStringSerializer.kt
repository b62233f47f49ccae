package com.torsano.domain.entities.theme.builders

import com.torsano.domain.entities.StorytellerListViewStyle

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer capable of serializing a string into an [StorytellerListViewStyle]
 */
object StyleAsStringSerializer : KSerializer<StorytellerListViewStyle> {
    /**
     * Styles travel as primitive strings holding the lowercase enum name.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(this::class.toString(), PrimitiveKind.STRING)

    /**
     * Deserializes a string to the first instance of [StorytellerListViewStyle] or throws an exception
     */
    override fun deserialize(decoder: Decoder): StorytellerListViewStyle {
        // The input is lowercased so that matching against enum names ignores case.
        val name = decoder.decodeString().lowercase()
        // NOTE: We need to be careful around obfuscation and enums
        return StorytellerListViewStyle.values().firstOrNull {
            // Matching uses the enum constant names at runtime, so renaming a constant changes
            // which strings decode.
            it.name.lowercase() == name
        } ?: throw SerializationException("Unknown StorytellerListViewStyle:$name")
    }

    /**
     * Serializes the [StorytellerListViewStyle] to string
     */
    override fun serialize(encoder: Encoder, value: StorytellerListViewStyle) {
        // Lowercase names are written so that deserialize, which compares lowercased names, reads
        // them back.
        encoder.encodeString(value.name.lowercase())
    }
}
