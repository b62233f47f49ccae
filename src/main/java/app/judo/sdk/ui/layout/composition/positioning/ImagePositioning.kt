package app.judo.sdk.ui.layout.composition.positioning

import android.content.Context
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.Image
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.adjustPositionForPadding
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.computeSingleNodeCoordinates
import app.judo.sdk.ui.layout.composition.computeSingleNodeRelativePosition
import app.judo.sdk.ui.layout.composition.setFrameAlignment
import app.judo.sdk.ui.layout.composition.x
import app.judo.sdk.ui.layout.composition.y

/**
 * Computes the position of an `Image` composable.
 *
 * @param context The context used for resource access.
 * @param point The position of the parent composable.
 */
internal fun Image.computePosition(
    context: Context,
    point: FloatPoint
) {
    // A missing offset, or a missing axis within it, contributes 0 px, so the element sits exactly
    // at its parent-relative position.
    val offsetX = offset?.x?.let { Dp(it).toPx(context) } ?: 0.0f
    val offsetY = offset?.y?.let { Dp(it).toPx(context) } ?: 0.0f

    // Compute relative positions for background and overlay
    background?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, background!!.alignment)
    // Relative positions must be computed before coordinates below, since the coordinate step
    // builds on them; the !! holds because node was just found non-null.
    overlay?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, overlay!!.alignment)

    // Resolve coordinates of all background and overlay elements
    background?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))
    // Background and overlay get the element's origin before its own x and y are shifted, so the
    // sum is written out here rather than read back after the update.
    overlay?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))

    // Alignment within the frame is applied first so the parent point and offset are added on top
    // of it.
    setFrameAlignment()
    x = x + point.x + offsetX
    y = y + point.y + offsetY

    // Padding is applied last, after the absolute position is known.
    adjustPositionForPadding(context, padding = padding)
}
