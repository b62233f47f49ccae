package app.judo.sdk.ui.layout.composition.positioning

import android.content.Context
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.Text
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.adjustPositionForPadding
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.computeSingleNodeCoordinates
import app.judo.sdk.ui.layout.composition.computeSingleNodeRelativePosition
import app.judo.sdk.ui.layout.composition.setFrameAlignment
import app.judo.sdk.ui.layout.composition.x
import app.judo.sdk.ui.layout.composition.y

/**
 * Computes the position of a `Text` composable.
 *
 * @param context The context used for resource access.
 * @param point The position of the parent composable.
 */
internal fun Text.computePosition(
    context: Context,
    point: FloatPoint
) {
    // A missing offset, or a missing axis within it, contributes 0 px.
    val offsetX = offset?.x?.let { Dp(it).toPx(context) } ?: 0.0f
    val offsetY = offset?.y?.let { Dp(it).toPx(context) } ?: 0.0f

    // Compute relative positions for background and overlay
    background?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, background!!.alignment)
    // Relative positions come first because the coordinate step below builds on them; the !! holds
    // since node was already found non-null.
    overlay?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, overlay!!.alignment)

    // Resolve coordinates of all background and overlay elements
    background?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))
    // The origin is summed inline because x and y are not yet updated at this point.
    overlay?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))

    // Frame alignment is applied before adding the parent point and offset.
    setFrameAlignment()
    x = x + point.x + offsetX
    y = y + point.y + offsetY

    // Padding is applied last, once the absolute position is set.
    adjustPositionForPadding(context, padding = padding)
}
