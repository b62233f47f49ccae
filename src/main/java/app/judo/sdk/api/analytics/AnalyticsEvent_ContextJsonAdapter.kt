/*
 * Converts an analytics event Context to and from a JSON object with the keys "device", "locale"
 * and "os", and hands each value to an adapter taken from the Moshi instance. Reading gathers the
 * three values and keeps a bitmask that records whether "os" appeared. If "os" was present, it
 * calls the Context constructor directly. Otherwise it calls Kotlin's defaults constructor through
 * a cached reflective lookup, so that Context supplies its own os. Writing always emits the three
 * keys in a fixed order.
 */
package app.judo.sdk.api.analytics

import app.judo.sdk.api.analytics.AnalyticsEvent.Context
import app.judo.sdk.api.analytics.AnalyticsEvent.Context.Device
import app.judo.sdk.api.analytics.AnalyticsEvent.Context.OS
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class, ExperimentalStdlibApi::class)
class AnalyticsEvent_ContextJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AnalyticsEvent.Context>() {
  /**
   * The index order here must match the when branches in fromJson: 0 is device, 1 is locale and 2
   * is os.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device", "locale", "os")

  private val deviceAdapter: JsonAdapter<AnalyticsEvent.Context.Device> =
      moshi.adapter(Device::class.java, emptySet(), "device")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "locale")

  private val oSAdapter: JsonAdapter<AnalyticsEvent.Context.OS> =
      moshi.adapter(OS::class.java, emptySet(), "os")

  /**
   * Holds the reflective defaults constructor after the first lookup; if two threads race, the
   * lookup only runs twice.
   */
  @Volatile
  private var constructorRef: Constructor<Context>? = null

  override fun fromJson(reader: JsonReader): Context {
    var device: AnalyticsEvent.Context.Device? = null
    var locale: String? = null
    var os: AnalyticsEvent.Context.OS? = null
    // All bits start set, and bit 2 is cleared once "os" is read, so a set bit means os still
    // needs its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the three keys throws, and a repeated key keeps its last value.
        0 -> device = deviceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        1 -> locale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
            "locale", reader)
        2 -> {
          os = oSAdapter.fromJson(reader) ?: throw Util.unexpectedNull("os", "os", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bit 2 cleared is 0xfffffffb (-5), which means os was read and no default is needed.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Context(
          device = device ?: throw Util.missingProperty("device", "device", reader),
          locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
          os = os as AnalyticsEvent.Context.OS
      )
    }
    // The two parameters after OS are the int bitmask and the constructor marker, which is passed
    // as null.
    val localConstructor: Constructor<Context> = this.constructorRef ?: Context::class.java.getDeclaredConstructor(Device::class.java, String::class.java, OS::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing device or locale still throws here, because only os has a default; the null os is
    // replaced because bit 2 is set.
    return localConstructor.newInstance(
        device ?: throw Util.missingProperty("device", "device", reader),
        locale ?: throw Util.missingProperty("locale", "locale", reader),
        os,
        mask0,
        null
    )
  }

  /**
   * A null Context is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Context?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    deviceAdapter.toJson(writer, value_.device)
    writer.name("locale")
    stringAdapter.toJson(writer, value_.locale)
    writer.name("os")
    oSAdapter.toJson(writer, value_.os)
    writer.endObject()
  }

  /**
   * The capacity 44 is 21 + 22 + 1 characters, which is exactly the built string.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("AnalyticsEvent.Context").append(')') }
}
