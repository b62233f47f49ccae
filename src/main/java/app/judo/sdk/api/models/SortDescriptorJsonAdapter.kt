/*
 * Reads and writes SortDescriptor as a JSON object with the keys keyPath and ascending. fromJson
 * fills nullable locals as the keys appear, in any order, and ignores unknown keys. It constructs
 * SortDescriptor after endObject, and only when both keys were present. toJson writes both keys,
 * keyPath first.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SortDescriptorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SortDescriptor>() {
  /**
   * Index 0 is keyPath and 1 is ascending, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("keyPath", "ascending")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "keyPath")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "ascending")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SortDescriptor").append(')') }

  override fun fromJson(reader: JsonReader): SortDescriptor {
    var keyPath: String? = null
    var ascending: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> keyPath =
            stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyPath", "keyPath", reader)
        1 -> ascending =
            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ascending", "ascending",
                reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"keyPath":"name"} alone throws missingProperty for ascending, while
    // {"keyPath":null} has already thrown unexpectedNull in the loop.
    return SortDescriptor(
        keyPath = keyPath ?: throw Util.missingProperty("keyPath", "keyPath", reader),
        ascending = ascending ?: throw Util.missingProperty("ascending", "ascending", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SortDescriptor?) {
    // A null value throws; callers that need nullable output must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyPath")
    stringAdapter.toJson(writer, value_.keyPath)
    writer.name("ascending")
    booleanAdapter.toJson(writer, value_.ascending)
    writer.endObject()
  }
}
