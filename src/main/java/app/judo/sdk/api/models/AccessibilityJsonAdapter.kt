/*
 * Converts Accessibility objects to and from JSON objects with Moshi. fromJson reads each known
 * key into a local variable and uses a bit mask to record which of the two optional fields, label
 * and sortPriority, appeared. It then builds the object through the plain constructor when both
 * appeared, or through a reflective defaults-aware constructor otherwise. toJson writes all seven
 * keys in a fixed order. The reflective constructor is looked up once and then cached for later
 * reads.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessibilityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Accessibility>() {
    /**
     * selectName returns the index of a name in this list, so the numbered branches in fromJson
     * must stay in the same order as these names.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "isHidden",
            "label",
            "sortPriority",
            "isHeader",
            "isSummary",
            "playsSound",
            "startsMediaSession",
        )
    /**
     * One Boolean adapter serves all five required flags; the name argument only labels it.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "isHidden",
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "label",
        )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "sortPriority",
        )

    /**
     * Volatile, so a constructor cached by one thread is visible to others; two threads racing
     * here may each look it up, which only repeats the lookup.
     */
    @Volatile private var constructorRef: Constructor<Accessibility>? = null

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("Accessibility").append(')')
        }

    override fun fromJson(reader: JsonReader): Accessibility {
        var isHidden: Boolean? = null
        var label: String? = null
        var sortPriority: Int? = null
        var isHeader: Boolean? = null
        var isSummary: Boolean? = null
        var playsSound: Boolean? = null
        var startsMediaSession: Boolean? = null
        // All bits start set; a set bit at position n tells the defaults constructor to use the
        // default value for parameter n.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a required flag fails immediately with unexpectedNull, while
                    // an absent key fails later with missingProperty. A repeated key keeps its
                    // last value.
                    isHidden =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isHidden", "isHidden", reader)
                }

                1 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1: -1 and 0xfffffffd leaves every bit set except bit 1. This
                    // marks label as supplied even when its JSON value was null.
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    sortPriority = nullableIntAdapter.fromJson(reader)
                    // Clears bit 2 in the same way, marking sortPriority as supplied.
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    isHeader =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isHeader", "isHeader", reader)
                }

                4 -> {
                    isSummary =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSummary", "isSummary", reader)
                }

                5 -> {
                    playsSound =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("playsSound", "playsSound", reader)
                }

                6 -> {
                    startsMediaSession =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("startsMediaSession", "startsMediaSession", reader)
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, which happens when the input contains both
        // label and sortPriority. Only then are all values known, so the direct constructor can be
        // used.
        return if (mask == 0xfffffff9.toInt()) {
            Accessibility(
                isHidden = isHidden as Boolean? ?: throw Util.missingProperty("isHidden", "isHidden", reader),
                label = label,
                sortPriority = sortPriority,
                isHeader = isHeader as Boolean? ?: throw Util.missingProperty("isHeader", "isHeader", reader),
                isSummary = isSummary as Boolean? ?: throw Util.missingProperty("isSummary", "isSummary", reader),
                playsSound = playsSound as Boolean? ?: throw Util.missingProperty("playsSound", "playsSound", reader),
                startsMediaSession =
                    startsMediaSession as Boolean?
                        ?: throw Util.missingProperty("startsMediaSession", "startsMediaSession", reader),
            )
        } else {
            // These parameter types must match the defaults constructor exactly: the seven
            // properties in order, then the Int mask, then the marker type.
            val localConstructor: Constructor<Accessibility> =
                this.constructorRef ?: Accessibility::class.java.getDeclaredConstructor(
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // Required flags still throw if absent. Optional values passed as null are replaced by
            // their defaults wherever the corresponding mask bit is still set.
            localConstructor.newInstance(
                isHidden as Boolean? ?: throw Util.missingProperty("isHidden", "isHidden", reader),
                label,
                sortPriority,
                isHeader as Boolean? ?: throw Util.missingProperty("isHeader", "isHeader", reader),
                isSummary as Boolean? ?: throw Util.missingProperty("isSummary", "isSummary", reader),
                playsSound as Boolean? ?: throw Util.missingProperty("playsSound", "playsSound", reader),
                startsMediaSession
                    ?: throw Util.missingProperty("startsMediaSession", "startsMediaSession", reader),
                mask,
                /* DefaultConstructorMarker = */ null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Accessibility?,
    ) {
        // Nullable output must go through nullSafe; this adapter itself rejects a null value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even when label or sortPriority is null, in the same order as
        // options.
        writer.beginObject()
        writer.name("isHidden")
        this.booleanAdapter.toJson(writer, value_.isHidden)
        writer.name("label")
        this.nullableStringAdapter.toJson(writer, value_.label)
        writer.name("sortPriority")
        this.nullableIntAdapter.toJson(writer, value_.sortPriority)
        writer.name("isHeader")
        this.booleanAdapter.toJson(writer, value_.isHeader)
        writer.name("isSummary")
        this.booleanAdapter.toJson(writer, value_.isSummary)
        writer.name("playsSound")
        this.booleanAdapter.toJson(writer, value_.playsSound)
        writer.name("startsMediaSession")
        this.booleanAdapter.toJson(writer, value_.startsMediaSession)
        writer.endObject()
    }
}
