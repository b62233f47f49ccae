/*
 * Converts AppBar objects to and from JSON objects with Moshi, handing each field to a per-type
 * adapter obtained once from the Moshi instance. fromJson matches keys by their position in the
 * options list, collects the values in local variables and records in a bitmask which defaultable
 * fields appeared. It then builds AppBar either through its normal constructor or through Kotlin's
 * synthetic defaults constructor, looked up by reflection and cached. toJson writes the fields
 * back in a fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress(
    "LocalVariableName",
    "PropertyName",
)
public class AppBarJsonAdapter(moshi: Moshi) : JsonAdapter<AppBar>() {
    /**
     * Key order matters: selectName returns an index into this list, and the numbered branches of
     * fromJson must match it.
     */
    private val options = JsonReader.Options.of("id", "name", "metadata", "hideUpIcon", "buttonColor",
            "title", "titleFont", "titleColor", "backgroundColor", "childIDs")
    
    private val stringAdapter = moshi.adapter<String>(String::class.java,
            emptySet(), "id")
    
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")
    
    private val nullableMetadataAdapter = moshi.adapter<Metadata?>(Metadata::class.java, emptySet(), "metadata")
    
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "hideUpIcon")
    
    /**
     * Shared by buttonColor, titleColor and backgroundColor, since all three hold ColorVariants.
     */
    private val colorVariantsAdapter = moshi.adapter<ColorVariants>(ColorVariants::class.java, emptySet(), "buttonColor")
    
    private val fontAdapter = moshi.adapter<Font>(Font::class.java, emptySet(), "titleFont")
    
    private val listOfStringAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "childIDs")
    
    /**
     * Holds the synthetic defaults constructor after its first reflective lookup; Volatile makes a
     * stored reference visible to other threads, and concurrent first calls at worst repeat the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AppBar>? = null

    public override fun toString(): String = "GeneratedJsonAdapter(${"AppBar"})"

    /**
     * Keys may come in any order and unknown keys are skipped, but each field without a default
     * must be present and non-null, or decoding fails with a Moshi JsonDataException.
     */
    public override fun fromJson(reader: JsonReader): AppBar {
        var id: String? = null
        var name: String? = null
        var metadata: Metadata? = null
        var hideUpIcon: Boolean? = null
        var buttonColor: ColorVariants? = null
        var title: String? = null
        var titleFont: Font? = null
        var titleColor: ColorVariants? = null
        var backgroundColor: ColorVariants? = null
        var childIDs: List<String>? = null
        // Starts with every bit set; bit k is cleared when the defaultable parameter at position k
        // was read, so a bit still set tells the synthetic constructor to use that parameter's
        // default.
        var mask0 = -1
        
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null field fails here with unexpectedNull;
                    // an absent key is caught later by missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Bit 1 is cleared even when the value is null, so an explicit null is passed
                    // on instead of the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    hideUpIcon = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideUpIcon",
                        "hideUpIcon", reader)
                }
                4 -> {
                    buttonColor = colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("buttonColor",
                        "buttonColor", reader)
                }
                5 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                }
                6 -> {
                    titleFont = fontAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleFont",
                        "titleFont", reader)
                }
                7 -> {
                    titleColor = colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleColor",
                        "titleColor", reader)
                }
                8 -> {
                    backgroundColor = colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("backgroundColor",
                        "backgroundColor", reader)
                }
                9 -> {
                    childIDs = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("childIDs",
                        "childIDs", reader)
                    // Bit 9 matches the position of childIDs, the tenth constructor parameter.
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffdf9 has every bit set except 1, 2 and 9, so it means name, metadata and childIDs
        // were all read. Example: JSON without metadata leaves mask0 at 0xfffffdfd, which differs,
        // so the reflective path runs and metadata takes its default.
        if (mask0 == 0xfffffdf9.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AppBar(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                metadata = metadata,
                hideUpIcon = hideUpIcon ?: throw Util.missingProperty("hideUpIcon", "hideUpIcon", reader),
                buttonColor = buttonColor ?: throw Util.missingProperty("buttonColor", "buttonColor", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                titleFont = titleFont ?: throw Util.missingProperty("titleFont", "titleFont", reader),
                titleColor = titleColor ?: throw Util.missingProperty("titleColor", "titleColor", reader),
                backgroundColor = backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
                childIDs = childIDs as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor lazily
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AppBar> = this.constructorRef ?:
                    AppBar::class.java.getDeclaredConstructor(String::class.java, 
                    String::class.java, Metadata::class.java, Boolean::class.javaPrimitiveType,
                    ColorVariants::class.java, String::class.java, Font::class.java, 
                    ColorVariants::class.java, ColorVariants::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached so that later decodes skip the reflective lookup.
                this.constructorRef = it
            }
            // Arguments must follow the parameter order given to getDeclaredConstructor. childIDs
            // may be null here because its mask bit is then still set, so the constructor
            // substitutes the default. The trailing mask and marker arguments are required by the
            // synthetic constructor's signature.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                metadata,
                hideUpIcon ?: throw Util.missingProperty("hideUpIcon", "hideUpIcon", reader),
                buttonColor ?: throw Util.missingProperty("buttonColor", "buttonColor", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                titleFont ?: throw Util.missingProperty("titleFont", "titleFont", reader),
                titleColor ?: throw Util.missingProperty("titleColor", "titleColor", reader),
                backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
                childIDs,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: AppBar?): Unit {
        if (value_ == null) {
            // This adapter rejects null, so callers that need null output must wrap it with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written in the same order as the options list, reusing the adapters that
        // fromJson reads with.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("hideUpIcon")
        booleanAdapter.toJson(writer, value_.hideUpIcon)
        writer.name("buttonColor")
        colorVariantsAdapter.toJson(writer, value_.buttonColor)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("titleFont")
        fontAdapter.toJson(writer, value_.titleFont)
        writer.name("titleColor")
        colorVariantsAdapter.toJson(writer, value_.titleColor)
        writer.name("backgroundColor")
        colorVariantsAdapter.toJson(writer, value_.backgroundColor)
        writer.name("childIDs")
        listOfStringAdapter.toJson(writer, value_.childIDs)
        writer.endObject()
    }
}
