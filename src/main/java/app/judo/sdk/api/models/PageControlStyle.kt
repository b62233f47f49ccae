/*
 * Defines the closed set of page-indicator styles: four fixed looks carrying no data, a custom
 * look carrying normal and current colors, and an image look adding a normal and current image to
 * those colors. Each subclass is marked for Moshi and has its own adapter.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonClass

sealed class PageControlStyle {

    /**
     * These four are plain classes, not data classes, so two instances compare equal only when
     * they are the same object.
     */
    @JsonClass(generateAdapter = true)
    class DefaultPageControlStyle : PageControlStyle()

    @JsonClass(generateAdapter = true)
    class LightPageControlStyle : PageControlStyle()

    @JsonClass(generateAdapter = true)
    class DarkPageControlStyle : PageControlStyle()

    @JsonClass(generateAdapter = true)
    class InvertedPageControlStyle : PageControlStyle()

    @JsonClass(generateAdapter = true)
    data class CustomPageControlStyle(
        val normalColor: ColorVariants,
        val currentColor: ColorVariants,
    ): PageControlStyle()

    @JsonClass(generateAdapter = true)
    data class ImagePageControlStyle(
        val normalColor: ColorVariants,
        val currentColor: ColorVariants,
        val normalImage: Image,
        val currentImage: Image,
    ): PageControlStyle()
}
