/*
 * Converts Action.Custom to and from a JSON object holding one required boolean,
 * dismissExperience, and hands the value itself to a Boolean adapter taken from the Moshi
 * instance. Reading stores the field in a nullable local and builds the object only after the
 * whole JSON object has been consumed.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Action_CustomJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action.Custom>() {
  private val options: JsonReader.Options = JsonReader.Options.of("dismissExperience")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "dismissExperience")

  override fun toString(): String = "GeneratedJsonAdapter(${"Action.Custom"})"

  override fun fromJson(reader: JsonReader): Action.Custom {
    reader.beginObject()
    // Stays null until the key is seen, so a missing key is caught after the loop; if the key
    // appears twice, the last value wins.
    var dismissExperience: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected here instead of being kept as null.
        0 -> dismissExperience = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dismissExperience", "dismissExperience", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Action.Custom(
        dismissExperience = dismissExperience ?: throw Util.missingProperty("dismissExperience",
        "dismissExperience", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Action.Custom?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("dismissExperience")
    booleanAdapter.toJson(writer, value_.dismissExperience)
    writer.endObject()
  }
}
