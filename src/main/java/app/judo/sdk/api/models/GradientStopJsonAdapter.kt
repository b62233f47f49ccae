/*
 * Reads and writes a GradientStop as a JSON object with color and position, using a Color adapter
 * and a Double adapter from Moshi. fromJson fills nullable locals while scanning keys in any order
 * and skips unknown keys. It constructs the stop only after endObject, so both keys are required
 * and neither may be null. toJson writes color, then position.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GradientStopJsonAdapter(moshi: Moshi) : JsonAdapter<GradientStop>() {
	private val options: JsonReader.Options = JsonReader.Options.of("color", "position")

	private val colorAdapter: JsonAdapter<Color> = moshi.adapter(Color::class.java, emptySet(), "color")

	private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(), "position")

	override fun toString(): String = buildString(34) {
		append("GeneratedJsonAdapter(").append("GradientStop").append(')')
	}

	override fun fromJson(reader: JsonReader): GradientStop {
		var color: Color? = null
		var position: Double? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// Index 0 is color and 1 is position, following options; -1 means a name not in
			// options, and both its name and value are skipped so the reader stays aligned.
			when (reader.selectName(options)) {
				0 -> color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color",
						reader)
				1 -> position = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return GradientStop(
			color =
					color
							?: throw Util.missingProperty("color", "color", reader),
			position = position
					?: throw Util.missingProperty("position", "position", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: GradientStop?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("color")
		colorAdapter.toJson(writer, value_.color)
		writer.name("position")
		doubleAdapter.toJson(writer, value_.position)
		writer.endObject()
	}
}
