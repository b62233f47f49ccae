/*
 * Reads and writes RegistrationRequestBody as a JSON object with deviceID, deviceToken and
 * environment. fromJson throws for a missing or null ID or token. It builds the body through the
 * plain constructor when environment was present. Otherwise it uses the Kotlin defaults
 * constructor, so a missing environment takes its declared default. That constructor is looked up
 * once and cached in constructorRef, and toJson writes all three names in order.
 */
package app.judo.sdk.core.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for the [RegistrationRequestBody] class, generated at compile-time.
 */
class RegistrationRequestBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegistrationRequestBody>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "deviceID", "deviceToken", "environment",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceID")
    /**
     * Kept apart from stringAdapter so a JSON null environment is accepted rather than thrown.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "environment")

    // Cached synthetic defaults constructor, looked up on first use.
    @Volatile
    private var constructorRef: Constructor<RegistrationRequestBody>? = null

    override fun toString(): String {
        return StringBuilder(45).append("GeneratedJsonAdapter(").append("RegistrationRequestBody").append(')')
            .toString()
    }

    override fun fromJson(reader: JsonReader): RegistrationRequestBody {
        var _mask = intArrayOf(0, 0)
        // A set bit marks a parameter that still needs its default. All bits start set, and bit 2
        // belongs to environment, the only parameter with a default.
        _mask[0] = -1

        var deviceID: String? = null
        var deviceToken: String? = null
        var environment: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceID = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceID", "deviceID", reader)
                }

                1 -> {
                    deviceToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deviceToken", "deviceToken", reader)
                }

                2 -> {
                    environment = nullableStringAdapter.fromJson(reader)
                    // Cleared even when the value is null, so an explicit {"environment":null}
                    // counts as given and leaves the mask at 0xfffffffb.
                    _mask[0] = _mask[0] and 0x4.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: with environment present the mask is ~0x4 and the plain constructor runs; with
        // it absent the mask stays -1 and the defaults path below is taken.
        if (_mask[0] == 0xfffffffb.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RegistrationRequestBody(
                deviceID = deviceID ?: throw Util.missingProperty("deviceID", "deviceID", reader),
                deviceToken = deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
                environment = environment,
            )
        }

        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<RegistrationRequestBody> =
            this.constructorRef ?: RegistrationRequestBody::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                // Concurrent first calls may each look the constructor up; the last write wins and
                // any of them works.
                this.constructorRef = it
            }

        // The mask tells the defaults constructor which arguments to replace with defaults, and
        // the trailing null fills its marker parameter.
        return localConstructor.newInstance(
            // deviceID
            deviceID ?: throw Util.missingProperty("deviceID", "deviceID", reader),
            // deviceToken
            deviceToken ?: throw Util.missingProperty("deviceToken", "deviceToken", reader),
            // environment
            environment,
            _mask[0],
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: RegistrationRequestBody?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceID")
        stringAdapter.toJson(writer, value_.deviceID)

        writer.name("deviceToken")
        stringAdapter.toJson(writer, value_.deviceToken)

        writer.name("environment")
        // A null environment goes out as a JSON null, which the writer drops along with its name
        // unless it serializes nulls.
        nullableStringAdapter.toJson(writer, value_.environment)

        writer.endObject()
    }
}
