/*
 * Reads and writes JudoMessage as a JSON object whose only known name is action. fromJson walks
 * the object's names, matching them against options, and builds the message once the object ends.
 * toJson writes the same single name back, so a message round-trips through one object.
 */
package app.judo.sdk.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for the [JudoMessage] class, generated at compile-time.
 */
class JudoMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JudoMessage>() {

    private val options: JsonReader.Options = JsonReader.Options.of("action")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")
    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("JudoMessage").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): JudoMessage {
        var action: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null here throws at once, while a repeated action name just overwrites
                // the earlier string, so the last one wins.
                0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the end without any action name throws, so an empty object {} is rejected.
        return JudoMessage(action = action ?: throw Util.missingProperty("action", "action", reader))
    }

    override fun toJson(writer: JsonWriter, value_: JudoMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}
