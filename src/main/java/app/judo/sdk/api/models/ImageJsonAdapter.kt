/*
 * Converts Image objects to and from JSON objects with Moshi. Reading matches each key against the
 * options table and hands its value to one of the per-type adapters held in the fields below. It
 * also keeps a bit mask of which defaultable constructor parameters appeared. That mask decides
 * between calling the Image constructor directly and calling the reflective defaults constructor
 * cached in constructorRef. sizeAndCoordinates is not a constructor argument and is assigned to
 * the built Image afterwards. Writing emits every key in a fixed order through the same adapters.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Image>() {

  /**
   * The position of each key here is the index selectName returns, and fromJson's when branches
   * match on those indices. A key can therefore only be added or moved together with its branch,
   * or values land in the wrong variable.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "name", "metadata", "imageURL", "darkModeImageURL",
      "resolution", "resizingMode", "blurHash", "darkModeBlurHash", "imageWidth", "imageHeight",
      "darkModeImageWidth", "darkModeImageHeight", "padding", "frame", "layoutPriority", "offset",
      "shadow", "opacity", "background", "overlay", "mask", "action", "accessibility",
      "sizeAndCoordinates")

  /**
   * Shared by the id and imageURL keys, the two required String properties.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val nullableMetadataAdapter: JsonAdapter<Metadata?> =
      moshi.adapter(Metadata::class.java, emptySet(), "metadata")

  /**
   * Primitive Float, used only for the required resolution key.
   */
  private val floatAdapter: JsonAdapter<Float> =
      moshi.adapter(Float::class.java, emptySet(), "resolution")

  private val resizingModeAdapter: JsonAdapter<ResizingMode> =
      moshi.adapter(ResizingMode::class.java, emptySet(), "resizingMode")

  /**
   * javaObjectType asks for the boxed Integer so the adapter can carry null. It is shared by
   * imageWidth, imageHeight, darkModeImageWidth and darkModeImageHeight.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "imageWidth")

  private val nullablePaddingAdapter: JsonAdapter<Padding?> =
      moshi.adapter(Padding::class.java, emptySet(), "padding")

  private val nullableFrameAdapter: JsonAdapter<Frame?> =
      moshi.adapter(Frame::class.java, emptySet(), "frame")

  /**
   * Boxed Float, shared by the layoutPriority and opacity keys.
   */
  private val nullableFloatAdapter: JsonAdapter<Float?> =
      moshi.adapter(Float::class.javaObjectType, emptySet(), "layoutPriority")

  private val nullablePointAdapter: JsonAdapter<Point?> =
      moshi.adapter(Point::class.java, emptySet(), "offset")

  private val nullableShadowAdapter: JsonAdapter<Shadow?> =
      moshi.adapter(Shadow::class.java, emptySet(), "shadow")

  private val nullableBackgroundAdapter: JsonAdapter<Background?> =
      moshi.adapter(Background::class.java, emptySet(), "background")

  private val nullableOverlayAdapter: JsonAdapter<Overlay?> =
      moshi.adapter(Overlay::class.java, emptySet(), "overlay")

  private val nullableNodeAdapter: JsonAdapter<Node?> =
      moshi.adapter(Node::class.java, emptySet(), "mask")

  private val nullableActionAdapter: JsonAdapter<Action?> =
      moshi.adapter(Action::class.java, emptySet(), "action")

  private val nullableAccessibilityAdapter: JsonAdapter<Accessibility?> =
      moshi.adapter(Accessibility::class.java, emptySet(), "accessibility")

  /**
   * sizeAndCoordinates is read and written like the other keys, but fromJson assigns it after
   * construction rather than passing it to a constructor.
   */
  private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
      moshi.adapter(SizeAndCoordinates::class.java, emptySet(), "sizeAndCoordinates")

  @Volatile
  private var constructorRef: Constructor<Image>? = null

  /**
   * Returns a fixed label; 27 is just the builder's initial capacity.
   */
  override fun toString(): String =
      StringBuilder(27)
        .append("GeneratedJsonAdapter(").append("Image").append(')')
        .toString()

  /**
   * Reads one JSON object into an Image. Unknown keys are skipped. A JSON null for id, imageURL,
   * resolution, resizingMode or sizeAndCoordinates throws at once through unexpectedNull. If one
   * of the first four keys is absent, missingProperty throws after the loop.
   */
  override fun fromJson(reader: JsonReader): Image {
    reader.beginObject()

      // Starts with all 32 bits set. Each optional key clears the bit of its constructor
      // parameter, where parameter n has value 1 shl n: name (parameter 1) clears 2, and
      // accessibility (parameter 23) clears 8388608. Bits 0, 3, 5 and 6 (id, imageURL, resolution,
      // resizingMode) and bits 24-31 are never cleared.
      var mask0 = -1
      // Every slot starts null, so after the loop a null means the key was absent or explicitly
      // null.
      var id: String? = null
      var name: String? = null
      var metadata: Metadata? = null
      var imageURL: String? = null
      var darkModeImageURL: String? = null
      var resolution: Float? = null
      var resizingMode: ResizingMode? = null
      var blurHash: String? = null
      var darkModeBlurHash: String? = null
      var imageWidth: Int? = null
      var imageHeight: Int? = null
      var darkModeImageWidth: Int? = null
      var darkModeImageHeight: Int? = null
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
      var sizeAndCoordinates: SizeAndCoordinates? = null
      while (reader.hasNext()) {
        // selectName returns -1 for a name not in options, and that pair is skipped.
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          1 -> {
            name = nullableStringAdapter.fromJson(reader)
            // The bit is cleared even when the value read is null. An explicit JSON null therefore
            // reaches the constructor and replaces the parameter's default instead of falling back
            // to it.
            mask0 = mask0 and (2.inv())
          }
          2 -> {
            metadata = nullableMetadataAdapter.fromJson(reader)
            mask0 = mask0 and (4.inv())
          }
          3 -> imageURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageURL",
              "imageURL", reader)
          4 -> {
            darkModeImageURL = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (16.inv())
          }
          5 -> resolution = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("resolution",
              "resolution", reader)
          6 -> resizingMode = resizingModeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("resizingMode", "resizingMode", reader)
          7 -> {
            blurHash = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (128.inv())
          }
          8 -> {
            darkModeBlurHash = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and (256.inv())
          }
          9 -> {
            imageWidth = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (512.inv())
          }
          10 -> {
            imageHeight = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (1024.inv())
          }
          11 -> {
            darkModeImageWidth = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (2048.inv())
          }
          12 -> {
            darkModeImageHeight = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and (4096.inv())
          }
          13 -> {
            padding = nullablePaddingAdapter.fromJson(reader)
            mask0 = mask0 and (8192.inv())
          }
          14 -> {
            frame = nullableFrameAdapter.fromJson(reader)
            mask0 = mask0 and (16384.inv())
          }
          15 -> {
            layoutPriority = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and (32768.inv())
          }
          16 -> {
            offset = nullablePointAdapter.fromJson(reader)
            mask0 = mask0 and (65536.inv())
          }
          17 -> {
            shadow = nullableShadowAdapter.fromJson(reader)
            mask0 = mask0 and (131072.inv())
          }
          18 -> {
            opacity = nullableFloatAdapter.fromJson(reader)
            mask0 = mask0 and (262144.inv())
          }
          19 -> {
            background = nullableBackgroundAdapter.fromJson(reader)
            mask0 = mask0 and (524288.inv())
          }
          20 -> {
            overlay = nullableOverlayAdapter.fromJson(reader)
            mask0 = mask0 and (1048576.inv())
          }
          21 -> {
            mask = nullableNodeAdapter.fromJson(reader)
            mask0 = mask0 and (2097152.inv())
          }
          22 -> {
            action = nullableActionAdapter.fromJson(reader)
            mask0 = mask0 and (4194304.inv())
          }
          23 -> {
            accessibility = nullableAccessibilityAdapter.fromJson(reader)
            mask0 = mask0 and (8388608.inv())
          }
          // Optional overall, but if the key is present its value must not be null.
          24 -> sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sizeAndCoordinates", "sizeAndCoordinates", reader)
        }
      }
    reader.endObject()
    // 0xff000069 is what remains once every optional bit (1, 2, 4 and 7-23) is cleared. The bits
    // still set are 0, 3, 5 and 6 (1+8+32+64 = 0x69) plus the top byte. Reaching this value means
    // every defaultable key appeared, so the plain constructor gets all its arguments. If, for
    // example, name is missing, bit 1 stays set, mask0 is 0xff00006b, and the else branch runs.
    if (mask0 == 0xff000069L.toInt()) {
      // All parameters present
      return Image(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name,
        metadata = metadata,
        imageURL = imageURL ?: throw Util.missingProperty("imageURL", "imageURL", reader),
        darkModeImageURL = darkModeImageURL,
        resolution = resolution ?: throw Util.missingProperty("resolution", "resolution", reader),
        resizingMode = resizingMode ?: throw Util.missingProperty("resizingMode", "resizingMode",
            reader),
        blurHash = blurHash,
        darkModeBlurHash = darkModeBlurHash,
        imageWidth = imageWidth,
        imageHeight = imageHeight,
        darkModeImageWidth = darkModeImageWidth,
        darkModeImageHeight = darkModeImageHeight,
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
        // When the JSON had no sizeAndCoordinates key, the value the new Image already holds is
        // kept.
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<Image> = this.constructorRef ?:
          Image::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Metadata::class.java, String::class.java, String::class.java, Float::class.javaPrimitiveType,
          ResizingMode::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          Padding::class.java, Frame::class.java, Float::class.javaObjectType, Point::class.java,
          Shadow::class.java, Float::class.javaObjectType, Background::class.java,
          Overlay::class.java, Node::class.java, Action::class.java, Accessibility::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Only the first read that needs defaults pays for the reflective lookup; later reads
        // reuse the cached constructor.
        this.constructorRef = it
      }
      // The required values are checked before the call. mask0 tells the defaults constructor
      // which parameters were absent, so it uses their declared defaults in place of the null
      // placeholders passed here. The final null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          metadata,
          imageURL ?: throw Util.missingProperty("imageURL", "imageURL", reader),
          darkModeImageURL,
          resolution ?: throw Util.missingProperty("resolution", "resolution", reader),
          resizingMode ?: throw Util.missingProperty("resizingMode", "resizingMode", reader),
          blurHash,
          darkModeBlurHash,
          imageWidth,
          imageHeight,
          darkModeImageWidth,
          darkModeImageHeight,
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
          mask0,        // constructor-defaults mask
          null          // default constructor marker
      ).apply {
        this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
      }
    }
  }

  /**
   * Writes all 25 keys in the same order as options, nullable ones included, each through its
   * matching adapter.
   */
  override fun toJson(writer: JsonWriter, value_: Image?) {
    if (value_ == null) {
      // A null Image is rejected here; a caller that must accept null wraps this adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("metadata")
    nullableMetadataAdapter.toJson(writer, value_.metadata)
    writer.name("imageURL")
    stringAdapter.toJson(writer, value_.imageURL)
    writer.name("darkModeImageURL")
    nullableStringAdapter.toJson(writer, value_.darkModeImageURL)
    writer.name("resolution")
    floatAdapter.toJson(writer, value_.resolution)
    writer.name("resizingMode")
    resizingModeAdapter.toJson(writer, value_.resizingMode)
    writer.name("blurHash")
    nullableStringAdapter.toJson(writer, value_.blurHash)
    writer.name("darkModeBlurHash")
    nullableStringAdapter.toJson(writer, value_.darkModeBlurHash)
    writer.name("imageWidth")
    nullableIntAdapter.toJson(writer, value_.imageWidth)
    writer.name("imageHeight")
    nullableIntAdapter.toJson(writer, value_.imageHeight)
    writer.name("darkModeImageWidth")
    nullableIntAdapter.toJson(writer, value_.darkModeImageWidth)
    writer.name("darkModeImageHeight")
    nullableIntAdapter.toJson(writer, value_.darkModeImageHeight)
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
    writer.name("sizeAndCoordinates")
    // Writing sizeAndCoordinates lets fromJson restore it through the assignment after
    // construction.
    sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
    writer.endObject()
  }
}
