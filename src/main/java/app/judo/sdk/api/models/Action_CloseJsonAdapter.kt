/*
 * Reads and writes Action.Close as a JSON object with no fields. Any keys found on input are
 * skipped, and output is always an empty object.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Action_CloseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action.Close>() {
  /**
   * No names are registered, so selectName never matches and every key falls through to the skip
   * branch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(${"Action.Close"})"

  override fun fromJson(reader: JsonReader): Action.Close {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Action.Close()
  }

  override fun toJson(writer: JsonWriter, value_: Action.Close?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
