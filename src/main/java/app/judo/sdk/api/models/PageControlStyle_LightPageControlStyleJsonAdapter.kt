/*
 * Reads and writes the LightPageControlStyle variant, which has no fields. Every JSON object,
 * empty or not, maps to a fresh instance, and every instance maps back to an empty object. Because
 * fromJson calls beginObject, a value that is not a JSON object fails to decode.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PageControlStyle_LightPageControlStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageControlStyle.LightPageControlStyle>() {
  /**
   * With no names listed, no key can ever be matched.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "PageControlStyle.LightPageControlStyle" + ")"

  /**
   * Options is empty, so selectName returns -1 for every key and all keys are skipped; any object,
   * with or without keys, decodes to a new instance.
   */
  override fun fromJson(reader: JsonReader): PageControlStyle.LightPageControlStyle {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Each unknown key and its whole value are consumed, nested objects included.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader is left after this object for the caller.
    reader.endObject()
    return PageControlStyle.LightPageControlStyle(
    )
  }

  override fun toJson(writer: JsonWriter, value_: PageControlStyle.LightPageControlStyle?) {
    if (value_ == null) {
      // Null is rejected; wrapping with nullSafe writes JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes an empty object, which fromJson reads back as this same style.
    writer.beginObject()
    writer.endObject()
  }
}
