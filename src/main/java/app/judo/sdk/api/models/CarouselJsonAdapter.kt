/*
 * Converts `Carousel` objects to and from JSON objects using Moshi. Reading walks the keys once
 * and matches each against a fixed name table. Each value goes to a per-type child adapter, and a
 * bit mask records which optional fields appeared. When the object closes, the reader builds the
 * `Carousel` through its primary constructor or through a reflectively found defaults-taking
 * constructor, which is cached. `sizeAndCoordinates` is assigned after construction. Writing emits
 * all seventeen keys in a fixed order through the same child adapters.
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

class CarouselJsonAdapter(moshi: Moshi) : JsonAdapter<Carousel>() {
    /**
     * The position of each name here is the index `selectName` returns, so the `when` branches 0
     * to 16 in `fromJson` must keep this exact order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "childIDs",
        "id",
        "name",
        "metadata",
        "isLoopEnabled",
        "background",
        "overlay",
        "opacity",
        "offset",
        "shadow",
        "padding",
        "frame",
        "layoutPriority",
        "aspectRatio",
        "mask",
        "accessibility",
        "sizeAndCoordinates"
    )
    /**
     * Each child adapter is built once per `CarouselJsonAdapter`. The last argument is the
     * property name Moshi uses when reporting errors from that adapter.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "childIDs"
    )
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")
    private val nullableMetadataAdapter = moshi.adapter<Metadata?>(Metadata::class.java, emptySet(), "metadata")
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isLoopEnabled")
    private val nullableBackgroundAdapter = moshi.adapter<Background?>(Background::class.java, emptySet(), "background")
    private val nullableOverlayAdapter = moshi.adapter<Overlay?>(Overlay::class.java, emptySet(), "overlay")
    /**
     * The boxed `Float` type lets JSON null map to a Kotlin null. This one adapter is shared by
     * `opacity`, `layoutPriority` and `aspectRatio`.
     */
    private val nullableFloatAdapter = moshi.adapter<Float?>(Float::class.javaObjectType, emptySet(), "opacity")
    private val nullablePointAdapter = moshi.adapter<Point?>(Point::class.java, emptySet(), "offset")
    private val nullableShadowAdapter = moshi.adapter<Shadow?>(Shadow::class.java, emptySet(), "shadow")
    private val nullablePaddingAdapter = moshi.adapter<Padding?>(Padding::class.java, emptySet(), "padding")
    private val nullableFrameAdapter = moshi.adapter<Frame?>(Frame::class.java, emptySet(), "frame")
    private val nullableNodeAdapter = moshi.adapter<Node?>(Node::class.java, emptySet(), "mask")
    private val nullableAccessibilityAdapter = moshi.adapter<Accessibility?>(Accessibility::class.java, emptySet(), "accessibility")
    private val sizeAndCoordinatesAdapter = moshi.adapter<SizeAndCoordinates>(SizeAndCoordinates::class.java, emptySet(), "sizeAndCoordinates")

    override fun toString() = "GeneratedJsonAdapter(Carousel)"
    /**
     * Caches the reflective constructor after its first lookup. If two threads race, both look it
     * up and store an equivalent `Constructor`.
     */
    @Volatile
    private var constructorRef: Constructor<Carousel>? = null

    override fun fromJson(reader: JsonReader): Carousel {
        reader.beginObject()
        var childIDs: List<String>? = null
        var id: String? = null
        var name: String? = null
        var metadata: Metadata? = null
        var isLoopEnabled: Boolean? = null
        var background: Background? = null
        var overlay: Overlay? = null
        var opacity: Float? = null
        var offset: Point? = null
        var shadow: Shadow? = null
        var padding: Padding? = null
        var frame: Frame? = null
        var layoutPriority: Float? = null
        var aspectRatio: Float? = null
        var mask: Node? = null
        var accessibility: Accessibility? = null
        var sizeAndCoordinates: SizeAndCoordinates? = null
        // Starts with every bit set. Reading an optional key clears its bit, which equals 1 shl
        // the key's index in `options`, so any bit still set marks a parameter that should take
        // its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded with their whole value, so extra fields in the
                    // JSON never cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, the last value wins. For required fields, a JSON null
                    // throws at once instead of waiting for the missing-property check.
                    childIDs = listOfStringAdapter.fromJson(reader)
                    if (childIDs == null) {
                        throw Util.unexpectedNull(
                            "childIDs",
                            "childIDs", reader
                        );
                    }
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull(
                            "id",
                            "id", reader
                        );
                    }
                }
                2 -> {
                    // The bit is cleared even when the value is an explicit null, so an explicit
                    // null is passed to the constructor rather than replaced by the default.
                    name = nullableStringAdapter.fromJson(reader);
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader);
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    isLoopEnabled = booleanAdapter.fromJson(reader)
                    if (isLoopEnabled == null) {
                        throw Util.unexpectedNull(
                            "isLoopEnabled",
                            "isLoopEnabled", reader
                        );
                    }
                }
                5 -> {
                    background = nullableBackgroundAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    overlay = nullableOverlayAdapter.fromJson(reader);
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    opacity = nullableFloatAdapter.fromJson(reader);
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    offset = nullablePointAdapter.fromJson(reader);
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    shadow = nullableShadowAdapter.fromJson(reader);
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    padding = nullablePaddingAdapter.fromJson(reader);
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    frame = nullableFrameAdapter.fromJson(reader);
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    layoutPriority = nullableFloatAdapter.fromJson(reader);
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    aspectRatio = nullableFloatAdapter.fromJson(reader);
                    mask0 = mask0 and 8192.inv()
                }
                14 -> {
                    mask = nullableNodeAdapter.fromJson(reader);
                    mask0 = mask0 and 16384.inv()
                }
                15 -> {
                    accessibility = nullableAccessibilityAdapter.fromJson(reader);
                    mask0 = mask0 and 32768.inv()
                }
                16 -> {
                    // `sizeAndCoordinates` clears no mask bit because it is not a constructor
                    // argument; see its assignment after construction.
                    sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader)
                    if (sizeAndCoordinates == null) {
                        throw Util.unexpectedNull(
                            "sizeAndCoordinates",
                            "sizeAndCoordinates", reader
                        );
                    }
                }
            }
        }
        reader.endObject()

        // -65517: every parameter with a default value was present, so the primary constructor can be used
        val carousel: Carousel = if (mask0 == -65517) {
            // Required values can still be null here only when their key never appeared, since a
            // present null already threw. `missingProperty` reports that case.
            Carousel(
                /* childIDs = */ childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
                /* id = */ id ?: throw Util.missingProperty("id", "id", reader),
                /* name = */ name,
                /* metadata = */ metadata,
                /* isLoopEnabled = */ isLoopEnabled ?: throw Util.missingProperty("isLoopEnabled", "isLoopEnabled", reader),
                /* background = */ background,
                /* overlay = */ overlay,
                /* opacity = */ opacity,
                /* offset = */ offset,
                /* shadow = */ shadow,
                /* padding = */ padding,
                /* frame = */ frame,
                /* layoutPriority = */ layoutPriority,
                /* aspectRatio = */ aspectRatio,
                /* mask = */ mask,
                /* accessibility = */ accessibility
            )
        } else {
            // The extra `Int` parameter carries `mask0` and the trailing marker parameter selects
            // the defaults-taking constructor. For example, JSON with only `childIDs`, `id`,
            // `isLoopEnabled` and `name` leaves `mask0 = -1 and 4.inv() = -5`. That is not -65517,
            // so this path runs and bits 3 and 5 to 15 make `metadata` through `accessibility`
            // take their defaults.
            val localConstructor: Constructor<Carousel> = this.constructorRef ?: Carousel::class.java.getDeclaredConstructor(
                /* p0 = */ List::class.java,
                /* p1 = */ String::class.java,
                /* p2 = */ String::class.java,
                /* p3 = */ Metadata::class.java,
                /* p4 = */ Boolean::class.javaPrimitiveType,
                /* p5 = */ Background::class.java,
                /* p6 = */ Overlay::class.java,
                /* p7 = */ Float::class.javaObjectType,
                /* p8 = */ Point::class.java,
                /* p9 = */ Shadow::class.java,
                /* p10 = */ Padding::class.java,
                /* p11 = */ Frame::class.java,
                /* p12 = */ Float::class.javaObjectType,
                /* p13 = */ Float::class.javaObjectType,
                /* p14 = */ Node::class.java,
                /* p15 = */ Accessibility::class.java,
                /* p16 = */ Integer.TYPE,
                /* p17 = */ Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                this.constructorRef = it
            }

            // The arguments must line up with the parameter types above. Absent optional values
            // are passed as null, but the constructor ignores them where their mask bit is set.
            localConstructor.newInstance(
                /* childIDs = */ childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
                /* id = */ id ?: throw Util.missingProperty("id", "id", reader),
                /* name = */ name,
                /* metadata = */ metadata,
                /* isLoopEnabled = */ isLoopEnabled ?: throw Util.missingProperty("isLoopEnabled", "isLoopEnabled", reader),
                /* background = */ background,
                /* overlay = */ overlay,
                /* opacity = */ opacity,
                /* offset = */ offset,
                /* shadow = */ shadow,
                /* padding = */ padding,
                /* frame = */ frame,
                /* layoutPriority = */ layoutPriority,
                /* aspectRatio = */ aspectRatio,
                /* mask = */ mask,
                /* accessibility = */ accessibility,
                /* mask0 = */ mask0,
                null // this is the Kotlin DefaultConstructorMarker
            )
        }
        // A present `sizeAndCoordinates` is always non-null, because null throws while reading.
        // When the key is absent, the value the new `Carousel` already holds is kept.
        carousel.sizeAndCoordinates = sizeAndCoordinates ?: carousel.sizeAndCoordinates
        return carousel
    }

    override fun toJson(writer: JsonWriter, value_: Carousel?) {
        // Null is rejected rather than written as JSON null. Callers needing nullable output must
        // wrap this adapter with `nullSafe()`.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        // Every property is written, even when null. Whether null values actually appear in the
        // output depends on the writer's `serializeNulls` setting.
        writer.beginObject()
        writer.name("childIDs")
        listOfStringAdapter.toJson(writer, value_.childIDs)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.name("isLoopEnabled")
        booleanAdapter.toJson(writer, value_.isLoopEnabled)
        writer.name("background")
        nullableBackgroundAdapter.toJson(writer, value_.background)
        writer.name("overlay")
        nullableOverlayAdapter.toJson(writer, value_.overlay)
        writer.name("opacity")
        nullableFloatAdapter.toJson(writer, value_.opacity)
        writer.name("offset")
        nullablePointAdapter.toJson(writer, value_.offset)
        writer.name("shadow")
        nullableShadowAdapter.toJson(writer, value_.shadow)
        writer.name("padding")
        nullablePaddingAdapter.toJson(writer, value_.padding)
        writer.name("frame")
        nullableFrameAdapter.toJson(writer, value_.frame)
        writer.name("layoutPriority")
        nullableFloatAdapter.toJson(writer, value_.layoutPriority)
        writer.name("aspectRatio")
        nullableFloatAdapter.toJson(writer, value_.aspectRatio)
        writer.name("mask")
        nullableNodeAdapter.toJson(writer, value_.mask)
        writer.name("accessibility")
        nullableAccessibilityAdapter.toJson(writer, value_.accessibility)
        writer.name("sizeAndCoordinates")
        // `sizeAndCoordinates` is written like any other field even though reading assigns it
        // after construction, so a read–write round trip keeps it.
        sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
        writer.endObject()
    }
}
