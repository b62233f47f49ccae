/*
 * Reads and writes Condition objects, passing keyPath to a String adapter, predicate to a
 * Predicate adapter and value to Moshi's adapter for Any. keyPath and predicate are required: an
 * explicit null throws at once, and an absent key throws after the object is closed. value has no
 * such check, so an absent key and a JSON null both give null. Unknown keys are skipped.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConditionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Condition>() {
    private val options: JsonReader.Options = JsonReader.Options.of("keyPath", "predicate", "value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "keyPath")

    private val predicateAdapter: JsonAdapter<Predicate> = moshi.adapter(Predicate::class.java,
            emptySet(), "predicate")

    /**
     * Because the type is Any, the value's shape is decided by whichever adapter Moshi supplies
     * for Any, not by Condition.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
            "value")

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Condition").append(')')
    }

    override fun fromJson(reader: JsonReader): Condition {
        var keyPath: String? = null
        var predicate: Predicate? = null
        var value: Any? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    keyPath = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyPath",
                            "keyPath", reader)
                }
                1 -> {
                    predicate = predicateAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("predicate", "predicate", reader)
                }
                2 -> {
                    // If the same key appears more than once, the last value read overwrites any
                    // earlier one.
                    value = nullableAnyAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // keyPath and predicate can still be null here only when their keys never appeared, since
        // explicit nulls were already rejected inside the loop.
        return Condition(
            keyPath = keyPath ?: throw Util.missingProperty("keyPath", "keyPath", reader),
            predicate = predicate ?: throw Util.missingProperty("predicate", "predicate", reader),
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: Condition?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("keyPath")
        stringAdapter.toJson(writer, value_.keyPath)
        writer.name("predicate")
        predicateAdapter.toJson(writer, value_.predicate)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
