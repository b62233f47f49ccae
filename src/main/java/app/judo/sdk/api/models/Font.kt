/*
 * Three font kinds: a dynamic text style with emphases, a fixed weight and size, or a custom font
 * name with a size; each reports isDynamic and has a generated adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

sealed class Font {
    abstract val isDynamic: Boolean

    @JsonClass(generateAdapter = true)
    data class Dynamic(val textStyle: String, override val isDynamic: Boolean, val emphases: Emphases) : Font()

    @JsonClass(generateAdapter = true)
    data class Fixed(val weight: FontWeight, val size: Float, override val isDynamic: Boolean) : Font()

    @JsonClass(generateAdapter = true)
    data class Custom(val size: Float, val fontName: String, override val isDynamic: Boolean) : Font()
}
