/*
 * Converts IngestServiceImpl.BatchBody to and from a JSON object with the single key "batch",
 * handing the event list to a list adapter built from the given Moshi instance. Reading collects
 * the list into a local variable before building the body, and writing emits just that key.
 */
package app.judo.sdk.core.implementations

import app.judo.sdk.api.analytics.AnalyticsEvent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import kotlin.collections.emptySet

public class IngestServiceImpl_BatchBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<IngestServiceImpl.BatchBody>() {
  /**
   * selectName returns 0 for "batch" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("batch")

  private val listOfAnalyticsEventAdapter: JsonAdapter<List<AnalyticsEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AnalyticsEvent::class.java),
      emptySet(), "batch")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("IngestServiceImpl.BatchBody").append(')') }

  public override fun fromJson(reader: JsonReader): IngestServiceImpl.BatchBody {
    var batch: List<AnalyticsEvent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for "batch" fails at once instead of being treated as absent.
            batch = listOfAnalyticsEventAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("batch", "batch", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "batch" never appeared, the variable is still null and this throws a missing-property
    // error.
    return IngestServiceImpl.BatchBody(
        batch = batch ?: throw Util.missingProperty("batch", "batch", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: IngestServiceImpl.BatchBody?) {
    // Null bodies are rejected here, so callers who need to write null must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("batch")
    listOfAnalyticsEventAdapter.toJson(writer, value_.batch)
    writer.endObject()
  }
}
