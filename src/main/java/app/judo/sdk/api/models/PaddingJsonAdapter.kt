/*
 * Converts JSON objects to and from Padding values through Moshi. fromJson reads the four float
 * fields by name and records which ones appeared in a bitmask. When all four are present, it calls
 * Padding's normal constructor. Otherwise it looks up Padding's default-arguments constructor once
 * by reflection, caches it, and passes it the mask so that missing fields take Padding's own
 * defaults.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PaddingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Padding>() {
  /**
   * The option indices 0 to 3 match the when branches in fromJson, so reordering these names
   * changes which field each branch sets.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("top", "leading", "bottom",
      "trailing")

  /**
   * One Float adapter serves all four fields; "top" is only a label.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "top")

  /**
   * Volatile makes a constructor cached by one thread visible to others; if two threads race, each
   * just looks it up once.
   */
  @Volatile
  private var constructorRef: Constructor<Padding>? = null

  public override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("Padding").append(')')
  }

  public override fun fromJson(reader: JsonReader): Padding {
    var top: Float? = 0.0f
    var leading: Float? = 0.0f
    var bottom: Float? = 0.0f
    var trailing: Float? = 0.0f
    // Each set bit marks a field not yet read: bit 0 top, bit 1 leading, bit 2 bottom, bit 3
    // trailing.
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
          // An explicit JSON null throws instead of falling back to the default.
          top = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("top", "top", reader)
          mask0 = mask0 and (0x1 shl 0).inv()
        }
        1 -> {
          leading = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leading",
              "leading", reader)
          mask0 = mask0 and (0x1 shl 1).inv()
        }
        2 -> {
          bottom = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bottom", "bottom",
              reader)
          mask0 = mask0 and (0x1 shl 2).inv()
        }
        3 -> {
          trailing = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trailing",
              "trailing", reader)
          mask0 = mask0 and (0x1 shl 3).inv()
        }
      }
    }
    reader.endObject()
    // -16 means bits 0 to 3 are all cleared. If only trailing is missing, the mask is -1 with bits
    // 0 to 2 cleared, which is -8, so the reflective path runs.
    if (mask0 == -16) {
      return Padding(
        top = top!!,
        leading = leading!!,
        bottom = bottom!!,
        trailing = trailing!!,
      )
    }
    val localConstructor: Constructor<Padding>? = constructorRef
    return if (localConstructor == null) {
      val constructor = Padding::class.java.getDeclaredConstructor(Float::class.java, Float::class.java, Float::class.java, Float::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
      // Bits still set in mask0 tell the constructor which arguments to replace with Padding's
      // defaults.
      constructor.newInstance(top, leading, bottom, trailing, mask0, null)
    } else {
      localConstructor.newInstance(top, leading, bottom, trailing, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: Padding?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are always written in this fixed order, whatever order they were read in.
    writer.beginObject()
    writer.name("top")
    floatAdapter.toJson(writer, value.top)
    writer.name("leading")
    floatAdapter.toJson(writer, value.leading)
    writer.name("bottom")
    floatAdapter.toJson(writer, value.bottom)
    writer.name("trailing")
    floatAdapter.toJson(writer, value.trailing)
    writer.endObject()
  }
}
