/*
 * Converts SizeAndCoordinates to and from a JSON object with six float fields, using one Moshi
 * float adapter for every value. fromJson reads the fields in any order and records which ones it
 * saw in a bit mask. When all six arrived it calls the primary constructor; otherwise it calls the
 * default-argument constructor, which it looks up by reflection once and caches. toJson writes all
 * six fields in a fixed order and rejects null input.
 */
package app.judo.sdk.ui.layout.composition

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SizeAndCoordinatesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SizeAndCoordinates>() {
  /**
   * selectName returns indices in this order, so the branches in fromJson depend on it; reordering
   * the names means renumbering both the branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "x", "y",
      "contentWidth", "contentHeight")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "width")

  /**
   * fromJson fills this lazily. Volatile makes a lookup done on one thread visible to other
   * threads, and two threads racing here only repeat the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SizeAndCoordinates>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SizeAndCoordinates").append(')') }

  override fun fromJson(reader: JsonReader): SizeAndCoordinates {
    var width: Float = 0.0f
    var height: Float = 0.0f
    var x: Float = 0.0f
    var y: Float = 0.0f
    var contentWidth: Float = 0.0f
    var contentHeight: Float = 0.0f
    // Starts with every bit set. Each field that is read clears its own bit (width is bit 0
    // through contentHeight at bit 5), so any bit still set marks an absent field.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // width
            width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
                reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            // height
            height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
                reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        2 -> {
            // x
            x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        3 -> {
            // y
            y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
            // contentWidth
            contentWidth = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentWidth",
                "contentWidth", reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
        5 -> {
            // contentHeight
            contentHeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentHeight",
                "contentHeight", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
        -1 -> {
            // Unknown name, skip.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    // Example: if only width and x were read, mask0 is 0xfffffffa, which does not match, so the
    // reflective path below runs.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters were present, so the primary constructor can be used directly
      return SizeAndCoordinates(
          width = width,
          height = height,
          x = x,
          y = y,
          contentWidth = contentWidth,
          contentHeight = contentHeight
        )
    }
    // Kotlin's default-argument constructor takes the six floats, the mask and a marker. Each set
    // mask bit makes it use that parameter's declared default, so the 0.0f placeholders passed for
    // absent fields are ignored.
    val localConstructor: Constructor<SizeAndCoordinates> = this.constructorRef ?:
        SizeAndCoordinates::class.java.getDeclaredConstructor(
        Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType,
        Float::class.javaPrimitiveType,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).apply { this@SizeAndCoordinatesJsonAdapter.constructorRef = this }
    return localConstructor.newInstance(
        width,
        height,
        x,
        y,
        contentWidth,
        contentHeight,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SizeAndCoordinates?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including values that came from defaults on read, so JSON written
    // here always takes the primary-constructor path when read back.
    writer.beginObject()
    writer.name("width")
    floatAdapter.toJson(writer, value_.width)
    writer.name("height")
    floatAdapter.toJson(writer, value_.height)
    writer.name("x")
    floatAdapter.toJson(writer, value_.x)
    writer.name("y")
    floatAdapter.toJson(writer, value_.y)
    writer.name("contentWidth")
    floatAdapter.toJson(writer, value_.contentWidth)
    writer.name("contentHeight")
    floatAdapter.toJson(writer, value_.contentHeight)
    writer.endObject()
  }
}
