/*
 * Reads and writes ColorVariants, passing each colour to Moshi's adapter for Color. While reading,
 * a bit mask records which optional fields were present, and `default` throws if it is missing or
 * null. When all three optional fields were seen, the data class constructor is called directly.
 * Otherwise a reflective constructor receives the mask, so that absent fields take their declared
 * defaults.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ColorVariantsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ColorVariants>() {
    private val options: JsonReader.Options = JsonReader.Options.of("darkMode",
        "darkModeHighContrast", "default", "highContrast")

    private val nullableColorAdapter: JsonAdapter<Color?> = moshi.adapter(Color::class.java,
            emptySet(), "darkMode")

    private val colorAdapter: JsonAdapter<Color> = moshi.adapter(Color::class.java, emptySet(),
            "default")

    @Volatile
    private var constructorRef: Constructor<ColorVariants>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ColorVariants").append(')')
    }

    override fun fromJson(reader: JsonReader): ColorVariants {
        val result: ColorVariants
        var darkMode: Color? = null
        var darkModeHighContrast: Color? = null
        var default: Color? = null
        var highContrast: Color? = null
        // Starts with every bit set. Clearing bits 1, 2 and 8 marks darkMode, darkModeHighContrast
        // and highContrast as read, and bit 4 always stays set because `default` has no default
        // value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    darkMode = nullableColorAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    darkModeHighContrast = nullableColorAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    default = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default",
                            "default", reader)
                }
                3 -> {
                    highContrast = nullableColorAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties were present, so the primary constructor can be called directly.
        if (mask0 == 0xfffffff4.toInt()) {
            // For example, with all three optional keys present, mask0 is -1 with 1, 2 and 8
            // cleared, which gives 0xfffffff4; if only darkMode appeared, it is 0xfffffffe and the
            // else branch runs.
            result = ColorVariants(
                darkMode = darkMode,
                darkModeHighContrast = darkModeHighContrast,
                default = default ?: throw Util.missingProperty("default", "default", reader),
                highContrast = highContrast
            )
        } else {
            // This is Kotlin's synthetic default-argument constructor, which takes the four
            // values, the mask and a marker parameter; every set bit makes it substitute the
            // declared default for that argument.
            val localConstructor = this.constructorRef
                    ?: ColorVariants::class.java.getDeclaredConstructor(Color::class.java,
                    Color::class.java, Color::class.java, Color::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // `default` is checked here as well, because the mask never tracks it and the
            // constructor must not receive null for it.
            result = localConstructor.newInstance(
                darkMode,
                darkModeHighContrast,
                default ?: throw Util.missingProperty("default", "default", reader),
                highContrast,
                mask0,
                null
            )
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: ColorVariants?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("darkMode")
        nullableColorAdapter.toJson(writer, value_.darkMode)
        writer.name("darkModeHighContrast")
        nullableColorAdapter.toJson(writer, value_.darkModeHighContrast)
        writer.name("default")
        colorAdapter.toJson(writer, value_.default)
        writer.name("highContrast")
        nullableColorAdapter.toJson(writer, value_.highContrast)
        writer.endObject()
    }
}
