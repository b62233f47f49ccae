/*
 * Converts Action.OpenURL to and from a JSON object with two required fields: url as a string and
 * dismissExperience as a boolean. fromJson walks the object key by key, matches each name by its
 * index in options and keeps each value in a nullable local. It builds the action only after
 * endObject and throws if either key was absent. toJson writes url first, then dismissExperience.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Action_OpenURLJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action.OpenURL>() {
  /**
   * Index order here must match the 0 and 1 branches in fromJson; for example, "dismissExperience"
   * selects 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "dismissExperience")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "dismissExperience")

  override fun toString(): String = "GeneratedJsonAdapter(${"Action.OpenURL"})"

  override fun fromJson(reader: JsonReader): Action.OpenURL {
    reader.beginObject()
    var url: String? = null
    var dismissExperience: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        1 -> dismissExperience = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dismissExperience",
            "dismissExperience", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, so an unknown key of any shape is
          // passed over.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Action.OpenURL(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        dismissExperience = dismissExperience ?: throw Util.missingProperty("dismissExperience",
        "dismissExperience", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Action.OpenURL?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("dismissExperience")
    booleanAdapter.toJson(writer, value_.dismissExperience)
    writer.endObject()
  }
}
