/*
 * Converts CustomPageControlStyle to and from a JSON object with normalColor and currentColor
 * keys, handing each color value to the ColorVariants adapter Moshi supplies. Reading collects the
 * two fields into nullable locals while walking the object, then builds the style only once both
 * are present. Writing emits both keys in a fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageControlStyle_CustomPageControlStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageControlStyle.CustomPageControlStyle>() {
  /**
   * selectName returns the position of the matched name in this list, so 0 is normalColor and 1 is
   * currentColor; reordering the list breaks the when below.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("normalColor", "currentColor")

  /**
   * One adapter serves both color fields, since both have the same type.
   */
  private val colorVariantsAdapter: JsonAdapter<ColorVariants> =
      moshi.adapter(ColorVariants::class.java, emptySet(), "normalColor")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "PageControlStyle.CustomPageControlStyle" + ")"

  override fun fromJson(reader: JsonReader): PageControlStyle.CustomPageControlStyle {
    var normalColor: ColorVariants? = null
    var currentColor: ColorVariants? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null throws at once instead of leaving the field unset, while a
        // repeated key overwrites the value read earlier.
        0 -> normalColor = this.colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("normalColor", "normalColor", reader)
        1 -> currentColor = this.colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentColor", "currentColor", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Absence is checked only after the whole object is consumed, e.g. input holding just
    // normalColor parses fully and then throws missingProperty for currentColor.
    reader.endObject()
    return PageControlStyle.CustomPageControlStyle(
        normalColor = normalColor ?: throw Util.missingProperty("normalColor", "normalColor", reader),
        currentColor = currentColor ?: throw Util.missingProperty("currentColor", "currentColor", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PageControlStyle.CustomPageControlStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("normalColor")
    this.colorVariantsAdapter.toJson(writer, value_.normalColor)
    writer.name("currentColor")
    this.colorVariantsAdapter.toJson(writer, value_.currentColor)
    writer.endObject()
  }
}
