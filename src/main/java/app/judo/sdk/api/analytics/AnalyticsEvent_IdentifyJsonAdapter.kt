/*
 * Converts AnalyticsEvent.Identify to and from a JSON object with Moshi, one key per constructor
 * property. The constructor looks up one delegate adapter per value type from the given Moshi, and
 * every fromJson and toJson call reuses them. Reading stores each known key in a local, skips
 * unknown keys, and builds the event only after the whole object has been consumed. Writing emits
 * the six keys in a fixed order.
 */
package app.judo.sdk.api.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class AnalyticsEvent_IdentifyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AnalyticsEvent.Identify>() {
  /**
   * selectName returns a key's index in this list, so the numbered branches in fromJson depend on
   * this order. Reordering the names without renumbering the branches would put values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "anonymousID", "userID",
      "timestamp", "context", "traits")

  /**
   * This one adapter serves id, anonymousID and timestamp, even though it is labelled "id".
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userID")

  private val contextAdapter: JsonAdapter<AnalyticsEvent.Context> =
      moshi.adapter(AnalyticsEvent.Context::class.java, emptySet(), "context")

  /**
   * Trait values are read as plain Any, so nested objects come back as maps and JSON numbers come
   * back as Double, not Int.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "traits")

  /**
   * The capacity of 45 is the exact length: 21 characters for the prefix, 23 for the type name and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Identify").append(')') }

  public override fun fromJson(reader: JsonReader): AnalyticsEvent.Identify {
    var id: String? = null
    var anonymousID: String? = null
    var userID: String? = null
    var timestamp: String? = null
    var context: AnalyticsEvent.Context? = null
    var traits: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value overwrites the earlier one. An explicit JSON null
        // throws unexpectedNull instead of being stored.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> anonymousID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anonymousID",
            "anonymousID", reader)
        // userID is the only key that accepts null, so an absent key and an explicit null both
        // leave it null.
        2 -> userID = nullableStringAdapter.fromJson(reader)
        3 -> timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        4 -> context = contextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("context",
            "context", reader)
        5 -> traits = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("traits",
            "traits", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume a name it cannot match, so skipName removes it first.
          // skipValue then drops the whole value, including any nested structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are found only here, after endObject. The first required field still null, in
    // this order, is reported through missingProperty.
    return AnalyticsEvent.Identify(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        anonymousID = anonymousID ?: throw Util.missingProperty("anonymousID", "anonymousID",
            reader),
        userID = userID,
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        context = context ?: throw Util.missingProperty("context", "context", reader),
        traits = traits ?: throw Util.missingProperty("traits", "traits", reader)
    )
  }

  /**
   * A null event is rejected here, because this adapter always writes an object.
   */
  public override fun toJson(writer: JsonWriter, value_: AnalyticsEvent.Identify?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("anonymousID")
    stringAdapter.toJson(writer, value_.anonymousID)
    writer.name("userID")
    // Whether a null userID appears as a name with null or is left out depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.userID)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("context")
    contextAdapter.toJson(writer, value_.context)
    writer.name("traits")
    mapOfStringAnyAdapter.toJson(writer, value_.traits)
    writer.endObject()
  }
}
