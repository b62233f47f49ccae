/*
 * Converts a Screen to and from a JSON object with Moshi, reading nine named fields and writing
 * them back in the same order. Each field's value goes through a delegate adapter obtained from
 * the Moshi instance at construction, and one ColorVariants adapter serves two fields. fromJson
 * collects values into locals and records in a bit mask which of the three defaulted constructor
 * parameters the JSON supplied. It then calls the Screen constructor directly when all three are
 * present, and a cached reflective defaults constructor otherwise. sizeAndCoordinates is passed to
 * neither constructor and is assigned to the built instance afterwards.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScreenJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Screen>() {
    /**
     * Holds the reflective constructor, which is looked up on the first fromJson call that needs
     * defaults and reused after that. Volatile makes a stored value visible to other threads, and
     * concurrent first calls may each do the lookup and overwrite it.
     */
    @Volatile
    private var constructorRef: Constructor<Screen>? = null

    /**
     * selectName returns the position of a matched name in this list, so the order here must match
     * the numbered branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "metadata",
            "childIDs",
            "name",
            "backgroundColor",
            "androidStatusBarBackgroundColor",
            "androidStatusBarStyle",
            "frame",
            "sizeAndCoordinates",
        )
    /**
     * The last argument to each moshi.adapter call is the field name Moshi uses in its error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "id",
        )
    /**
     * Declared nullable, so fromJson stores whatever it returns, including null, without a check.
     */
    private val nullableMetadataAdapter: JsonAdapter<Metadata?> =
        moshi.adapter(
            Metadata::class.java,
            emptySet(),
            "metadata",
        )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java,
            ),
            emptySet(),
            "childIDs",
        )
    /**
     * Same lookup as stringAdapter; only the Kotlin type differs, which lets fromJson keep a null
     * name while id is checked.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )
    /**
     * Used for both backgroundColor and androidStatusBarBackgroundColor.
     */
    private val colorVariantsAdapter: JsonAdapter<ColorVariants> =
        moshi.adapter(
            ColorVariants::class.java,
            emptySet(),
            "backgroundColor",
        )
    private val statusBarStyleAdapter: JsonAdapter<StatusBarStyle> =
        moshi.adapter(
            StatusBarStyle::class.java,
            emptySet(),
            "androidStatusBarStyle",
        )
    private val nullableFrameAdapter: JsonAdapter<Frame?> =
        moshi.adapter(
            Frame::class.java,
            emptySet(),
            "frame",
        )
    private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
        moshi.adapter(
            SizeAndCoordinates::class.java,
            emptySet(),
            "sizeAndCoordinates",
        )

    /**
     * 28 is the exact length of "GeneratedJsonAdapter(Screen)", so the builder never has to grow.
     */
    override fun toString(): String =
        buildString(28) {
            append("GeneratedJsonAdapter(").append("Screen").append(')')
        }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): Screen {
        // Locals start null so that, after the loop, a required field that is still null means its
        // key never appeared.
        var id: String? = null
        var metadata: Metadata? = null
        var childIDs: List<String>? = null
        var name: String? = null
        var backgroundColor: ColorVariants? = null
        var androidStatusBarBackgroundColor: ColorVariants? = null
        var androidStatusBarStyle: StatusBarStyle? = null
        var frame: Frame? = null
        var sizeAndCoordinates: SizeAndCoordinates? = null
        // Starts with all bits set. Bit n stands for constructor parameter n and is cleared when
        // that parameter's key is read; in the defaults constructor, a set bit means use the
        // default value. Only bits 1 (metadata), 3 (name) and 7 (frame) are ever cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (
                reader.selectName(options)
            ) {
                -1 -> {
                    // Unknown keys are dropped along with their values, so extra JSON fields do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null fails here with unexpectedNull, while an
                    // absent key fails later with missingProperty.
                    id =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "id",
                                "id",
                                reader,
                            )
                }
                1 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader)
                    // Clears bit 1 (0x2) even when the value read is null, so an explicit null
                    // overrides the constructor's default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    childIDs =
                        listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "childIDs",
                                "childIDs",
                                reader,
                            )
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 (0x8), for constructor parameter name.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    backgroundColor =
                        colorVariantsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "backgroundColor",
                                "backgroundColor",
                                reader,
                            )
                }
                5 -> {
                    androidStatusBarBackgroundColor =
                        colorVariantsAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "androidStatusBarBackgroundColor",
                                "androidStatusBarBackgroundColor",
                                reader,
                            )
                }
                6 -> {
                    androidStatusBarStyle =
                        statusBarStyleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "androidStatusBarStyle",
                                "androidStatusBarStyle",
                                reader,
                            )
                }
                7 -> {
                    frame = nullableFrameAdapter.fromJson(reader)
                    // Clears bit 7 (0x80), for constructor parameter frame.
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                // Not a constructor parameter, so it has no mask bit.
                8 -> {
                    sizeAndCoordinates =
                        sizeAndCoordinatesAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "sizeAndCoordinates",
                                "sizeAndCoordinates",
                                reader,
                            )
                }
            }
        }
        reader.endObject()
        // 0xffffff75 is -1 with bits 1, 3 and 7 cleared (0x2 + 0x8 + 0x80 = 0x8a), which means
        // metadata, name and frame were all present. For example, JSON with metadata and name but
        // no frame gives 0xfffffff5, so the reflective path runs and frame takes its default.
        if (mask0 == 0xffffff75.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Screen(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                metadata = metadata,
                childIDs = childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
                name = name,
                backgroundColor =
                    backgroundColor ?: throw Util.missingProperty(
                        "backgroundColor",
                        "backgroundColor",
                        reader,
                    ),
                androidStatusBarBackgroundColor =
                    androidStatusBarBackgroundColor
                        ?: throw Util.missingProperty(
                            "androidStatusBarBackgroundColor",
                            "androidStatusBarBackgroundColor",
                            reader,
                        ),
                androidStatusBarStyle =
                    androidStatusBarStyle
                        ?: throw Util.missingProperty(
                            "androidStatusBarStyle",
                            "androidStatusBarStyle",
                            reader,
                        ),
                frame = frame,
            ).apply {
                // Inside apply the local parsed value is used if present; otherwise the instance
                // keeps the value Screen gave it.
                this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
            }
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<Screen> =
            this.constructorRef
                ?: Screen::class.java.getDeclaredConstructor(
                    String::class.java,
                    Metadata::class.java,
                    List::class.java,
                    String::class.java,
                    ColorVariants::class.java,
                    ColorVariants::class.java,
                    StatusBarStyle::class.java,
                    Frame::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
        // Required fields are checked again here because the mask covers only the defaulted ones.
        // mask0 tells the synthetic constructor which of metadata, name and frame to replace with
        // defaults, and the trailing null fills the marker parameter.
        val instance =
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                metadata,
                childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
                name,
                backgroundColor ?: throw Util.missingProperty("backgroundColor", "backgroundColor", reader),
                androidStatusBarBackgroundColor
                    ?: throw Util.missingProperty(
                        "androidStatusBarBackgroundColor",
                        "androidStatusBarBackgroundColor",
                        reader,
                    ),
                androidStatusBarStyle ?: throw Util.missingProperty("androidStatusBarStyle", "androidStatusBarStyle", reader),
                frame,
                mask0,
                null,
            )
        // Same post-construction assignment as on the direct path, so both paths treat
        // sizeAndCoordinates alike.
        return instance.apply {
            this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
        }
    }

    override fun toJson(writer: JsonWriter, value_: Screen?) {
        // Null Screens are rejected here, and the message points callers to Moshi's nullSafe
        // wrapper, which handles null before this adapter is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written, nullable ones included, in the same order as the options list.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("childIDs")
        listOfStringAdapter.toJson(writer, value_.childIDs)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("backgroundColor")
        colorVariantsAdapter.toJson(writer, value_.backgroundColor)
        writer.name("androidStatusBarBackgroundColor")
        colorVariantsAdapter.toJson(
            writer,
            value_.androidStatusBarBackgroundColor,
        )
        writer.name("androidStatusBarStyle")
        statusBarStyleAdapter.toJson(writer, value_.androidStatusBarStyle)
        writer.name("frame")
        nullableFrameAdapter.toJson(writer, value_.frame)
        // Written like the constructor fields, and fromJson restores it through the assignment
        // after construction.
        writer.name("sizeAndCoordinates")
        sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
        writer.endObject()
    }
}
