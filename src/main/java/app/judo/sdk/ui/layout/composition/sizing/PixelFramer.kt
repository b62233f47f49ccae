/*
 * Converts a layer's frame from dp to pixels for layout, field by field, keeping null fields null
 * and a missing frame null.
 */
package app.judo.sdk.ui.layout.composition.sizing

import android.content.Context
import app.judo.sdk.api.models.Frame
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.MaxHeight
import app.judo.sdk.api.models.MaxWidth
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx

/** The layer's frame in pixels; null when it has none. */
class PixelFramer(private val frame: Frame?) {
    fun getPixelFrame(context: Context): Frame? = frame?.let { frame ->
        fun px(dp: Float?) = dp?.let { Dp(it).toPx(context) }
        // Only finite maximums are scaled; any other max width or height, and the alignment, is
        // carried over unchanged.
        Frame(
            width = px(frame.width),
            height = px(frame.height),
            minWidth = px(frame.minWidth),
            maxWidth = (frame.maxWidth as? MaxWidth.Finite)?.let { MaxWidth.Finite(px(it.value)!!) } ?: frame.maxWidth,
            minHeight = px(frame.minHeight),
            maxHeight = (frame.maxHeight as? MaxHeight.Finite)?.let { MaxHeight.Finite(px(it.value)!!) } ?: frame.maxHeight,
            alignment = frame.alignment,
        )
    }
}

/**
 * Builds a fresh framer on each access; the conversion runs only when getPixelFrame is called with
 * a context.
 */
val Layer.pxFramer: PixelFramer get() = PixelFramer(frame)
