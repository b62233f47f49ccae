/*
 * Reads and writes InvertedPageControlStyle, which holds no properties. On input it consumes one
 * JSON object, discarding every key and value inside, and returns a new instance. On output a
 * non-null value always becomes an empty object, and a null value throws.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PageControlStyle_InvertedPageControlStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageControlStyle.InvertedPageControlStyle>() {
  /**
   * Because no names are registered, the -1 branch handles every key, so no input key changes the
   * result.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "PageControlStyle.InvertedPageControlStyle" + ")"

  override fun fromJson(reader: JsonReader): PageControlStyle.InvertedPageControlStyle {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PageControlStyle.InvertedPageControlStyle(
    )
  }

  override fun toJson(writer: JsonWriter, value_: PageControlStyle.InvertedPageControlStyle?) {
    // Callers that need JSON null must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
