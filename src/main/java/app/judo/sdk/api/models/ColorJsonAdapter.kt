/*
 * Converts a JSON object with four numeric channels into a Color and back, using one Float adapter
 * for every channel. Reading collects each channel into a nullable local and skips unrecognised
 * names. It builds the Color only after the object is closed, and fails if any channel was absent
 * or null. Writing emits all four names in a fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ColorJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Color>() {
    /**
     * The indices that selectName returns follow this order, so the when branches 0 to 3 must stay
     * aligned with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("alpha", "blue", "green", "red")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "alpha")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Color").append(')')
    }

    override fun fromJson(reader: JsonReader): Color {
        var alpha: Float? = null
        var blue: Float? = null
        var green: Float? = null
        var red: Float? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here, separately from a missing key, which
                    // is caught only after the loop.
                    alpha = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha",
                            "alpha", reader)
                }
                1 -> {
                    blue = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blue",
                            "blue", reader)
                }
                2 -> {
                    green = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("green",
                            "green", reader)
                }
                3 -> {
                    red = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("red", "red",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped, otherwise the reader would be
                    // left positioned at the unread value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read is kept, because each branch simply
        // overwrites its local.
        return Color(
            alpha = alpha ?: throw Util.missingProperty("alpha", "alpha", reader),
            blue = blue ?: throw Util.missingProperty("blue", "blue", reader),
            green = green ?: throw Util.missingProperty("green", "green", reader),
            red = red ?: throw Util.missingProperty("red", "red", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Color?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("alpha")
        floatAdapter.toJson(writer, value_.alpha)
        writer.name("blue")
        floatAdapter.toJson(writer, value_.blue)
        writer.name("green")
        floatAdapter.toJson(writer, value_.green)
        writer.name("red")
        floatAdapter.toJson(writer, value_.red)
        writer.endObject()
    }
}
