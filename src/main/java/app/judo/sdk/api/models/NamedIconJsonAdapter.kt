/*
 * Reads and writes a NamedIcon as a JSON object with one materialName string. fromJson walks the
 * object's keys, keeps the last materialName it meets and skips every other key, then builds the
 * icon after the closing brace; toJson writes that one key only.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NamedIconJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NamedIcon>() {
  /**
   * selectName returns 0 for materialName and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("materialName")

  /**
   * Delegates string decoding to Moshi's registered String adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "materialName")

  override fun toString(): String = "GeneratedJsonAdapter(${"NamedIcon"})"

  override fun fromJson(reader: JsonReader): NamedIcon {
    var materialName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once, while a key that is absent is caught only after the
        // loop ends.
        0 -> materialName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("materialName",
            "materialName", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No materialName seen in the whole object throws a missing-property error naming the reader's
    // path.
    return NamedIcon(
        materialName = materialName ?: throw Util.missingProperty("materialName", "materialName", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NamedIcon?) {
    if (value_ == null) {
      // Null is rejected; wrapping with nullSafe writes JSON null instead.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("materialName")
    stringAdapter.toJson(writer, value_.materialName)
    writer.endObject()
  }
}
