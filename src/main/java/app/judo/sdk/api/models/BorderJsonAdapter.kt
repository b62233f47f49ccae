/*
 * Converts a Border to and from a JSON object with "color" and "width" members, passing each
 * member to an adapter taken from the given Moshi instance.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

class BorderJsonAdapter(
  moshi: com.squareup.moshi.Moshi
) : JsonAdapter<Border>() {
  /**
   * selectName returns each name's index in this list, so 0 means "color" and 1 means "width".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "width")

  private val colorVariantsAdapter: JsonAdapter<ColorVariants> = moshi.adapter(
    ColorVariants::class.java, emptySet(), "color"
  )

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
    Float::class.java, emptySet(), "width"
  )

  override fun fromJson(reader: JsonReader): Border {
    var colorVariants: ColorVariants? = null
    var float: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws at once rather than leaving the property unset.
        0 -> colorVariants = colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "color", "color", reader
        )

        1 -> float = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
          "width", "width", reader
        )

        -1 -> {
          // Names outside options return -1, and the name and value are skipped so that reading
          // can continue.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps its last value, and a key that never appears throws here.
    return Border(
      color = colorVariants ?: throw Util.missingProperty("color", "color", reader),
      width = float ?: throw Util.missingProperty("width", "width", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: Border?) {
    // Writing null fails unless this adapter is wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    colorVariantsAdapter.toJson(writer, value_.color)
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.endObject()
  }

  override fun toString(): String = buildString(28) {
    append("GeneratedJsonAdapter(").append("Border").append(')')
  }
}
