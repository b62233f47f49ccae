/*
 * Converts AnalyticsEvent.Screen to and from a JSON object with Moshi: the common event keys plus
 * a nested properties object. The constructor obtains one adapter per value type from the supplied
 * Moshi, and every call reuses them, with properties delegated to the adapter Moshi supplies for
 * AnalyticsEvent.Screen.Properties. fromJson accepts keys in any order, skips unknown ones, and
 * validates required keys only after endObject. toJson emits the six keys in a fixed order.
 */
package app.judo.sdk.api.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AnalyticsEvent_ScreenJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalyticsEvent.Screen>() {
  /**
   * Index positions here must match the when branches in fromJson: properties is 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "anonymousID", "userID",
      "timestamp", "context", "properties")

  /**
   * Shared by id, anonymousID and timestamp. The "id" label does not limit it to that key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userID")

  private val contextAdapter: JsonAdapter<AnalyticsEvent.Context> =
      moshi.adapter(AnalyticsEvent.Context::class.java, emptySet(), "context")

  /**
   * The nested object is decoded entirely by this delegate, so its own required fields and errors
   * come from that adapter.
   */
  private val propertiesAdapter: JsonAdapter<AnalyticsEvent.Screen.Properties> =
      moshi.adapter(AnalyticsEvent.Screen.Properties::class.java, emptySet(), "properties")

  /**
   * 43 is the exact length: 21 for the prefix, 21 for "AnalyticsEvent.Screen" and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Screen").append(')') }

  public override fun fromJson(reader: JsonReader): AnalyticsEvent.Screen {
    var id: String? = null
    var anonymousID: String? = null
    var userID: String? = null
    var timestamp: String? = null
    var context: AnalyticsEvent.Context? = null
    var properties: AnalyticsEvent.Screen.Properties? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required key throws unexpectedNull immediately. A duplicate key
        // overwrites the earlier value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> anonymousID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonymousID",
            "anonymousID", reader)
        // Only userID tolerates null, so a missing userID and a null one both produce null.
        2 -> userID = nullableStringAdapter.fromJson(reader)
        3 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        4 -> context = contextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context",
            "context", reader)
        // A null properties value is rejected like the other required keys, not replaced by a
        // default.
        5 -> properties =
            propertiesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties",
            "properties", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be skipped before the value, because selectName leaves an unmatched name
          // unread.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is detected only here. The first required field still null, in this order, raises
    // missingProperty, so missing properties is reported only if every earlier field is present.
    return AnalyticsEvent.Screen(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        anonymousID = anonymousID ?: throw Util.missingProperty("anonymousID", "anonymousID",
            reader),
        userID = userID,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        context = context ?: throw Util.missingProperty("context", "context", reader),
        properties = properties ?: throw Util.missingProperty("properties", "properties", reader)
    )
  }

  /**
   * Writing null is refused. Wrapping the adapter with nullSafe() makes it emit JSON null instead.
   */
  public override fun toJson(writer: JsonWriter, value_: AnalyticsEvent.Screen?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("anonymousID")
    stringAdapter.toJson(writer, value_.anonymousID)
    writer.name("userID")
    // A null userID is written or omitted according to the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.userID)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("context")
    contextAdapter.toJson(writer, value_.context)
    writer.name("properties")
    propertiesAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
