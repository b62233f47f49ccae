/*
 * Reads and writes GradientVariants as a JSON object whose default key is required and whose three
 * other keys are optional. fromJson records which optional keys appeared in a bit mask. If all
 * three appeared, it calls the constructor directly; otherwise it calls the Kotlin defaults
 * constructor through reflection, so absent keys take their declared defaults. That reflective
 * constructor is looked up once and cached in constructorRef. toJson writes all four keys in a
 * fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GradientVariantsJsonAdapter(moshi: Moshi) : JsonAdapter<GradientVariants>() {
	private val options: JsonReader.Options =
			JsonReader.Options.of("default", "darkMode", "darkModeHighContrast", "highContrast")

	private val gradientAdapter: JsonAdapter<Gradient> = moshi.adapter(Gradient::class.java,
			emptySet(), "default")

	private val nullableGradientAdapter: JsonAdapter<Gradient> = moshi.adapter(Gradient::class.java,
			emptySet(), "darkMode")

	/**
	 * Volatile so that a constructor cached by one thread is seen by others; two racing threads
	 * may both look it up, which yields the same constructor.
	 */
	@Volatile
	private var constructorRef: Constructor<GradientVariants>? = null

	override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("GradientVariants").append(')')
	}

	override fun fromJson(reader: JsonReader): GradientVariants {
		var default: Gradient? = null
		var darkMode: Gradient? = null
		var darkModeHighContrast: Gradient? = null
		var highContrast: Gradient? = null
		// All bits start set; bits 1, 2 and 3 are cleared when darkMode, darkModeHighContrast and
		// highContrast are read, even when the value is JSON null.
		var mask0 = -1
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 ->
					default = gradientAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default", "default",
						reader)
				1 -> {
					darkMode = nullableGradientAdapter.fromJson(reader)
					mask0 = mask0 and (0x2.inv())
				}
				2 -> {
					darkModeHighContrast = nullableGradientAdapter.fromJson(reader)
					mask0 = mask0 and (0x4.inv())
				}
				3 -> {
					highContrast = nullableGradientAdapter.fromJson(reader)
					mask0 = mask0 and (0x8.inv())
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// 0xFFFFFFF1 is -1 with bits 1 to 3 cleared, meaning all optional keys were present. For
		// example, with only darkMode present the mask is 0xFFFFFFFD, bits 2 and 3 stay set, and
		// the reflective path leaves those two fields at null.
		if (mask0 == 0xFFFFFFF1.toInt()) {
			// All parameters with defaults are set, invoke the constructor directly
			return GradientVariants(
					default = default ?: throw Util.missingProperty("default", "default", reader),
					darkMode = darkMode,
					darkModeHighContrast = darkModeHighContrast,
					highContrast = highContrast)
		} else {
			// Reflectively invoke the synthetic defaults constructor
			@Suppress("UNCHECKED_CAST")
			val localConstructor = this.constructorRef ?:
					GradientVariants::class.java.getDeclaredConstructor(Gradient::class.java,
					Gradient::class.java, Gradient::class.java, Gradient::class.java, Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER)
					.also { this.constructorRef = it }
			if (default == null) {
				throw Util.missingProperty("default", "default", reader)
			}
			return localConstructor.newInstance(default, darkMode, darkModeHighContrast, highContrast, mask0, null)
		}
	}

	override fun toJson(writer: JsonWriter, value_: GradientVariants?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("default")
		gradientAdapter.toJson(writer, value_.default)
		writer.name("darkMode")
		nullableGradientAdapter.toJson(writer, value_.darkMode)
		writer.name("darkModeHighContrast")
		nullableGradientAdapter.toJson(writer, value_.darkModeHighContrast)
		writer.name("highContrast")
		nullableGradientAdapter.toJson(writer, value_.highContrast)
		writer.endObject()
	}
}
