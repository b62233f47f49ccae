package app.judo.sdk.ui.layout.composition.positioning

import android.content.Context
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.HorizontalAlignment
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.VStack
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.adjustPositionForPadding
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.computePosition
import app.judo.sdk.ui.layout.composition.computeSingleNodeCoordinates
import app.judo.sdk.ui.layout.composition.computeSingleNodeRelativePosition
import app.judo.sdk.ui.layout.composition.height
import app.judo.sdk.ui.layout.composition.setFrameAlignment
import app.judo.sdk.ui.layout.composition.width
import app.judo.sdk.ui.layout.composition.x
import app.judo.sdk.ui.layout.composition.y

/**
 * Computes the positions of elements in a vertical stack (`VStack`) and recursively computes positions for child elements.
 *
 * @param context The context used for resource access.
 * @param treeNode The hierarchical representation of the stack.
 * @param point The position of the parent element.
 */
internal fun VStack.computePosition(
    context: Context,
    treeNode: TreeNode,
    point: FloatPoint
) {
    // Running top edge for the next child, relative to the stack.
    var childY = 0.0f
    val offsetX = offset?.x?.let { Dp(it).toPx(context) } ?: 0.0f
    val offsetY = offset?.y?.let { Dp(it).toPx(context) } ?: 0.0f

    // Determine the maximum width of child elements
    val maxWidth = treeNode.children.maxOfOrNull { it.width } ?: 0.0f

    // Calculate spacing between elements
    val verticalSpacing = Dp(spacing).toPx(context)

    // Compute positions and alignment for child elements
    for (i in treeNode.children.indices) {
        // Children are stacked in list order, so reordering the list reorders them on screen.
        val node = treeNode.children[i]
        // Added to, not assigned, so any offset the child already holds is kept.
        node.y += childY

        // Apply horizontal alignment
        when (alignment) {
            HorizontalAlignment.LEADING -> node.x += 0.0f
            // Example: maxWidth 200 and child width 120 shift the child right by 80, or by 40 when
            // centred.
            HorizontalAlignment.TRAILING -> node.x += (maxWidth - node.width)
            HorizontalAlignment.CENTER -> node.x += (maxWidth - node.width) / 2.0f
        }

        // Update the vertical offset for the next child
        childY += node.height
        // Spacing goes only between children, so three children of height 50 with spacing 10 take
        // 170 px.
        if (i != treeNode.children.lastIndex) {
            childY += verticalSpacing
        }
    }

    // Compute relative positions for background and overlay
    background?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, background!!.alignment)
    // The !! holds because node was just found non-null.
    overlay?.node?.computeSingleNodeRelativePosition(sizeAndCoordinates.width, sizeAndCoordinates.height, overlay!!.alignment)

    background?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))
    // The stack's origin is summed inline because x and y are not yet updated at this point.
    overlay?.node?.computeSingleNodeCoordinates(context, FloatPoint(x = x+point.x+offsetX, y = y+point.y+offsetY))

    // Position the stack itself
    setFrameAlignment()
    x = x + point.x + offsetX
    y = y + point.y + offsetY

    // Children are placed only after padding, so their positions include the stack's padded
    // origin.
    adjustPositionForPadding(context, this.padding)

    // Compute positions for child elements relative to the stack
    treeNode.children.forEach {
        (it.value as Layer).computePosition(
            context = context,
            treeNode = it,
            point = FloatPoint(x, y)
        )
    }
}
