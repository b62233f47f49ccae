/*
 * Converts a Device to and from a JSON object with a required string "id" and an optional string
 * "token". Both directions use two string adapters from Moshi, one that rejects null and one that
 * accepts it.
 */
package app.judo.sdk.api.analytics

import app.judo.sdk.api.analytics.AnalyticsEvent.Context.Device
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class, ExperimentalStdlibApi::class)
class AnalyticsEvent_Context_DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<Device>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "token")

  public override fun fromJson(reader: JsonReader): Device {
    var id: String? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null id throws at once; a repeated key keeps its last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // Token may be JSON null or absent, and either case leaves it null; Device is built
        // directly, with no defaults step.
        1 -> token = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing "id" throws here, after the whole object has been consumed.
    return Device(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        token = token
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Device?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("token")
    // Whether a null token appears as JSON null or is left out depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }

  /**
   * The capacity 51 is 21 + 29 + 1 characters.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Context.Device").append(')') }
}
