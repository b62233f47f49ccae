/*
 * Converts Video objects to and from JSON objects with Moshi, using one delegate adapter per
 * property type, each obtained once from the Moshi instance passed in. Reading walks the object's
 * names through a fixed option list and stores each decoded value in a local variable. It also
 * tracks, in a bitmask, which optional constructor parameters were seen. If all of them were seen,
 * Video is built through its plain constructor; otherwise a reflective constructor that takes the
 * bitmask is looked up once, cached and used, so that absent properties get Video's default
 * values. Writing emits every property in a fixed order, with sizeAndCoordinates last.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Needs a Moshi that can supply adapters for every property type below; all lookups happen in this
 * constructor, so a type Moshi cannot handle fails when this adapter is created rather than when
 * data is read.
 */
class VideoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Video>() {
    /**
     * The position of a name in this list is what selectName returns, and the when branches in
     * fromJson key on those positions, so inserting or reordering a name means renumbering the
     * branches; sizeAndCoordinates at index 22 is the only name not passed to a constructor.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "metadata",
        "sourceURL",
        "resizingMode",
        "posterImageURL",
        "autoPlay",
        "showControls",
        "looping",
        "removeAudio",
        "padding",
        "aspectRatio",
        "frame",
        "layoutPriority",
        "offset",
        "shadow",
        "opacity",
        "background",
        "overlay",
        "mask",
        "action",
        "accessibility",
        "sizeAndCoordinates"
    )

    /**
     * Shared by id and sourceURL; both are required, so a JSON null read through it is turned into
     * an error in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Shared by name and posterImageURL, both of which may be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val nullableMetadataAdapter: JsonAdapter<Metadata?> = moshi.adapter(
        Metadata::class.java,
        emptySet(),
        "metadata"
    )

    private val videoResizingModeAdapter: JsonAdapter<VideoResizingMode> =
        moshi.adapter(
            VideoResizingMode::class.java,
            emptySet(),
            "resizingMode"
        )

    /**
     * Used for all four flags autoPlay, showControls, looping and removeAudio; a null coming back
     * from it is rejected in fromJson.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "autoPlay"
    )

    private val nullablePaddingAdapter: JsonAdapter<Padding?> =
        moshi.adapter(
            Padding::class.java,
            emptySet(),
            "padding"
        )

    /**
     * Boxed Float type so a JSON null can come back as null; shared by aspectRatio, layoutPriority
     * and opacity.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "aspectRatio"
    )

    private val nullableFrameAdapter: JsonAdapter<Frame?> = moshi.adapter(
        Frame::class.java,
        emptySet(),
        "frame"
    )

    private val nullablePointAdapter: JsonAdapter<Point?> = moshi.adapter(
        Point::class.java,
        emptySet(),
        "offset"
    )

    private val nullableShadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(
        Shadow::class.java,
        emptySet(),
        "shadow"
    )

    private val nullableBackgroundAdapter: JsonAdapter<Background?> =
        moshi.adapter(
            Background::class.java,
            emptySet(),
            "background"
        )

    private val nullableOverlayAdapter: JsonAdapter<Overlay?> =
        moshi.adapter(
            Overlay::class.java,
            emptySet(),
            "overlay"
        )

    /**
     * Decodes the mask property, which is itself a Node.
     */
    private val nullableNodeAdapter: JsonAdapter<Node?> = moshi.adapter(
        Node::class.java,
        emptySet(),
        "mask"
    )

    private val nullableActionAdapter: JsonAdapter<Action?> =
        moshi.adapter(
            Action::class.java,
            emptySet(),
            "action"
        )

    private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> =
        moshi.adapter(
            Accessibility::class.java,
            emptySet(),
            "accessibility"
        )

    /**
     * Declared non-null: the sizeAndCoordinates branch of fromJson rejects a JSON null.
     */
    private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
        moshi.adapter(
            SizeAndCoordinates::class.java,
            emptySet(),
            "sizeAndCoordinates"
        )

    @Volatile
    private var constructorRef: Constructor<Video>? = null

    /**
     * Capacity 27 equals the length of the assembled label, so the builder never has to grow.
     */
    override fun toString(): String = StringBuilder(27).apply {
        append("GeneratedJsonAdapter(").append("Video").append(')')
    }.toString()

