/*
 * Converts PageControl objects to and from JSON with Moshi. The constructor builds one delegate
 * adapter per property type from the given Moshi instance. fromJson reads each known key into a
 * local variable and records in a bitmask which optional keys appeared. It then calls either the
 * primary constructor or, through reflection, the Kotlin defaults constructor, so absent optional
 * properties take their declared defaults. sizeAndCoordinates is not a constructor argument and is
 * assigned on the built object afterwards, while toJson writes every property back under the same
 * keys.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @suppress
 */
@Suppress("unused", "DEPRECATION")
class PageControlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PageControl>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the branch
     * numbers in fromJson: "id" is 0 and "sizeAndCoordinates" is 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "metadata",
        "hidesForSinglePage",
        "carouselID",
        "style",
        "padding",
        "frame",
        "layoutPriority",
        "offset",
        "shadow",
        "opacity",
        "background",
        "overlay",
        "mask",
        "accessibility",
        "sizeAndCoordinates"
    )

    /**
     * Non-null adapter for the required id; fromJson turns a JSON null for that key into an
     * unexpectedNull error instead of accepting it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id"
    )

    /**
     * Shared by the two optional string keys, "name" and "carouselID", since both read and write a
     * String that may be null.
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

    /**
     * Uses the primitive Boolean type because hidesForSinglePage is a required non-null property
     * of PageControl.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "hidesForSinglePage"
    )

    private val pageControlStyleAdapter: JsonAdapter<PageControlStyle> = moshi.adapter(
        PageControlStyle::class.java,
        emptySet(),
        "style"
    )

    private val nullablePaddingAdapter: JsonAdapter<Padding?> = moshi.adapter(
        Padding::class.java,
        emptySet(),
        "padding"
    )

    private val nullableFrameAdapter: JsonAdapter<Frame?> = moshi.adapter(
        Frame::class.java,
        emptySet(),
        "frame"
    )

    /**
     * Shared by the two optional Float keys, "layoutPriority" and "opacity".
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "layoutPriority"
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

    private val nullableBackgroundAdapter: JsonAdapter<Background?> = moshi.adapter(
        Background::class.java,
        emptySet(),
        "background"
    )

    private val nullableOverlayAdapter: JsonAdapter<Overlay?> = moshi.adapter(
        Overlay::class.java,
        emptySet(),
        "overlay"
    )

    /**
     * Reads the "mask" key as a Node; this is a model property and is unrelated to the local
     * bitmask named mask in fromJson.
     */
    private val nullableNodeAdapter: JsonAdapter<Node?> = moshi.adapter(
        Node::class.java,
        emptySet(),
        "mask"
    )

    private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> = moshi.adapter(
        Accessibility::class.java,
        emptySet(),
        "accessibility"
    )

    /**
     * Non-null adapter, so a JSON null under "sizeAndCoordinates" fails rather than clearing the
     * value.
     */
    private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> = moshi.adapter(
        SizeAndCoordinates::class.java,
        emptySet(),
        "sizeAndCoordinates"
    )

    /**
     * Caches the reflective defaults constructor after its first lookup. Volatile makes the stored
     * reference visible to other threads; two threads may both do the lookup, each storing an
     * equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<PageControl>? = null

    override fun toString(): String {
        // The capacity of 33 is exactly the length of "GeneratedJsonAdapter(PageControl)": 21 + 11
        // + 1 characters.
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("PageControl").append(')')
        }
    }

    /**
     * Keys may arrive in any order. A repeated key overwrites the earlier value, and an unknown
     * key is skipped. Required keys (id, hidesForSinglePage, style) fail with unexpectedNull when
     * present as null and with missingProperty when absent.
     */
    override fun fromJson(reader: JsonReader): PageControl {
        var localId: String? = null
        var localName: String? = null
        var localMetadata: Metadata? = null
        var localHidesForSinglePage: Boolean? = null
        var localCarouselID: String? = null
        var localStyle: PageControlStyle? = null
        var localPadding: Padding? = null
        var localFrame: Frame? = null
        var localLayoutPriority: Float? = null
        var localOffset: Point? = null
        var localShadow: Shadow? = null
        var localOpacity: Float? = null
        var localBackground: Background? = null
        var localOverlay: Overlay? = null
        var localMask: Node? = null
        var localAccessibility: Accessibility? = null
        var localSizeAndCoordinates: SizeAndCoordinates? = null

        // Starts with all bits set. Each optional key that is read clears its bit: 2 for name, 4
        // for metadata, 16 for carouselID, then 64 through 32768 for padding to accessibility.
        // Bits 1, 8 and 32 belong to the required parameters and are never cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    localId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                }
                // The bit is cleared even when the JSON value is null, so an explicit null is
                // passed as null rather than replaced by the property's default.
                1 -> {
                    localName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    localMetadata = nullableMetadataAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    localHidesForSinglePage = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "hidesForSinglePage",
                            "hidesForSinglePage",
                            reader
                        )
                }
                4 -> {
                    localCarouselID = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    localStyle = pageControlStyleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("style", "style", reader)
                }
                6 -> {
                    localPadding = nullablePaddingAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    localFrame = nullableFrameAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    localLayoutPriority = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    localOffset = nullablePointAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    localShadow = nullableShadowAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    localOpacity = nullableFloatAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    localBackground = nullableBackgroundAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    localOverlay = nullableOverlayAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }
                14 -> {
                    localMask = nullableNodeAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }
                15 -> {
                    localAccessibility = nullableAccessibilityAdapter.fromJson(reader)
                    mask = mask and 32768.inv()
                }
                16 -> {
                    // Kept apart from the bitmask because this value is applied after construction
                    // instead of being passed to the constructor.
                    localSizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "sizeAndCoordinates",
                            "sizeAndCoordinates",
                            reader
                        )
                }
                else -> {
                }
            }
        }
        reader.endObject()

        // The cleared bits sum to 65494 (2+4+16+64+…+32768), so equality holds only when all 13
        // optional keys were present. The primary constructor can then be called directly with no
        // default filling.
        if (mask == 65494.inv()) {
            val id = localId ?: throw Util.missingProperty("id", "id", reader)
            val hidesForSinglePage = localHidesForSinglePage
                ?: throw Util.missingProperty(
                    "hidesForSinglePage",
                    "hidesForSinglePage",
                    reader
                )
            val style = localStyle ?: throw Util.missingProperty("style", "style", reader)

            return PageControl(
                id = id,
                name = localName,
                metadata = localMetadata,
                hidesForSinglePage = hidesForSinglePage,
                carouselID = localCarouselID,
                style = style,
                padding = localPadding,
                frame = localFrame,
                layoutPriority = localLayoutPriority,
                offset = localOffset,
                shadow = localShadow,
                opacity = localOpacity,
                background = localBackground,
                overlay = localOverlay,
                mask = localMask,
                accessibility = localAccessibility
            ).apply {
                // An absent key leaves whatever sizeAndCoordinates value the new PageControl
                // already holds.
                this.sizeAndCoordinates = localSizeAndCoordinates ?: this.sizeAndCoordinates
            }
        } else {
            // Kotlin's synthetic defaults constructor takes the 16 regular parameters, then an Int
            // bitmask and a DefaultConstructorMarker; this parameter list must stay in step with
            // PageControl's constructor.
            val localConstructor: Constructor<PageControl> =
                this.constructorRef ?: PageControl::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Metadata::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    PageControlStyle::class.java,
                    Padding::class.java,
                    Frame::class.java,
                    Float::class.javaObjectType,
                    Point::class.java,
                    Shadow::class.java,
                    Float::class.javaObjectType,
                    Background::class.java,
                    Overlay::class.java,
                    Node::class.java,
                    Accessibility::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // Each bit still set in mask makes the constructor use that parameter's default. For
            // example, JSON with only id, hidesForSinglePage, style and sizeAndCoordinates keeps
            // mask at -1, so all 13 optional properties get their defaults. The trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                localId ?: throw Util.missingProperty("id", "id", reader),
                localName,
                localMetadata,
                localHidesForSinglePage ?: throw Util.missingProperty(
                    "hidesForSinglePage",
                    "hidesForSinglePage",
                    reader
                ),
                localCarouselID,
                localStyle ?: throw Util.missingProperty("style", "style", reader),
                localPadding,
                localFrame,
                localLayoutPriority,
                localOffset,
                localShadow,
                localOpacity,
                localBackground,
                localOverlay,
                localMask,
                localAccessibility,
                mask,
                null
            ).apply {
                // Applied after reflective construction for the same reason as in the
                // primary-constructor branch.
                sizeAndCoordinates = localSizeAndCoordinates ?: this.sizeAndCoordinates
            }
        }
    }

    /**
     * Rejects a null root value; callers that need to write null wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PageControl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all 17 keys in the same order as options, passing null properties to their
        // nullable adapters rather than leaving the key out here.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("hidesForSinglePage")
        booleanAdapter.toJson(writer, value_.hidesForSinglePage)
        writer.name("carouselID")
        nullableStringAdapter.toJson(writer, value_.carouselID)
        writer.name("style")
        pageControlStyleAdapter.toJson(writer, value_.style)
        writer.name("padding")
        nullablePaddingAdapter.toJson(writer, value_.padding)
        writer.name("frame")
        nullableFrameAdapter.toJson(writer, value_.frame)
        writer.name("layoutPriority")
        nullableFloatAdapter.toJson(writer, value_.layoutPriority)
        writer.name("offset")
        nullablePointAdapter.toJson(writer, value_.offset)
        writer.name("shadow")
        nullableShadowAdapter.toJson(writer, value_.shadow)
        writer.name("opacity")
        nullableFloatAdapter.toJson(writer, value_.opacity)
        writer.name("background")
        nullableBackgroundAdapter.toJson(writer, value_.background)
        writer.name("overlay")
        nullableOverlayAdapter.toJson(writer, value_.overlay)
        writer.name("mask")
        nullableNodeAdapter.toJson(writer, value_.mask)
        writer.name("accessibility")
        nullableAccessibilityAdapter.toJson(writer, value_.accessibility)
        // Written last, matching its position as the only property read outside the constructor.
        writer.name("sizeAndCoordinates")
        sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
        writer.endObject()
    }
}
