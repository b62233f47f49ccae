/*
 * Converts Shadow values to and from JSON objects with Moshi. fromJson reads keys in any order
 * into nullable locals, picked by their index in options. It skips names it does not know and
 * builds a Shadow only after the object closes, throwing if any of the four keys was absent.
 * toJson writes all four keys in a fixed order. It delegates color to the ColorVariants adapter
 * and blur, x and y to one shared Int adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ShadowJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Shadow>() {
  /**
   * Indexes 0 to 3 follow this name order and must match the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "blur", "x", "y")

  private val colorVariantsAdapter: JsonAdapter<ColorVariants> = moshi.adapter(ColorVariants::class.java,
      emptySet(), "color")

  /**
   * The same Int adapter serves blur, x and y.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "blur")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Shadow").append(')') }

  override fun fromJson(reader: JsonReader): Shadow {
    var color: ColorVariants? = null
    var blur: Int? = null
    var x: Int? = null
    var y: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matched index, or -1 for a name not in options; an explicit JSON
      // null for a known key throws unexpectedNull here.
      when (reader.selectName(options)) {
        0 -> color =
            colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
                reader)
        1 -> blur = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blur", "blur", reader)
        2 -> x = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        3 -> y = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are only detected here. For example, {"color":…,"blur":2,"x":1} throws
    // missingProperty for "y".
    return Shadow(
        color = color ?: throw Util.missingProperty("color", "color", reader),
        blur = blur ?: throw Util.missingProperty("blur", "blur", reader),
        x = x ?: throw Util.missingProperty("x", "x", reader),
        y = y ?: throw Util.missingProperty("y", "y", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Shadow?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("color")
    colorVariantsAdapter.toJson(writer, value_.color)
    writer.name("blur")
    intAdapter.toJson(writer, value_.blur)
    writer.name("x")
    intAdapter.toJson(writer, value_.x)
    writer.name("y")
    intAdapter.toJson(writer, value_.y)
    writer.endObject()
  }
}