    /**
     * Throws a Moshi exception when a required property is missing or null; unknown names are
     * skipped, and a name that appears twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): Video {
        var id: String? = null
        var name: String? = null
        var metadata: Metadata? = null
        var sourceURL: String? = null
        var resizingMode: VideoResizingMode? = null
        var posterImageURL: String? = null
        var autoPlay: Boolean? = null
        var showControls: Boolean? = null
        var looping: Boolean? = null
        var removeAudio: Boolean? = null
        var padding: Padding? = null
        var aspectRatio: Float? = null
        var frame: Frame? = null
        var layoutPriority: Float? = null
        var offset: Point? = null
        var shadow: Shadow? = null
        var opacity: Float? = null
        var background: Background? = null
        var overlay: Overlay? = null
        var mask: Node? = null
        var action: Action? = null
        var accessibility: Accessibility? = null
        var sizeAndCoordinates: SizeAndCoordinates? = null
        // Starts with every bit set; each optional property that is read clears the bit at its
        // constructor parameter position, e.g. name (position 1) clears 0x2 and padding (position
        // 10) clears 0x400. A bit still set means that parameter should take its default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Yields the index of the name in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop stays aligned on the next name.
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null is rejected here, while a missing id is caught only after the
                    // loop, when Video is built.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }

                1 -> {
                    // Nullable, so an explicit null is kept and still clears bit 1; an explicit
                    // null therefore replaces the default instead of falling back to it.
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    sourceURL = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "sourceURL",
                            "sourceURL",
                            reader
                        )
                }

                4 -> {
                    // Null is rejected here just like the other required properties.
                    resizingMode = videoResizingModeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "resizingMode",
                            "resizingMode",
                            reader
                        )
                }

                5 -> {
                    // posterImageURL clears no bit, so when it is absent it is passed as null
                    // rather than taking a default.
                    posterImageURL = nullableStringAdapter.fromJson(reader)
                }

                6 -> {
                    // Each Boolean flag is required: a JSON null throws here, and absence throws
                    // when Video is built.
                    autoPlay = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "autoPlay",
                        "autoPlay",
                        reader
                    )
                }

                7 -> {
                    showControls = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "showControls",
                        "showControls",
                        reader
                    )
                }

                8 -> {
                    looping = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "looping",
                        "looping",
                        reader
                    )
                }

                9 -> {
                    removeAudio = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "removeAudio",
                        "removeAudio",
                        reader
                    )
                }

                10 -> {
                    padding = nullablePaddingAdapter.fromJson(reader)
                    // From here on the bit number equals the case index: 0x400 is bit 10 for
                    // padding, up to 0x200000, bit 21, for accessibility.
                    mask0 = mask0 and 0x00000400.inv()
                }

                11 -> {
                    aspectRatio = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }

                12 -> {
                    frame = nullableFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }

                13 -> {
                    layoutPriority = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }

                14 -> {
                    offset = nullablePointAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }

                15 -> {
                    shadow = nullableShadowAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }

                16 -> {
                    // Shares the Float adapter with aspectRatio and layoutPriority; only the mask
                    // bit, here bit 16, tells them apart.
                    opacity = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }

                17 -> {
                    background = nullableBackgroundAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }

                18 -> {
                    overlay = nullableOverlayAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }

                19 -> {
                    mask = nullableNodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }

                20 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }

                21 -> {
                    accessibility = nullableAccessibilityAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }

                22 -> {
                    // Not a constructor argument and owns no mask bit; it is assigned to the built
                    // object afterwards.
                    sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "sizeAndCoordinates",
                            "sizeAndCoordinates",
                            reader
                        )
                }
            }
        }
        // Consumes the closing brace so that the caller's reader is left positioned after this
        // object.
        reader.endObject()
        // 0xFFC003F9 is -1 with bits 1, 2 and 10 through 21 cleared, the value mask0 reaches only
        // when all 14 optional properties were present, so no defaults are needed. If one is
        // missing, say opacity, bit 16 stays set and control goes to the reflective branch.
        if (mask0 == 0xFFC003F9.toInt()) {
            // The ?: throw checks turn a required property that never appeared into a
            // missing-property error naming it.
            return Video(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                metadata = metadata,
                sourceURL = sourceURL ?: throw Util.missingProperty(
                    "sourceURL",
                    "sourceURL",
                    reader
                ),
                resizingMode = resizingMode ?: throw Util.missingProperty(
                    "resizingMode",
                    "resizingMode",
                    reader
                ),
                posterImageURL = posterImageURL,
                autoPlay = autoPlay ?: throw Util.missingProperty(
                    "autoPlay",
                    "autoPlay",
                    reader
                ),
                showControls = showControls ?: throw Util.missingProperty(
                    "showControls",
                    "showControls",
                    reader
                ),
                looping = looping ?: throw Util.missingProperty(
                    "looping",
                    "looping",
                    reader
                ),
                removeAudio = removeAudio ?: throw Util.missingProperty(
                    "removeAudio",
                    "removeAudio",
                    reader
                ),
                padding = padding,
                aspectRatio = aspectRatio,
                frame = frame,
                layoutPriority = layoutPriority,
                offset = offset,
                shadow = shadow,
                opacity = opacity,
                background = background,
                overlay = overlay,
                mask = mask,
                action = action,
                accessibility = accessibility,
            ).apply {
                // Keeps whatever sizeAndCoordinates Video sets on its own when the JSON had none.
                this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
            }
        } else {
            // These parameter types must match Video's default-arguments constructor exactly: the
            // 22 constructor properties in declaration order, with the Boolean flags as primitive
            // types and the Floats boxed, followed by the int mask and the marker type. Any change
            // to Video's primary constructor has to be mirrored here and in the argument list
            // below.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Video> = this.constructorRef ?: Video::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Metadata::class.java,
                String::class.java,
                VideoResizingMode::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Padding::class.java,
                Float::class.javaObjectType,
                Frame::class.java,
                Float::class.javaObjectType,
                Point::class.java,
                Shadow::class.java,
                Float::class.javaObjectType,
                Background::class.java,
                Overlay::class.java,
                Node::class.java,
                Action::class.java,
                Accessibility::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                // Cached so that later reads with missing optional properties skip the reflective
                // lookup.
                this.constructorRef = it
            }

            // mask0 tells the constructor which arguments to replace with Video's defaults; for
            // those positions the value passed, null here, is ignored, and the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),  // 0
                name,  // 1
                metadata,  // 2
                sourceURL ?: throw Util.missingProperty(
                    "sourceURL",
                    "sourceURL",
                    reader
                ),  // 3
                resizingMode ?: throw Util.missingProperty(
                    "resizingMode",
                    "resizingMode",
                    reader
                ),  // 4
                posterImageURL,  // 5
                autoPlay ?: throw Util.missingProperty(
                    "autoPlay",
                    "autoPlay",
                    reader
                ),  // 6
                showControls ?: throw Util.missingProperty(
                    "showControls",
                    "showControls",
                    reader
                ),  // 7
                looping ?: throw Util.missingProperty(
                    "looping",
                    "looping",
                    reader
                ),  // 8
                removeAudio ?: throw Util.missingProperty(
                    "removeAudio",
                    "removeAudio",
                    reader
                ),  // 9
                padding,  // 10
                aspectRatio,  // 11
                frame,  // 12
                layoutPriority,  // 13
                offset,  // 14
                shadow,  // 15
                opacity,  // 16
                background,  // 17
                overlay,  // 18
                mask,  // 19
                action,  // 20
                accessibility,  // 21
                mask0,
                // DefaultConstructorMarker
                null
            ).apply {
                // Same post-construction step as in the plain-constructor branch, since neither
                // constructor takes sizeAndCoordinates.
                this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
            }
        }
    }

    /**
     * Writes every property under the same names fromJson reads, nullable ones included; whether a
     * null value appears in the output is left to the writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: Video?) {
        if (value_ == null) {
            // Only non-null Video values are accepted; callers needing null support wrap this
            // adapter with nullSafe, as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Required properties go through the non-null adapters, matching the checks fromJson
        // applies when reading them back.
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        this.nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("sourceURL")
        stringAdapter.toJson(writer, value_.sourceURL)
        writer.name("resizingMode")
        videoResizingModeAdapter.toJson(writer, value_.resizingMode)
        writer.name("posterImageURL")
        nullableStringAdapter.toJson(writer, value_.posterImageURL)
        writer.name("autoPlay")
        booleanAdapter.toJson(writer, value_.autoPlay)
        writer.name("showControls")
        booleanAdapter.toJson(writer, value_.showControls)
        writer.name("looping")
        booleanAdapter.toJson(writer, value_.looping)
        writer.name("removeAudio")
        booleanAdapter.toJson(writer, value_.removeAudio)
        writer.name("padding")
        this.nullablePaddingAdapter.toJson(writer, value_.padding)
        writer.name("aspectRatio")
        this.nullableFloatAdapter.toJson(writer, value_.aspectRatio)
        writer.name("frame")
        this.nullableFrameAdapter.toJson(writer, value_.frame)
        writer.name("layoutPriority")
        this.nullableFloatAdapter.toJson(writer, value_.layoutPriority)
        writer.name("offset")
        this.nullablePointAdapter.toJson(writer, value_.offset)
        writer.name("shadow")
        this.nullableShadowAdapter.toJson(writer, value_.shadow)
        writer.name("opacity")
        this.nullableFloatAdapter.toJson(writer, value_.opacity)
        writer.name("background")
        this.nullableBackgroundAdapter.toJson(writer, value_.background)
        writer.name("overlay")
        this.nullableOverlayAdapter.toJson(writer, value_.overlay)
        writer.name("mask")
        this.nullableNodeAdapter.toJson(writer, value_.mask)
        writer.name("action")
        this.nullableActionAdapter.toJson(writer, value_.action)
        writer.name("accessibility")
        this.nullableAccessibilityAdapter.toJson(writer, value_.accessibility)
        writer.name("sizeAndCoordinates")
        // Written last, after all constructor properties, so output read back by fromJson restores
        // it through the same post-construction assignment.
        sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
        writer.endObject()
    }
}
