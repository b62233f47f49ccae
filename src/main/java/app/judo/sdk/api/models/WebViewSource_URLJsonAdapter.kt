/*
 * Reads and writes WebViewSource.URL as a JSON object holding one string, value. Parsing ignores
 * unknown names, marks in a bit mask whether value appeared, and builds the object directly when
 * it did; otherwise it goes through a reflective constructor taking the mask, found once and kept
 * in constructorRef.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebViewSource_URLJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebViewSource.URL>() {
  /**
   * Name table: index 0 is "value"; names outside it select -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  @Volatile
  private var constructorRef: Constructor<WebViewSource.URL>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"WebViewSource.URL"})"

  override fun fromJson(reader: JsonReader): WebViewSource.URL {
    var value: String? = null
    // -1 sets every bit: no parameter read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for value fails here rather than being stored.
          value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value", "value", reader)
          // 0xFFFFFFFE has only bit 0 clear, which marks value (parameter 0) as supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only after value was read; e.g. {"other":1} leaves the mask at -1, so the reflective
    // branch runs.
    if (mask0 == 0xfffffffe.toInt()) {
      return WebViewSource.URL(
          value = value as String
      )
    } else {
      // value was absent: the synthetic constructor gives it its default.
      val localConstructor: Constructor<WebViewSource.URL> = this.constructorRef ?:
          WebViewSource.URL::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          value,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: WebViewSource.URL?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
