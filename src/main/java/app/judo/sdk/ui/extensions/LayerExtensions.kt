/*
 * Adjusts a layer's geometry in place: padding offsets its origin, and a mask node becomes a mask
 * path placed relative to the layer.
 */
package app.judo.sdk.ui.extensions

import android.content.Context
import app.judo.sdk.api.models.Appearance
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.MaskPath
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Padding
import app.judo.sdk.api.models.Rectangle

/** Moves the layer's content inside its padding. */
fun Layer.adjustPositionForPadding(context: Context, padding: Padding?) {
    padding ?: return
    // Only leading and top move the origin, converted from dp; for example, leading 8 at density 2
    // adds 16 to x.
    sizeAndCoordinates.x += Dp(padding.leading).toPx(context)
    sizeAndCoordinates.y += Dp(padding.top).toPx(context)
}

/**
 * Sets the layer's mask path from its mask node: a rectangle mask gives its frame, corner radius
 * and opacity; no mask gives an empty path.
 */
fun Layer.setMaskPathFromMask(context: Context, mask: Node?, appearance: Appearance) {
    // Mask offsets are relative to the layer, so a mask at x 50 on a layer at x 30 gives 20. Only
    // the corner radius is converted from dp.
    maskPath = when (mask) {
        is Rectangle -> MaskPath(
            x = mask.sizeAndCoordinates.x - sizeAndCoordinates.x,
            y = mask.sizeAndCoordinates.y - sizeAndCoordinates.y,
            width = mask.sizeAndCoordinates.width,
            height = mask.sizeAndCoordinates.height,
            cornerRadius = Dp(mask.cornerRadius).toPx(context),
            opacity = mask.opacity,
        )
        else -> MaskPath()
    }
}

/** The displayable area of a masked layer, or null when it has no mask. */
fun Layer.calculateDisplayableAreaFromMaskPath(context: Context): MaskPath? =
    maskPath.takeIf { it.width > 0.0f && it.height > 0.0f }
