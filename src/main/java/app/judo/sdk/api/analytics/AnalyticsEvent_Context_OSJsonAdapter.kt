/*
 * Converts an OS to and from a JSON object with string keys "name" and "version". Both keys are
 * optional on read because OS gives each a default. fromJson clears one mask bit for each key it
 * finds. When both keys were present, it calls the constructor directly; otherwise it calls
 * Kotlin's defaults constructor through a cached reflective lookup and passes the mask, so absent
 * fields take their defaults. toJson always writes both keys.
 */
package app.judo.sdk.api.analytics

import app.judo.sdk.api.analytics.AnalyticsEvent.Context.OS
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class, ExperimentalStdlibApi::class)
class AnalyticsEvent_Context_OSJsonAdapter(moshi: Moshi) : JsonAdapter<OS>() {
  /**
   * Index 0 is name and index 1 is version, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  @Volatile
  private var constructorRef: Constructor<OS>? = null

  public override fun fromJson(reader: JsonReader): OS {
    var name: String? = null
    var version: String? = null
    // Bit 0 stands for name and bit 1 for version; a bit that stays set means that parameter uses
    // its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A key that is present must not be JSON null; only a missing key leads to the default.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
              "version", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc (-4), so both values were read and the casts below cannot
    // fail.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OS(
          name = name as String,
          version = version as String
      )
    }
    val localConstructor: Constructor<OS> = this.constructorRef ?:
        OS::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For example, if only "name" is present, mask0 ends at -2 (0xfffffffe). Bit 1 is set, so the
    // null passed for version is replaced by its default, and the final null fills the marker
    // parameter.
    return localConstructor.newInstance(
        name,
        version,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: OS?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  /**
   * The capacity 47 is 21 + 25 + 1 characters.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Context.OS").append(')') }
}
