/*
 * Positions a scroll container's direct children, its background and its overlay, then lays out
 * each child's own subtree. If the frame has an alignment, each child is first shifted across the
 * scroll axis by the gap between the container size and the content size. Each child is then
 * shifted again by padding chosen from the axis and alignment. Both shifts change child.x and
 * child.y in place. Last, the container's own x and y become global by adding the parent origin
 * and the scroll offset, and each child is laid out from origin (0, 0), so children keep
 * coordinates relative to the container.
 */
package app.judo.sdk.ui.layout.composition.positioning

import android.content.Context
import app.judo.sdk.api.models.Alignment
import app.judo.sdk.api.models.Axis
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.computePosition
import app.judo.sdk.ui.layout.composition.computeSingleNodeCoordinates
import app.judo.sdk.ui.layout.composition.computeSingleNodeRelativePosition
import app.judo.sdk.ui.layout.composition.x
import app.judo.sdk.ui.layout.composition.y

/**
 * Reads width, height, contentWidth and contentHeight from sizeAndCoordinates, so the container's
 * sizes must already be computed before this runs; point is the parent's global origin, added to
 * this container's local x and y.
 */
fun ScrollContainer.computePosition(
    context: Context, 
    treeNode: TreeNode,
    point: FloatPoint
) {
    // Scroll offsets are in dp and are converted to pixels; a missing offset or a missing
    // component gives 0f, so an unscrolled container adds nothing below.
    val scrollOffsetX = this.offset?.x?.let { Dp(it).toPx(context) } ?: 0f
    val scrollOffsetY = this.offset?.y?.let { Dp(it).toPx(context) } ?: 0f
    
    // Every child gets the alignment shift and then the padding shift, each added to whatever x
    // and y the child already holds.
    treeNode.children.forEach { child ->
        if (this.frame?.alignment !== null) {
            // Steal alignment from [Frame]
            if (this.axis == Axis.VERTICAL) {
                // On a vertical axis, alignment moves children horizontally. Centered cases add
                // half the spare width and trailing cases add all of it; for example, width 300
                // and contentWidth 200 give +50 for CENTER and +100 for TOP_TRAILING. Alignments
                // not listed fall to else and leave x unchanged.
                when (this.frame?.alignment) {
                    Alignment.TOP -> {
                        child.x = child.x + ((this.sizeAndCoordinates.width - this.sizeAndCoordinates.contentWidth) / 2)
                    }
                    Alignment.TOP_TRAILING -> {
                        child.x = child.x + (this.sizeAndCoordinates.width - this.sizeAndCoordinates.contentWidth)
                    }
                    Alignment.BOTTOM -> {
                        child.x = child.x + ((this.sizeAndCoordinates.width - this.sizeAndCoordinates.contentWidth) / 2)
                    }
                    Alignment.BOTTOM_TRAILING -> {
                        child.x = child.x + this.sizeAndCoordinates.width -  this.sizeAndCoordinates.contentWidth
                    }
                    Alignment.TRAILING -> {
                        child.x = child.x + this.sizeAndCoordinates.width -  this.sizeAndCoordinates.contentWidth
                    }
                    Alignment.CENTER -> {
                        child.x = child.x + (this.sizeAndCoordinates.width - this.sizeAndCoordinates.contentWidth ) / 2
                    }
                    else -> {}
                }
            }
            else {
                // On a horizontal axis, alignment moves children vertically. The bottom cases add
                // all of height minus contentHeight, and LEADING, TRAILING and CENTER add half of
                // it. Alignments not listed leave y unchanged.
                when(this.frame?.alignment) {
                    Alignment.BOTTOM -> {
                        child.y = child.y + this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight
                    }
                    Alignment.BOTTOM_LEADING -> {
                        child.y = child.y + this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight
                    }
                    Alignment.BOTTOM_TRAILING -> {
                        child.y = child.y + this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight
                    }
                    Alignment.LEADING ->  {
                        child.y = child.y + (this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight) / 2
                    }
                    Alignment.TRAILING ->  {
                        child.y = child.y + (this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight) / 2
                    }
                    Alignment.CENTER -> {
                        child.y = child.y + (this.sizeAndCoordinates.height - this.sizeAndCoordinates.contentHeight) / 2
                    }
                    else -> {}
                }
            }
        }
        // Half the difference between leading and trailing padding in pixels. With leading 16 and
        // trailing 8 this is (16 - 8) / 2 = 4, and it is 0 when both are missing or equal;
        // centered alignments use it so the content sits midway between the two insets.
        val paddingHorizontal = ((this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f) -
                (this.padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f)) / 2
        // Same half difference for top and bottom padding, used by the vertically centered cases
        // on a horizontal axis.
        val paddingVertical = ((this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f) -
                (this.padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f)) / 2
        
        val alignment = this.frame?.alignment
        // On a vertical axis, every listed case adds top padding to y. For x, leading variants and
        // null add leading padding, trailing variants subtract trailing padding, and TOP, BOTTOM
        // and CENTER add paddingHorizontal.
        if (this.axis == Axis.VERTICAL) {
            when(alignment) {
                // With no frame alignment, padding acts as a plain top-leading inset.
                null -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TOP -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + paddingHorizontal
                }
                Alignment.TOP_LEADING -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TOP_TRAILING -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x - (this.padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM -> {
                    child.x = child.x + paddingHorizontal
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM_LEADING -> {
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM_TRAILING -> {
                    child.x = child.x - (this.padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f)
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.LEADING ->  {
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TRAILING ->  {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x - (this.padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.CENTER -> {
                    child.x = child.x + paddingHorizontal
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                }
                else -> { }
            }
        }
        else {
            // On a horizontal axis, every listed case adds leading padding to x. For y, null and
            // top variants add top padding, bottom variants subtract bottom padding, and LEADING,
            // TRAILING and CENTER add paddingVertical.
            when(alignment) {
                null -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TOP -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TOP_LEADING -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.TOP_TRAILING -> {
                    child.y = child.y + (this.padding?.top?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM -> {
                    child.y = child.y - (this.padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM_LEADING -> {
                    child.y = child.y - (this.padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.BOTTOM_TRAILING -> {
                    child.y = child.y - (this.padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f)
                    child.x = child.x +  (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.LEADING -> {
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                    child.y = child.y + paddingVertical
                }
                Alignment.TRAILING -> {
                    child.y = child.y + paddingVertical
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                }
                Alignment.CENTER -> {
                    child.x = child.x + (this.padding?.leading?.let { Dp(it).toPx(context) } ?: 0f)
                    child.y = child.y + paddingVertical
                }
                else -> { }
            }
        }
    }
    // Background and overlay are given the container's full width and height with their own
    // alignment, not the content size.
    this.background?.node?.computeSingleNodeRelativePosition(this.sizeAndCoordinates.width, this.sizeAndCoordinates.height, this.background?.alignment)
    this.overlay?.node?.computeSingleNodeRelativePosition(this.sizeAndCoordinates.width, this.sizeAndCoordinates.height, this.overlay?.alignment)

    // Calculate Background & Overlay coordinates
    this.background?.node?.computeSingleNodeCoordinates(context, FloatPoint(this.x + point.x + scrollOffsetX, this.y + point.y + scrollOffsetY))
    // Both use the same global origin that the container is moved to below. This must run while
    // this.x and this.y still hold local values; if it ran after the update, point and the scroll
    // offset would be counted twice.
    this.overlay?.node?.computeSingleNodeCoordinates(context, FloatPoint(this.x + point.x + scrollOffsetX, this.y + point.y + scrollOffsetY))
    
    // Apply global positioning
    this.x = this.x + point.x + scrollOffsetX
    // After this line the container's x and y are global and include the scroll offset, so this
    // function is not idempotent: running it twice would shift the container, its children and its
    // decorations again.
    this.y = this.y + point.y + scrollOffsetY
    // Origin (0, 0) keeps each child's coordinates relative to this container instead of adding
    // its global position. The cast requires every child value to be a Layer, and the call
    // dispatches to that layer's own computePosition for its subtree.
    treeNode.children.forEach { subtree ->
        (subtree.value as Layer).computePosition(context, subtree, FloatPoint(0f, 0f))
    }
}
