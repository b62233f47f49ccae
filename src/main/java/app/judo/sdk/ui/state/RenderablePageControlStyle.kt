package app.judo.sdk.ui.state

import app.judo.sdk.api.models.ColorVariants

/**
 * The [RenderablePageControlStyle] is a base class that represents any of the page control styles that can be mapped to
 * the running mobile environment.
 */
public sealed class RenderablePageControlStyle {

    /**
     * This class gets used by the renderer to determine if the default style of the [PageControl] should be used.
     *
     * @see PageControl
     */
    public object DefaultPageControlStyle : RenderablePageControlStyle()

    /**
     * This class gets used by the renderer to determine if the light page control style of the [PageControl] should
     * be used.
     *
     * @see PageControl
     */
    public object LightPageControlStyle : RenderablePageControlStyle()

    /**
     * This class gets used by the renderer to determine if the dark page control style of the [PageControl] should
     * be used.
     *
     * @see PageControl
     */
    public object DarkPageControlStyle : RenderablePageControlStyle()

    /**
     * This class gets used by the renderer to determine if the inverted page control style of the [PageControl] should
     * be used.
     *
     * @see PageControl
     */
    public object InvertedPageControlStyle : RenderablePageControlStyle()

    /**
     * The [CustomPageControlStyle] holds two color schemes. One is for the normally inactive pages while the second one
     * is for the currently active page.
     *
     * @property normalColor The squiggle color for all normal pages.
     * @property currentColor The squiggle color of the current page.
     *
     * @see PageControl
     */
    public data class CustomPageControlStyle(
        val normalColor: ColorVariants,
        val currentColor: ColorVariants,
    ) : RenderablePageControlStyle()

    /**
     * The [ImagePageControlStyle] replaces the squiggle for all or the current page with an image.
     *
     * @property normalColor The squiggle color for all normal pages.
     * @property currentColor The squiggle color of the current page.
     * @property normalImage The image that should be used behind every normal page squiggle.
     * @property currentImage The image that should be used behind the current page squiggle.
     *
     * @see PageControl
     */
    public data class ImagePageControlStyle(
        val normalColor: ColorVariants,
        val currentColor: ColorVariants,

        val normalImage: ImageRenderable,
        val currentImage: ImageRenderable,
    ) : RenderablePageControlStyle()
}
