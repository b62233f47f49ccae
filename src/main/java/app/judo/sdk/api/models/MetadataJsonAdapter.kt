/*
 * Reads and writes Metadata as a JSON object with "tags" and "properties", using Moshi adapters
 * for a string set and a string-to-string map. Reading records in a two-bit mask which keys
 * appeared. With both keys present the constructor is called directly. Otherwise the defaults
 * constructor, found by reflection and cached, fills absent ones with an empty set or map. The
 * interpolator property is neither read nor written.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetadataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Metadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("tags", "properties")

  private val setOfStringAdapter: JsonAdapter<Set<String>> =
      moshi.adapter(Types.newParameterizedType(Set::class.java, String::class.java), emptySet(),
      "tags")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "properties")

  @Volatile
  private var constructorRef: Constructor<Metadata>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Metadata").append(')')
  }

  override fun fromJson(reader: JsonReader): Metadata {
    // Bit 0 is tags and bit 1 is properties; a set bit means use the default.
    var mask0 = -1
    var tags: Set<String>? = null
    var properties: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Unlike MenuItem's optional fields, an explicit null here throws unexpectedNull instead
          // of yielding the default.
          tags = setOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          properties = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("properties", "properties", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both bits were cleared. The casts hold because each bit is cleared only
    // after its variable gets a non-null value. Example: {"tags":["a"]} leaves mask0 = 0xfffffffe,
    // so properties becomes emptyMap().
    return if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      Metadata(tags as Set<String>, properties as Map<String, String>)
    } else {
    // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Metadata> = this.constructorRef ?:
        Metadata::class.java.getDeclaredConstructor(Set::class.java, Map::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
        tags,
        properties,
        mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Metadata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tags")
    setOfStringAdapter.toJson(writer, value_.tags)
    writer.name("properties")
    mapOfStringStringAdapter.toJson(writer, value_.properties)
    writer.endObject()
  }
}
