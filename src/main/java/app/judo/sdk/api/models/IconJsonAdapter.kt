/*
 * Converts between JSON objects and Icon values through Moshi. The constructor fetches one
 * delegate adapter per property type from the Moshi instance. fromJson reads the object's names
 * and matches each one by index against options. It passes each value to its delegate and records
 * in a bit mask which defaulted parameters appeared. It then builds the Icon either directly or
 * through Kotlin's synthetic defaults constructor, which it finds by reflection and caches.
 * sizeAndCoordinates is assigned to the built Icon afterwards, and toJson writes all seventeen
 * properties back in the same order as options.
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

class IconJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Icon>() {
  /**
   * The position of each name here is the branch number in fromJson's when. Reordering or
   * inserting a name without renumbering those branches would store values in the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "metadata", "icon",
      "color", "pointSize", "padding", "frame", "layoutPriority", "offset", "shadow", "opacity",
      "mask", "action", "accessibility", "border", "sizeAndCoordinates")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableMetadataAdapter: JsonAdapter<Metadata?> =
      moshi.adapter(Metadata::class.java, emptySet(), "metadata")

  private val namedIconAdapter: JsonAdapter<NamedIcon> = moshi.adapter(NamedIcon::class.java,
      emptySet(), "icon")

  private val colorVariantsAdapter: JsonAdapter<ColorVariants> =
      moshi.adapter(ColorVariants::class.java, emptySet(), "color")

  /**
   * Delegate for the non-null pointSize. A missing or null value ends in a thrown exception rather
   * than a default.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pointSize")

  private val nullablePaddingAdapter: JsonAdapter<Padding?> =
      moshi.adapter(Padding::class.java, emptySet(), "padding")

  private val nullableFrameAdapter: JsonAdapter<Frame?> =
      moshi.adapter(Frame::class.java, emptySet(), "frame")

  /**
   * Shared by layoutPriority and opacity, which are both nullable Float. javaObjectType asks for
   * the boxed type so that the adapter can return null.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "layoutPriority")

  private val nullablePointAdapter: JsonAdapter<Point?> =
      moshi.adapter(Point::class.java, emptySet(), "offset")

  private val nullableShadowAdapter: JsonAdapter<Shadow?> =
      moshi.adapter(Shadow::class.java, emptySet(), "shadow")

  private val nullableNodeAdapter: JsonAdapter<Node?> =
      moshi.adapter(Node::class.java, emptySet(), "mask")

  private val nullableActionAdapter: JsonAdapter<Action?> =
      moshi.adapter(Action::class.java, emptySet(), "action")

  private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> =
      moshi.adapter(Accessibility::class.java, emptySet(), "accessibility")

  private val nullableBorderAdapter: JsonAdapter<Border?> =
      moshi.adapter(Border::class.java, emptySet(), "border")

  private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
      moshi.adapter(SizeAndCoordinates::class.java, emptySet(), "sizeAndCoordinates")

  /**
   * Filled by the first fromJson call that needs defaults. Volatile makes a write from one thread
   * visible to the others, and concurrent first calls may each look the constructor up and store
   * the same one.
   */
  @Volatile
  private var constructorRef: Constructor<Icon>? = null

  /**
   * The capacity of 26 is the exact length of the resulting text GeneratedJsonAdapter(Icon).
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Icon").append(')')
  }

  override fun fromJson(reader: JsonReader): Icon {
    var id: String? = null
    var name: String? = null
    var metadata: Metadata? = null
    var icon: NamedIcon? = null
    var color: ColorVariants? = null
    var pointSize: Int? = null
    var padding: Padding? = null
    var frame: Frame? = null
    var layoutPriority: Float? = null
    var offset: Point? = null
    var shadow: Shadow? = null
    var opacity: Float? = null
    var mask: Node? = null
    var action: Action? = null
    var accessibility: Accessibility? = null
    var border: Border? = null
    var sizeAndCoordinates: SizeAndCoordinates? = null
    // Starts with every bit set. Each branch for a parameter with a Kotlin default clears that
    // parameter's bit, so a bit still set later tells the synthetic constructor to use the
    // default. The required parameters (id at bit 0, icon 3, color 4, pointSize 5) never clear
    // their bits.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Required and non-null: an explicit JSON null fails at once, while an absent id fails
            // only after the object is closed.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            name = nullableStringAdapter.fromJson(reader)
            // Clears bit 1 even when the JSON value is null, so an explicit null replaces name's
            // default with null.
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            metadata = nullableMetadataAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            icon = namedIconAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("icon", "icon", reader)
        }
        4 -> {
            color = colorVariantsAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("color", "color", reader)
        }
        5 -> {
            pointSize = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("pointSize", "pointSize", reader)
        }
        6 -> {
            padding = nullablePaddingAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            frame = nullableFrameAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            layoutPriority = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            offset = nullablePointAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            shadow = nullableShadowAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            opacity = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            mask = nullableNodeAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
            action = nullableActionAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
            accessibility = nullableAccessibilityAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
            border = nullableBorderAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
            // A present but null sizeAndCoordinates fails here, while an absent one is allowed and
            // leaves the built Icon's value untouched.
            sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("sizeAndCoordinates", "sizeAndCoordinates", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader at the next property, so unknown
          // keys are ignored instead of failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffff0039 is the mask with the bits of all twelve defaulted parameters cleared, leaving
    // bits 0, 3, 4, 5 and the upper sixteen set. For example, JSON with every key present yields
    // this value and calls Icon directly. JSON without name leaves bit 1 set, giving 0xffff003b,
    // and takes the reflective branch.
    if (mask0 == 0xffff0039.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      return Icon(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        metadata = metadata,
        icon = icon ?: throw Util.missingProperty("icon", "icon", reader),
        color = color ?: throw Util.missingProperty("color", "color", reader),
        pointSize = pointSize ?: throw Util.missingProperty("pointSize", "pointSize", reader),
        padding = padding,
        frame = frame,
        layoutPriority = layoutPriority,
        offset = offset,
        shadow = shadow,
        opacity = opacity,
        mask = mask,
        action = action,
        accessibility = accessibility,
        border = border
      ).apply {
        // sizeAndCoordinates is not a constructor argument. When the JSON lacked it, the property
        // keeps the value it already had after construction.
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor (includes default primitive/null
      // values)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Icon> = this.constructorRef ?:
          Icon::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Metadata::class.java, NamedIcon::class.java, ColorVariants::class.java,
          Int::class.javaPrimitiveType, Padding::class.java, Frame::class.java,
          Float::class.javaObjectType, Point::class.java, Shadow::class.java,
          Float::class.javaObjectType, Node::class.java, Action::class.java,
          Accessibility::class.java, Border::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stores the constructor so later calls skip getDeclaredConstructor.
        this.constructorRef = it
      }
      // The trailing mask0 tells the synthetic constructor which defaulted parameters to fill in,
      // and the final null fills its marker parameter. Required values are still checked here, so
      // a missing id, icon, color or pointSize throws before any construction.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name,
        metadata,
        icon ?: throw Util.missingProperty("icon", "icon", reader),
        color ?: throw Util.missingProperty("color", "color", reader),
        pointSize ?: throw Util.missingProperty("pointSize", "pointSize", reader),
        padding,
        frame,
        layoutPriority,
        offset,
        shadow,
        opacity,
        mask,
        action,
        accessibility,
        border,
        mask0,
        null
      ).apply {
        // Same rule as in the direct branch: an absent sizeAndCoordinates keeps the existing
        // value.
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    }
  }

  /**
   * Each value goes through the same delegate that reads it, so fromJson can read the output back.
   */
  override fun toJson(writer: JsonWriter, value_: Icon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("metadata")
    nullableMetadataAdapter.toJson(writer, value_.metadata)
    writer.name("icon")
    namedIconAdapter.toJson(writer, value_.icon)
    writer.name("color")
    colorVariantsAdapter.toJson(writer, value_.color)
    writer.name("pointSize")
    intAdapter.toJson(writer, value_.pointSize)
    writer.name("padding")
    nullablePaddingAdapter.toJson(writer, value_.padding)
    writer.name("frame")
    nullableFrameAdapter.toJson(writer, value_.frame)
    writer.name("layoutPriority")
    // For a null value the nullable delegate writes a JSON null. Whether the name is kept depends
    // on the writer's serializeNulls setting.
    nullableFloatAdapter.toJson(writer, value_.layoutPriority)
    writer.name("offset")
    nullablePointAdapter.toJson(writer, value_.offset)
    writer.name("shadow")
    nullableShadowAdapter.toJson(writer, value_.shadow)
    writer.name("opacity")
    nullableFloatAdapter.toJson(writer, value_.opacity)
    writer.name("mask")
    nullableNodeAdapter.toJson(writer, value_.mask)
    writer.name("action")
    nullableActionAdapter.toJson(writer, value_.action)
    writer.name("accessibility")
    nullableAccessibilityAdapter.toJson(writer, value_.accessibility)
    writer.name("border")
    nullableBorderAdapter.toJson(writer, value_.border)
    writer.name("sizeAndCoordinates")
    // Written like the other properties even though fromJson assigns it after construction, so a
    // round trip preserves it.
    sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
    writer.endObject()
  }
}
