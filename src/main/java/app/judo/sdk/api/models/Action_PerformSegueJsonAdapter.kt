/*
 * Converts Action.PerformSegue to and from a JSON object with a required screenID string and a
 * required segueStyle, which is decoded by the adapter the Moshi instance supplies for SegueStyle.
 * Keys may come in any order, and unknown keys are skipped. The action is built only after the
 * object is closed, so that both fields can first be checked for presence.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Action_PerformSegueJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Action.PerformSegue>() {
  private val options: JsonReader.Options = JsonReader.Options.of("screenID", "segueStyle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "screenID")

  /**
   * Looked up once when this adapter is created, then reused for every read and write of
   * segueStyle.
   */
  private val segueStyleAdapter: JsonAdapter<SegueStyle> = moshi.adapter(SegueStyle::class.java,
      emptySet(), "segueStyle")

  override fun toString(): String = "GeneratedJsonAdapter(${"Action.PerformSegue"})"

  override fun fromJson(reader: JsonReader): Action.PerformSegue {
    reader.beginObject()
    var screenID: String? = null
    var segueStyle: SegueStyle? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> screenID = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screenID",
            "screenID", reader)
        // A JSON null for segueStyle is rejected here; a missing key is caught later by
        // missingProperty.
        1 -> segueStyle = segueStyleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segueStyle",
            "segueStyle", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Action.PerformSegue(
        screenID = screenID ?: throw Util.missingProperty("screenID", "screenID", reader),
        segueStyle = segueStyle ?: throw Util.missingProperty("segueStyle", "segueStyle", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Action.PerformSegue?) {
    if (value_ == null) {
      // Passing null throws; to write null values, callers must wrap this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("screenID")
    stringAdapter.toJson(writer, value_.screenID)
    writer.name("segueStyle")
    segueStyleAdapter.toJson(writer, value_.segueStyle)
    writer.endObject()
  }
}
