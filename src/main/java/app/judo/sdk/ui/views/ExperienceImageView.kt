/*
 * Shows an experience image with the node's resizing mode mapped to an image scale type. When a
 * mask is given, the image is clipped to the mask's rounded rectangle while drawing.
 */
package app.judo.sdk.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatImageView
import app.judo.sdk.api.models.MaskPath
import app.judo.sdk.api.models.ResizingMode
import app.judo.sdk.api.models.Shadow
import app.judo.sdk.ui.layout.Resolvers

/**
 * An image of an experience, clipped to its mask's displayable area when it has one.
 */
class ExperienceImageView(
    context: Context,
    private val resolvers: Resolvers,
    private val shadow: Shadow?,
    private val resizingMode: ResizingMode,
    private val maskPath: MaskPath?,
) : AppCompatImageView(context) {

    init {
        scaleType = when (resizingMode) {
            ResizingMode.SCALE_TO_FIT -> ScaleType.FIT_CENTER
            ResizingMode.SCALE_TO_FILL -> ScaleType.CENTER_CROP
            ResizingMode.STRETCH -> ScaleType.FIT_XY
            // Both tile and original map to centring the image at its own size, so no repeat is
            // drawn.
            ResizingMode.TILE, ResizingMode.ORIGINAL -> ScaleType.CENTER
        }
        // The shadow's blur is used directly as the view's elevation, which is in pixels.
        shadow?.let { elevation = it.blur.toFloat() }
    }

    override fun onDraw(canvas: Canvas) {
        val mask = maskPath
        // A mask with zero or negative width or height draws the image unclipped.
        if (mask != null && mask.width > 0 && mask.height > 0) {
            val path = Path().apply {
                addRoundRect(RectF(mask.x, mask.y, mask.x + mask.width, mask.y + mask.height), mask.cornerRadius, mask.cornerRadius, Path.Direction.CW)
            }
            // Saving and restoring around the clip keeps it from affecting anything drawn on this
            // canvas afterwards.
            canvas.save()
            canvas.clipPath(path)
            super.onDraw(canvas)
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
