/*
 * Converts a Gradient to and from a JSON object with the keys from, to and stops, handing the two
 * float lists and the stop list to adapters obtained from the given Moshi instance. Reading
 * collects each known key into a local and skips unknown keys. It builds the Gradient only after
 * the object closes, so a missing key is reported at that point. Writing emits all three keys in a
 * fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GradientJsonAdapter(moshi: Moshi) : JsonAdapter<Gradient>() {
	/**
	 * The position of each name here is the index selectName returns, so the when branches in
	 * fromJson must follow this order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("from", "to", "stops")

	/**
	 * One list adapter serves both the from and to keys.
	 */
	private val listOfFloatAdapter: JsonAdapter<List<Float>> = moshi.adapter(Types.newParameterizedType(List::class.java, Float::class.javaObjectType), emptySet(), "from")

	private val listOfGradientStopAdapter: JsonAdapter<List<GradientStop>> = moshi.adapter(Types.newParameterizedType(List::class.java, GradientStop::class.java), emptySet(), "stops")

	override fun toString(): String = buildString(30) {
		append("GeneratedJsonAdapter(").append("Gradient").append(')')
	}

	override fun fromJson(reader: JsonReader): Gradient {
		var from: List<Float>? = null
		var to: List<Float>? = null
		var stops: List<GradientStop>? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				// An explicit JSON null fails here at once, while an absent key fails later in
				// missingProperty.
				0 -> from = listOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "from",
						reader)
				1 -> to = listOfFloatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
				2 -> stops = listOfGradientStopAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stops", "stops", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return Gradient(
			from =
					from ?: throw Util.missingProperty("from", "from", reader),
			to = to
					?: throw Util.missingProperty("to", "to", reader),
			stops = stops ?: throw Util.missingProperty("stops", "stops", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: Gradient?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("from")
		listOfFloatAdapter.toJson(writer, value_.from)
		writer.name("to")
		listOfFloatAdapter.toJson(writer, value_.to)
		writer.name("stops")
		listOfGradientStopAdapter.toJson(writer, value_.stops)
		writer.endObject()
	}
}
