/*
 * Reads and writes RegistrationResponse as a JSON object with appId, deviceToken and isProduction.
 * fromJson keeps the last value seen for each known name and skips unknown ones. All three are
 * required, so a JSON null throws when read and an absent name throws once the object ends. toJson
 * writes the three names in that order.
 */
package app.judo.sdk.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for the [RegistrationResponse] class, generated at compile-time.
 */
class RegistrationResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegistrationResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "appId", "deviceToken", "isProduction",
    )

    /**
     * Int has a primitive Java type, so the !! cannot fail; the adapter reads a JSON number into
     * an int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "appId")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceToken")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isProduction")

    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("RegistrationResponse").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): RegistrationResponse {
        var appId: Int? = null
        var deviceToken: String? = null
        var isProduction: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the name in options, or -1 for a name not listed
            // there.
            when (reader.selectName(options)) {
                0 -> {
                    appId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appId", "appId", reader)
                }

                1 -> {
                    deviceToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceToken", "deviceToken", reader)
                }

                2 -> {
                    isProduction = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isProduction", "isProduction", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The first missing property in parameter order is reported: with only deviceToken given,
        // the error names appId.
        return RegistrationResponse(
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
            isProduction = isProduction ?: throw Util.missingProperty("isProduction", "isProduction", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RegistrationResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Unlike fromJson, no name can be left out here, since every property is non-null.
        writer.beginObject()
        writer.name("appId")
        intAdapter.toJson(writer, value_.appId)

        writer.name("deviceToken")
        stringAdapter.toJson(writer, value_.deviceToken)

        writer.name("isProduction")
        booleanAdapter.toJson(writer, value_.isProduction)

        writer.endObject()
    }
}
