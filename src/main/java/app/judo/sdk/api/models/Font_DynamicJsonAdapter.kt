/*
 * Reads and writes a Font.Dynamic as a JSON object whose textStyle, isDynamic and emphases keys
 * must all be present and non-null. Each key is matched by index against options and decoded by a
 * delegate adapter taken from Moshi when this adapter is built. emphases goes to whatever adapter
 * Moshi supplies for Emphases. toJson emits all three keys in a fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Font_DynamicJsonAdapter(moshi: Moshi) : JsonAdapter<Font.Dynamic>() {
    private val options: JsonReader.Options = JsonReader.Options.of("textStyle", "isDynamic", "emphases")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "textStyle")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDynamic")
    /**
     * The nested emphases value is read and written entirely by this delegate, so its JSON shape
     * is decided outside this class.
     */
    private val emphasesAdapter: JsonAdapter<Emphases> = moshi.adapter(Emphases::class.java, emptySet(), "emphases")

    override fun toString(): String = "GeneratedJsonAdapter(Font.Dynamic)"

    override fun fromJson(reader: JsonReader): Font.Dynamic {
        var textStyle: String? = null
        var isDynamic: Boolean? = null
        var emphases: Emphases? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> textStyle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textStyle", "textStyle", reader)
                1 -> isDynamic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDynamic", "isDynamic", reader)
                2 -> emphases = emphasesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emphases", "emphases", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a nested array or object whole, so an unknown key with a
                    // complex value does not leave the reader out of step.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Missing keys are checked only here, after endObject, so an object lacking emphases is
        // read to its end before failing.
        return Font.Dynamic(
            textStyle = textStyle ?: throw Util.missingProperty("textStyle", "textStyle", reader),
            isDynamic = isDynamic ?: throw Util.missingProperty("isDynamic", "isDynamic", reader),
            emphases = emphases ?: throw Util.missingProperty("emphases", "emphases", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Font.Dynamic?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("textStyle")
        stringAdapter.toJson(writer, value_.textStyle)

        writer.name("isDynamic")
        booleanAdapter.toJson(writer, value_.isDynamic)

        writer.name("emphases")
        emphasesAdapter.toJson(writer, value_.emphases)
        writer.endObject()
    }
}
