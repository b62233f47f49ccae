/*
 * Reads and writes a Font.Fixed as a JSON object with required weight, size and isDynamic keys.
 * fromJson collects each recognised key into a nullable local and ignores unknown keys. It
 * constructs Font.Fixed only when all three keys were seen with non-null values. toJson writes the
 * keys back in that same order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Font_FixedJsonAdapter(moshi: Moshi) : JsonAdapter<Font.Fixed>() {
    private val options: JsonReader.Options = JsonReader.Options.of("weight", "size", "isDynamic")

    /**
     * weight is decoded by whatever adapter Moshi holds for FontWeight, so the accepted JSON form
     * of weight depends on that adapter.
     */
    private val fontWeightAdapter: JsonAdapter<FontWeight> = moshi.adapter(FontWeight::class.java, emptySet(), "weight")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "size")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isDynamic")

    override fun toString(): String = "GeneratedJsonAdapter(Font.Fixed)"

    override fun fromJson(reader: JsonReader): Font.Fixed {
        var weight: FontWeight? = null
        var size: Float? = null
        var isDynamic: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Branch numbers match positions in options, and a null value such as
                // {"weight":null} throws unexpectedNull naming weight.
                0 -> weight = fontWeightAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight", "weight", reader)
                1 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                2 -> isDynamic = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDynamic", "isDynamic", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are checked in order, so for {"size":16,"isDynamic":false} the missing weight
        // throws missingProperty before size is looked at.
        return Font.Fixed(
            weight = weight ?: throw Util.missingProperty("weight", "weight", reader),
            size = size ?: throw Util.missingProperty("size", "size", reader),
            isDynamic = isDynamic ?: throw Util.missingProperty("isDynamic", "isDynamic", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Font.Fixed?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("weight")
        fontWeightAdapter.toJson(writer, value_.weight)

        writer.name("size")
        floatAdapter.toJson(writer, value_.size)

        writer.name("isDynamic")
        booleanAdapter.toJson(writer, value_.isDynamic)
        writer.endObject()
    }
}
