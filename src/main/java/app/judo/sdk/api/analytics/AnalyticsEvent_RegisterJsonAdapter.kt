/*
 * Converts AnalyticsEvent.Register to and from a JSON object with Moshi, using the same five keys
 * as Identify but no traits. Delegate adapters are looked up once at construction and reused on
 * every call. fromJson collects the keys in any order, ignores unknown ones, and checks for
 * missing required values only after the object closes. toJson writes the keys in a fixed order.
 */
package app.judo.sdk.api.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class AnalyticsEvent_RegisterJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalyticsEvent.Register>() {
  /**
   * The branch numbers in fromJson are positions in this list, so the two must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "anonymousID", "userID",
      "timestamp", "context")

  /**
   * Reused for the three non-null string keys: id, anonymousID and timestamp.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userID")

  private val contextAdapter: JsonAdapter<AnalyticsEvent.Context> =
      moshi.adapter(AnalyticsEvent.Context::class.java, emptySet(), "context")

  /**
   * 45 is the exact length: 21 for the prefix, 23 for "AnalyticsEvent.Register" and 1 for ")".
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Register").append(')') }

  public override fun fromJson(reader: JsonReader): AnalyticsEvent.Register {
    var id: String? = null
    var anonymousID: String? = null
    var userID: String? = null
    var timestamp: String? = null
    var context: AnalyticsEvent.Context? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key fails at once with unexpectedNull. A repeated key keeps
        // the last value.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> anonymousID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonymousID",
            "anonymousID", reader)
        // A null here is allowed, and it is indistinguishable from the key being absent.
        2 -> userID = nullableStringAdapter.fromJson(reader)
        3 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        4 -> context = contextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context",
            "context", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Removes the unmatched name and then its entire value, so extra keys such as traits are
          // tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared surface here as missingProperty, checked in this order, so
    // id is reported before anonymousID.
    return AnalyticsEvent.Register(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        anonymousID = anonymousID ?: throw Util.missingProperty("anonymousID", "anonymousID",
            reader),
        userID = userID,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        context = context ?: throw Util.missingProperty("context", "context", reader)
    )
  }

  /**
   * A null event throws instead of writing JSON null. Callers needing that wrap the adapter with
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: AnalyticsEvent.Register?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("anonymousID")
    stringAdapter.toJson(writer, value_.anonymousID)
    writer.name("userID")
    // The writer's serializeNulls setting decides whether a null userID is written or left out.
    nullableStringAdapter.toJson(writer, value_.userID)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("context")
    contextAdapter.toJson(writer, value_.context)
    writer.endObject()
  }
}
