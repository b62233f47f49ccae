/*
 * Converts between JSON objects and Text values using Moshi, with one delegate adapter per
 * property type. fromJson matches each key to its index in options and reads the value through the
 * matching delegate. For each optional constructor parameter it sees, it clears that parameter's
 * bit in mask0. The final mask decides between calling Text's constructor directly and calling a
 * constructor looked up by reflection that applies Kotlin defaults. Three values outside the
 * constructor are assigned after construction, and toJson writes all 23 keys in the same order as
 * options.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class TextJsonAdapter(moshi: Moshi) : JsonAdapter<Text>() {
    /**
     * The position of each key is the index selectName returns, and fromJson's when branches
     * depend on it. Indices 0 to 19 also match Text's constructor parameter positions, which the
     * mask bits rely on. Reordering or inserting a key means updating the branches, the mask
     * constants and the reflective signature together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name",
            "metadata",
            "text",
            "font",
            "textColor",
            "textAlignment",
            "lineLimit",
            "transform",
            "padding",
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
            "desiresWidth",
            "firstBaselineToTopDistance", "sizeAndCoordinates")

    /**
     * Shared by the required id and text keys; fromJson throws if it yields null for either.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableMetadataAdapter: JsonAdapter<Metadata?> = moshi.adapter(Metadata::class.java, emptySet(),
            "metadata")

    private val fontAdapter: JsonAdapter<Font> = moshi.adapter(Font::class.java, emptySet(), "font")

    private val colorVariantsAdapter: JsonAdapter<ColorVariants> = moshi.adapter(ColorVariants::class.java,
            emptySet(), "textColor")

    private val textAlignmentAdapter: JsonAdapter<TextAlignment> = moshi.adapter(TextAlignment::class.java, emptySet(),
            "textAlignment")

    /**
     * Uses the boxed Integer type so lineLimit can come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "lineLimit")

    private val nullableTextTransformAdapter: JsonAdapter<TextTransform?> = moshi.adapter(TextTransform::class.java,
            emptySet(), "transform")

    private val nullablePaddingAdapter: JsonAdapter<Padding?> = moshi.adapter(Padding::class.java, emptySet(), "padding")

    private val nullableFrameAdapter: JsonAdapter<Frame?> = moshi.adapter(Frame::class.java, emptySet(), "frame")

    /**
     * Boxed Float shared by layoutPriority and opacity, both nullable constructor parameters.
     */
    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "layoutPriority")

    private val nullablePointAdapter: JsonAdapter<Point?> = moshi.adapter(Point::class.java, emptySet(), "offset")

    private val nullableShadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(Shadow::class.java, emptySet(), "shadow")

    private val nullableBackgroundAdapter: JsonAdapter<Background?> = moshi.adapter(Background::class.java, emptySet(),
            "background")

    private val nullableOverlayAdapter: JsonAdapter<Overlay?> = moshi.adapter(Overlay::class.java, emptySet(),
            "overlay")

    private val nullableNodeAdapter: JsonAdapter<Node?> = moshi.adapter(Node::class.java, emptySet(), "mask")

    private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java, emptySet(), "action")

    private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> = moshi.adapter(Accessibility::class.java,
            emptySet(), "accessibility")

    /**
     * Non-null Boolean for desiresWidth, which is assigned after construction rather than passed
     * to the constructor.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "desiresWidth")

    /**
     * Non-null float for firstBaselineToTopDistance; a JSON null for it makes fromJson throw.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "firstBaselineToTopDistance")

    private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> = moshi.adapter(SizeAndCoordinates::class.java,
            emptySet(), "sizeAndCoordinates")

    /**
     * Cache of the reflective default-filling constructor, filled on the first fromJson call that
     * needs it. Volatile makes a stored reference visible across threads. Concurrent first calls
     * may each do the lookup and store its result.
     */
    @Volatile
    private var constructorRef: Constructor<Text>? = null

    /**
     * Returns the fixed label "GeneratedJsonAdapter(Text)"; the capacity of 26 only sizes the
     * builder.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Text").append(')')
    }

    override fun fromJson(reader: JsonReader): Text {
        // Starts with all 32 bits set. Each optional key that is read clears the bit at its
        // constructor position. For example, reading only "name" clears bit 1, leaving 0xFFFFFFFD.
        var mask0 = -1
        // A null local means the key was not seen yet, or was read as an explicit null for an
        // optional field.
        var id: String? = null
        var name: String? = null
        var metadata: Metadata? = null
        var text: String? = null
        var font: Font? = null
        var textColor: ColorVariants? = null
        var textAlignment: TextAlignment? = null
        var lineLimit: Int? = null
        var transform: TextTransform? = null
        var padding: Padding? = null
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
        var desiresWidth: Boolean? = null
        var firstBaselineToTopDistance: Float? = null
        var sizeAndCoordinates: SizeAndCoordinates? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 for any other name. A repeated key runs
            // its branch again and the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of an unknown key is skipped whole, including any nested object or
                    // array.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null here throws at once, while a missing id is only reported
                    // after the whole object has been read.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1, the position of name. The bit is cleared even when the JSON
                    // value is null, so an explicit null reaches the constructor instead of the
                    // default.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader)
                    // Clears bit 2, metadata's constructor position.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    // Required like id; the same string delegate is reused.
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                }
                4 -> {
                    // Required; a null font throws at once.
                    font = fontAdapter.fromJson(reader) ?: throw Util.unexpectedNull("font", "font", reader)
                }
                5 -> {
                    textColor = colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("textColor",
                            "textColor", reader)
                }
                6 -> {
                    textAlignment = textAlignmentAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("textAlignment", "textAlignment", reader)
                }
                7 -> {
                    lineLimit = nullableIntAdapter.fromJson(reader)
                    // Clears bit 7, the position of lineLimit, which follows the five fields at
                    // positions 0 and 3 to 6.
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    transform = nullableTextTransformAdapter.fromJson(reader)
                    // Each optional branch from here on clears the next bit, one per constructor
                    // position up to bit 19 for accessibility.
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    padding = nullablePaddingAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    frame = nullableFrameAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    layoutPriority = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    offset = nullablePointAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    shadow = nullableShadowAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
                14 -> {
                    // Shares the boxed float delegate with layoutPriority but clears its own bit
                    // 14.
                    opacity = nullableFloatAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFBFFF.toInt()
                }
                15 -> {
                    background = nullableBackgroundAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFF7FFF.toInt()
                }
                16 -> {
                    overlay = nullableOverlayAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFEFFFF.toInt()
                }
                17 -> {
                    // The local named mask holds the node value and has nothing to do with the bit
                    // mask mask0.
                    mask = nullableNodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFDFFFF.toInt()
                }
                18 -> {
                    action = nullableActionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFBFFFF.toInt()
                }
                19 -> {
                    accessibility = nullableAccessibilityAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFF7FFFF.toInt()
                }
                20 -> {
                    // desiresWidth has no constructor position, so no bit is cleared. Its presence
                    // is tracked only by the local being non-null.
                    desiresWidth = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("desiresWidth", "desiresWidth", reader)
                }
                21 -> {
                    firstBaselineToTopDistance = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("firstBaselineToTopDistance",
                            "firstBaselineToTopDistance", reader)
                }
                22 -> {
                    // Also outside the constructor, so null here throws but absence does not.
                    sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sizeAndCoordinates", "sizeAndCoordinates", reader)
                }
            }
        }
        // Every key has been consumed; required fields are checked only after this point.
        reader.endObject()
        // The value 0xFFF00079 keeps bits 0, 3, 4, 5, 6 and 20 to 31 set and clears bits 1, 2 and
        // 7 to 19. It is matched only when all 15 optional keys were present, so no default is
        // needed and the constructor is called directly. If only "frame" is missing, bit 10 stays
        // set, mask0 becomes 0xFFF00479, and the reflective path is taken.
        return if (mask0 == 0xFFF00079.toInt()) {
            Text(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                font = font ?: throw Util.missingProperty("font", "font", reader),
                textColor = textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
                textAlignment = textAlignment ?: throw Util.missingProperty("textAlignment", "textAlignment",
                        reader),
                name = name,
                metadata = metadata,
                lineLimit = lineLimit,
                transform = transform,
                padding = padding,
                frame = frame,
                layoutPriority = layoutPriority,
                offset = offset,
                shadow = shadow,
                opacity = opacity,
                background = background,
                overlay = overlay,
                mask = mask,
                action = action,
                accessibility = accessibility
            ).apply {
                // When the key was absent, each of these three lines keeps the value Text gave the
                // property itself.
                this.desiresWidth = desiresWidth ?: this.desiresWidth
                this.firstBaselineToTopDistance = firstBaselineToTopDistance ?: this.firstBaselineToTopDistance
                this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
            }
        } else {
            // Reached when at least one optional key was absent, so Kotlin must supply the
            // defaults for those parameters.
            @Suppress("UNCHECKED_CAST") var constructor = this.constructorRef
            if (constructor == null) {
                // The signature is the 20 constructor parameter types followed by an int bit mask
                // and the default-constructor marker. Each set bit in the mask tells Kotlin to
                // ignore the passed argument and use that parameter's default.
                constructor = Text::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Metadata::class.java, String::class.java, Font::class.java,
                        ColorVariants::class.java, TextAlignment::class.java, Int::class.javaObjectType,
                        TextTransform::class.java, Padding::class.java, Frame::class.java, Float::class.javaObjectType,
                        Point::class.java, Shadow::class.java, Float::class.javaObjectType, Background::class.java,
                        Overlay::class.java, Node::class.java, Action::class.java, Accessibility::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = constructor
            }
            // Arguments follow the lookup order exactly. Required values are non-null by this
            // point, and the bits still set for them are ignored only because their parameters
            // declare no default.
            constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                metadata,
                text ?: throw Util.missingProperty("text", "text", reader),
                font ?: throw Util.missingProperty("font", "font", reader),
                textColor ?: throw Util.missingProperty("textColor", "textColor", reader),
                textAlignment ?: throw Util.missingProperty("textAlignment", "textAlignment", reader),
                lineLimit,
                transform,
                padding,
                frame,
                layoutPriority,
                offset,
                shadow,
                opacity,
                background,
                overlay,
                mask,
                action,
                accessibility,
                mask0,
                null
            ).apply {
                // Repeats the post-construction assignments of the direct path, so both paths
                // produce the same result for these three properties.
                this.desiresWidth = desiresWidth ?: this.desiresWidth
                this.firstBaselineToTopDistance = firstBaselineToTopDistance ?: this.firstBaselineToTopDistance
                this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
            }
            }
    }

    override fun toJson(writer: JsonWriter, value_: Text?) {
        // A Text is required here; nullable values need the nullSafe wrapper, as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes every key unconditionally in options order, whatever the value. Whether
        // null-valued optional keys actually appear depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("font")
        fontAdapter.toJson(writer, value_.font)
        writer.name("textColor")
        colorVariantsAdapter.toJson(writer, value_.textColor)
        writer.name("textAlignment")
        textAlignmentAdapter.toJson(writer, value_.textAlignment)
        writer.name("lineLimit")
        nullableIntAdapter.toJson(writer, value_.lineLimit)
        writer.name("transform")
        nullableTextTransformAdapter.toJson(writer, value_.transform)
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
        writer.name("action")
        nullableActionAdapter.toJson(writer, value_.action)
        writer.name("accessibility")
        nullableAccessibilityAdapter.toJson(writer, value_.accessibility)
        writer.name("desiresWidth")
        // The last three keys are always non-null values, so their delegates never receive null.
        booleanAdapter.toJson(writer, value_.desiresWidth)
        writer.name("firstBaselineToTopDistance")
        floatAdapter.toJson(writer, value_.firstBaselineToTopDistance)
        writer.name("sizeAndCoordinates")
        sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
        // Closes the object that beginObject opened; a failure in any delegate above leaves it
        // unclosed.
        writer.endObject()
    }
}
