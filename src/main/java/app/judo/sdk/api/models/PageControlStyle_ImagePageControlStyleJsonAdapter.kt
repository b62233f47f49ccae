/*
 * Converts ImagePageControlStyle to and from a JSON object holding two colors and two images.
 * Reading walks the object once, storing each recognized key in a nullable local and skipping
 * others, then requires all four before constructing the style. Writing emits the four keys in
 * list order. Color values go through a ColorVariants adapter and image values through an Image
 * adapter, both obtained from Moshi when this adapter is constructed.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageControlStyle_ImagePageControlStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageControlStyle.ImagePageControlStyle>() {
  /**
   * selectName returns the index of the matched name here, so 0 and 1 are colors and 2 and 3 are
   * images; the when branches rely on this order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("normalColor", "currentColor", "normalImage", "currentImage")

  private val colorVariantsAdapter: JsonAdapter<ColorVariants> =
      moshi.adapter(ColorVariants::class.java, emptySet(), "normalColor")

  /**
   * One Image adapter is shared by both image fields.
   */
  private val imageAdapter: JsonAdapter<Image> =
      moshi.adapter(Image::class.java, emptySet(), "normalImage")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "PageControlStyle.ImagePageControlStyle" + ")"

  override fun fromJson(reader: JsonReader): PageControlStyle.ImagePageControlStyle {
    var normalColor: ColorVariants? = null
    var currentColor: ColorVariants? = null
    var normalImage: Image? = null
    var currentImage: Image? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A key whose value is JSON null throws unexpectedNull right away, and a duplicate key
        // replaces the earlier value.
        0 -> normalColor = this.colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("normalColor", "normalColor", reader)
        1 -> currentColor = this.colorVariantsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentColor", "currentColor", reader)
        2 -> normalImage = this.imageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("normalImage", "normalImage", reader)
        3 -> currentImage = this.imageAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currentImage", "currentImage", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required keys are checked in declaration order, so an object lacking both images reports
    // normalImage first.
    reader.endObject()
    return PageControlStyle.ImagePageControlStyle(
        normalColor = normalColor ?: throw Util.missingProperty("normalColor", "normalColor", reader),
        currentColor = currentColor ?: throw Util.missingProperty("currentColor", "currentColor", reader),
        normalImage = normalImage ?: throw Util.missingProperty("normalImage", "normalImage", reader),
        currentImage = currentImage ?: throw Util.missingProperty("currentImage", "currentImage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PageControlStyle.ImagePageControlStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The output key order matches the options list, though reading accepts keys in any order.
    writer.beginObject()
    writer.name("normalColor")
    this.colorVariantsAdapter.toJson(writer, value_.normalColor)
    writer.name("currentColor")
    this.colorVariantsAdapter.toJson(writer, value_.currentColor)
    writer.name("normalImage")
    this.imageAdapter.toJson(writer, value_.normalImage)
    writer.name("currentImage")
    this.imageAdapter.toJson(writer, value_.currentImage)
    writer.endObject()
  }
}
