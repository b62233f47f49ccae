/*
 * Reads and writes a Font.Custom as a JSON object with three required keys: size, fontName and
 * isDynamic. fromJson routes each key by its position in options to a delegate adapter, and builds
 * the object only after the whole JSON object is read. The delegate adapters are taken from Moshi
 * once, when this adapter is constructed. toJson writes the same keys in the same order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Font_CustomJsonAdapter(moshi: Moshi) : JsonAdapter<Font.Custom>() {
    /**
     * selectName returns a name's index in this list, so the when branches in fromJson depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("size", "fontName", "isDynamic")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "size")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "fontName")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDynamic")

    override fun toString(): String = "GeneratedJsonAdapter(Font.Custom)"

    override fun fromJson(reader: JsonReader): Font.Custom {
        var size: Float? = null
        var fontName: String? = null
        var isDynamic: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws at once, while a repeated key overwrites the earlier
                // value, so {"size":12,"size":14} gives 14.
                0 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                1 -> fontName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fontName", "fontName", reader)
                2 -> isDynamic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDynamic", "isDynamic", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match, so the name and its
                    // whole value are skipped here before the next hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any key never seen is still null here and fails through missingProperty instead of
        // getting a default.
        return Font.Custom(
            size = size ?: throw Util.missingProperty("size", "size", reader),
            fontName = fontName ?: throw Util.missingProperty("fontName", "fontName", reader),
            isDynamic = isDynamic ?: throw Util.missingProperty("isDynamic", "isDynamic", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: Font.Custom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("size")
        floatAdapter.toJson(writer, value_.size)

        writer.name("fontName")
        stringAdapter.toJson(writer, value_.fontName)

        writer.name("isDynamic")
        booleanAdapter.toJson(writer, value_.isDynamic)
        writer.endObject()
    }
}
