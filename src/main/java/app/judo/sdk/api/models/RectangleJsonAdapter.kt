/*
 * Reads and writes Rectangle objects as JSON through Moshi, delegating each property to an adapter
 * looked up once from the Moshi instance at construction. fromJson walks the object's keys, stores
 * each value in a local, and records in a bit mask which optional properties appeared. It then
 * builds the Rectangle either by a direct constructor call or, when some optional keys were
 * absent, through a reflectively found constructor that takes the mask so Kotlin default values
 * fill the gaps. sizeAndCoordinates is set after construction rather than passed in, and toJson
 * writes every property in a fixed order.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RectangleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Rectangle>() {
  /**
   * selectName returns an index into this list, so the order here must match the branch numbers in
   * fromJson; adding or reordering a name means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "metadata", "fill", "cornerRadius", "aspectRatio", "padding", "frame",
      "layoutPriority", "offset", "shadow", "opacity", "background", "overlay", "mask", "action",
      "accessibility", "border", "sizeAndCoordinates")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableMetadataAdapter: JsonAdapter<Metadata?> = moshi.adapter(Metadata::class.java,
      emptySet(), "metadata")

  private val fillAdapter: JsonAdapter<Fill> = moshi.adapter(Fill::class.java, emptySet(), "fill")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "cornerRadius")

  private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(
      Float::class.javaObjectType, emptySet(), "aspectRatio")

  private val nullablePaddingAdapter: JsonAdapter<Padding?> = moshi.adapter(Padding::class.java,
      emptySet(), "padding")

  private val nullableFrameAdapter: JsonAdapter<Frame?> = moshi.adapter(Frame::class.java,
      emptySet(), "frame")

  private val nullablePointAdapter: JsonAdapter<Point?> = moshi.adapter(Point::class.java,
      emptySet(), "offset")

  private val nullableShadowAdapter: JsonAdapter<Shadow?> = moshi.adapter(Shadow::class.java,
      emptySet(), "shadow")

  private val nullableBackgroundAdapter: JsonAdapter<Background?> = moshi.adapter(
      Background::class.java, emptySet(), "background")

  private val nullableOverlayAdapter: JsonAdapter<Overlay?> = moshi.adapter(Overlay::class.java,
      emptySet(), "overlay")

  private val nullableNodeAdapter: JsonAdapter<Node?> = moshi.adapter(Node::class.java, emptySet(),
      "mask")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
      emptySet(), "action")

  private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> =
      moshi.adapter(Accessibility::class.java, emptySet(), "accessibility")

  private val nullableBorderAdapter: JsonAdapter<Border?> = moshi.adapter(Border::class.java,
      emptySet(), "border")

  private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
      moshi.adapter(SizeAndCoordinates::class.java, emptySet(), "sizeAndCoordinates")

  @Volatile
  private var constructorRef: Constructor<Rectangle>? = null

  /**
   * Initial capacity 31 equals the length of the built text, 21 + 9 + 1 characters.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Rectangle").append(')')
  }

  override fun fromJson(reader: JsonReader): Rectangle? {
    var id: String? = null
    var name: String? = null
    var metadata: Metadata? = null
    var fill: Fill? = null
    var cornerRadius: Float? = null
    var aspectRatio: Float? = null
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
    var border: Border? = null
    var sizeAndCoordinates: SizeAndCoordinates? = null
    // Starts with all 32 bits set; each optional property that appears clears the bit at its
    // constructor parameter position (name bit 1, metadata bit 2, aspectRatio bit 5, and so on up
    // to border bit 17). Bits 0, 3 and 4 belong to the required id, fill and cornerRadius and are
    // never cleared here. A key present with a JSON null still clears its bit, so an explicit null
    // overrides the default.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for a required property fails at once with unexpectedNull, while an absent
          // key is caught later by missingProperty.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          // Clears bit 1 (0xfffffffd is all ones except bit 1), marking name as supplied.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          metadata = nullableMetadataAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          fill = fillAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fill", "fill", reader)
        }
        4 -> {
          cornerRadius = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cornerRadius", "cornerRadius", reader)
        }
        5 -> {
          aspectRatio = nullableFloatAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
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
          background = nullableBackgroundAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          overlay = nullableOverlayAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          mask = nullableNodeAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          action = nullableActionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          accessibility = nullableAccessibilityAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          border = nullableBorderAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("sizeAndCoordinates", "sizeAndCoordinates", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the key and its whole value, including nested objects or arrays, are consumed so
          // the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -262119 is -1 with all fifteen optional bits cleared: bits 1 and 2 give 6, bits 5 through 17
    // give 262144 - 32 = 262112, and -1 - 262118 = -262119. Only when every optional key appeared
    // is the ordinary constructor used; otherwise some default must apply.
    if (mask0 == -262119) {
      return Rectangle(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          metadata = metadata,
          fill = fill ?: throw Util.missingProperty("fill", "fill", reader),
          cornerRadius = cornerRadius ?: throw Util.missingProperty("cornerRadius", "cornerRadius",
              reader),
          aspectRatio = aspectRatio,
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
          accessibility = accessibility,
          border = border
      ).apply {
        // sizeAndCoordinates can only be null here when the key was absent, since a JSON null
        // throws above; then the value the Rectangle set for itself is kept.
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    } else {
      // The looked-up signature is the Kotlin default-argument constructor: the declared
      // parameters, then the Int mask and a marker, with a primitive float for cornerRadius and
      // boxed floats for the nullable ones. Any change to Rectangle's constructor must be mirrored
      // here or the lookup throws NoSuchMethodException.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Rectangle> = this.constructorRef ?:
          Rectangle::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Metadata::class.java, Fill::class.java, Float::class.javaPrimitiveType,
          Float::class.javaObjectType, Padding::class.java, Frame::class.java,
          Float::class.javaObjectType, Point::class.java, Shadow::class.java,
          Float::class.javaObjectType, Background::class.java, Overlay::class.java,
          Node::class.java, Action::class.java, Accessibility::class.java, Border::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Passing mask0 lets the constructor use defaults for every parameter whose bit is still
      // set, and the trailing null fills the marker slot; required values are still checked for
      // absence before the call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          metadata,
          fill ?: throw Util.missingProperty("fill", "fill", reader),
          cornerRadius ?: throw Util.missingProperty("cornerRadius", "cornerRadius", reader),
          aspectRatio,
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
          border,
          mask0,
          null
      ).apply {
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    }
  }

  /**
   * Writes all nineteen keys in options order; nullable values are passed to their adapters as
   * they are, and sizeAndCoordinates is written from the property even though fromJson sets it
   * after construction.
   */
  override fun toJson(writer: JsonWriter, value_: Rectangle?) {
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
    writer.name("fill")
    fillAdapter.toJson(writer, value_.fill)
    writer.name("cornerRadius")
    floatAdapter.toJson(writer, value_.cornerRadius)
    writer.name("aspectRatio")
    nullableFloatAdapter.toJson(writer, value_.aspectRatio)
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
    writer.name("border")
    nullableBorderAdapter.toJson(writer, value_.border)
    writer.name("sizeAndCoordinates")
    sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
    writer.endObject()
  }
}
