/*
 * Computes a video node's outer width and height, plus a content size reduced by padding, from the
 * parent's constraints, an optional pixel frame and an optional aspect ratio, then sizes its
 * background and overlay nodes inside that result. Each axis is first turned into a finite bound
 * or Dimension.Inf from the frame's minimum, maximum and fixed values. Without an aspect ratio
 * those bounds become the size directly. With one, the bounds are fitted to the ratio and then
 * overridden per axis by frame values. The result is written to sizeAndCoordinates, which the
 * background and overlay calls read, so they must run after it is assigned.
 */
package app.judo.sdk.ui.layout.composition.sizing

import android.content.Context

import app.judo.sdk.api.models.MaxHeight
import app.judo.sdk.api.models.MaxWidth
import app.judo.sdk.api.models.Video
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.Dimension
import app.judo.sdk.ui.layout.composition.Dimensions
import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.computeSingleNodeSize
import app.judo.sdk.ui.layout.composition.rootNodeHeight
import app.judo.sdk.ui.layout.composition.rootNodeWidth

import kotlin.math.max
import kotlin.math.min

fun Video.computeSize(
    context: Context,
    treeNode: TreeNode,
    parentConstraints: Dimensions,
) {
    // When pixelFrame is null, every frame-derived value below is null and only the parent
    // constraint decides each axis.
    val pixelFrame = with(pxFramer){
        getPixelFrame(context)
    }

    val minHeightPx = pixelFrame?.minHeight
    val maxHeightPx = pixelFrame?.maxHeight
    val frameHeightPx = pixelFrame?.height
    val intrinsicMaxHeightPx = when (parentConstraints.height) {
        is Dimension.Value -> {
            when {
                // A minimum with a finite maximum clamps the parent height into that range, and
                // the minimum wins on conflict: parent 500, max 300, min 400 gives min(500, 300) =
                // 300, then max(300, 400) = 400.
                minHeightPx != null && maxHeightPx is MaxHeight.Finite -> {
                    val clamped = min(parentConstraints.height.value, maxHeightPx.value)
                    Dimension.Value(max(clamped, minHeightPx))
                }
                // A minimum alone can exceed the parent: parent 200, min 300 gives 300.
                minHeightPx != null -> Dimension.Value(max(parentConstraints.height.value, minHeightPx))
                maxHeightPx is MaxHeight.Finite -> Dimension.Value(min(maxHeightPx.value, parentConstraints.height.value))
                maxHeightPx is MaxHeight.Infinite -> Dimension.Value(parentConstraints.height.value)
                // A fixed frame height is reached only when no minimum is set and the maximum is
                // neither Finite nor Infinite, so any maximum takes precedence over it.
                frameHeightPx != null -> Dimension.Value(frameHeightPx)
                else -> Dimension.Value(parentConstraints.height.value)
            }
        }
        is Dimension.Inf -> {
            // Under an unbounded parent, only a minimum or a fixed height yields a finite bound,
            // and the minimum is checked first; either kind of maximum leaves the axis unbounded.
            when {
                minHeightPx != null -> Dimension.Value(minHeightPx)
                maxHeightPx is MaxHeight.Finite -> Dimension.Inf
                maxHeightPx is MaxHeight.Infinite -> Dimension.Inf
                frameHeightPx != null -> Dimension.Value(frameHeightPx)
                else -> Dimension.Inf
            }
        }
    }
    val minWidthPx = pixelFrame?.minWidth
    val maxWidthPx = pixelFrame?.maxWidth
    val frameWidthPx = pixelFrame?.width
    // Width follows the same branch order as height, using the parent's width and the MaxWidth
    // variants.
    val intrinsicMaxWidthPx = when (parentConstraints.width) {
        is Dimension.Value -> {
            when {
                minWidthPx != null && maxWidthPx is MaxWidth.Finite -> {
                    val clamped = min(parentConstraints.width.value, maxWidthPx.value)
                    Dimension.Value(max(clamped, minWidthPx))
                }
                minWidthPx != null -> Dimension.Value(max(parentConstraints.width.value, minWidthPx))
                maxWidthPx is MaxWidth.Finite -> Dimension.Value(min(maxWidthPx.value, parentConstraints.width.value))
                maxWidthPx is MaxWidth.Infinite -> Dimension.Value(parentConstraints.width.value)
                frameWidthPx != null -> Dimension.Value(frameWidthPx)
                else -> Dimension.Value(parentConstraints.width.value)
            }
        }
        is Dimension.Inf -> {
            when {
                minWidthPx != null -> Dimension.Value(minWidthPx)
                maxWidthPx is MaxWidth.Finite -> Dimension.Inf
                maxWidthPx is MaxWidth.Infinite -> Dimension.Inf
                frameWidthPx != null -> Dimension.Value(frameWidthPx)
                else -> Dimension.Inf
            }
        }
    }

    if (this.aspectRatio == null) {
        // With no aspect ratio, an unbounded axis collapses to 0 rather than growing.
        val intrinsicMaxWidthPxReal = when(intrinsicMaxWidthPx){
            Dimension.Inf -> 0f
            is Dimension.Value -> intrinsicMaxWidthPx.value
        }
        val intrinsicMaxHeightPxReal = when(intrinsicMaxHeightPx){
            Dimension.Inf -> 0f
            is Dimension.Value -> intrinsicMaxHeightPx.value
        }

        val leadingPx = padding?.leading?.let { Dp(it).toPx(context) } ?: 0f
        val trailingPx = padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f
        // Padding is converted from dp to pixels and subtracted without clamping, so content size
        // goes negative when padding exceeds the outer size.
        val intrinsicWidthPaddingCorrected = intrinsicMaxWidthPxReal - leadingPx - trailingPx
        val topPaddingPx = padding?.top?.let { Dp(it).toPx(context) } ?: 0f
        val bottomPaddingPx = padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f
        val intrinsicHeightPaddingCorrected = intrinsicMaxHeightPxReal - topPaddingPx - bottomPaddingPx

        sizeAndCoordinates = sizeAndCoordinates.copy(
            width = intrinsicMaxWidthPxReal,
            height = intrinsicMaxHeightPxReal,
            contentWidth = intrinsicWidthPaddingCorrected,
            contentHeight = intrinsicHeightPaddingCorrected
        )
    } else {
        // Use the constraint if finite, otherwise a large stand-in value for infinity
        var effectiveMaxWidthPx = when (intrinsicMaxWidthPx) {
            is Dimension.Value -> intrinsicMaxWidthPx.value
            is Dimension.Inf -> 10000f
        }
        var effectiveMaxHeightPx = when (intrinsicMaxHeightPx) {
            is Dimension.Value -> intrinsicMaxHeightPx.value
            is Dimension.Inf -> 10000f
        }

        // Unbounded in both directions: pick the axis to collapse from the root node's proportions
        if (intrinsicMaxWidthPx is Dimension.Inf && intrinsicMaxHeightPx is Dimension.Inf) {
            // For a positive ratio, zeroing either bound makes the fit below produce 0 by 0, so in
            // this case only the frame overrides further down can give the video a nonzero size.
            if (rootNodeWidth(treeNode) / this.aspectRatio <= rootNodeHeight(treeNode)) {
                effectiveMaxWidthPx = 0f
            } else {
                effectiveMaxHeightPx = 0f
            }
        }

        val leadingPx = padding?.leading?.let { Dp(it).toPx(context) } ?: 0f
        val trailingPx = padding?.trailing?.let { Dp(it).toPx(context) } ?: 0f
        val horizontalPadding = leadingPx + trailingPx
        val topPaddingPx = padding?.top?.let { Dp(it).toPx(context) } ?: 0f
        val bottomPaddingPx = padding?.bottom?.let { Dp(it).toPx(context) } ?: 0f
        val verticalPadding = topPaddingPx + bottomPaddingPx

        // Resolve aspect-locked dimensions that fit within the available space
        val (intrinsicWidthPx, intrinsicHeightPx) = if (effectiveMaxWidthPx / this.aspectRatio <= effectiveMaxHeightPx) {
            // Example with ratio 16/9 and bounds 400 by 600: 400 / 1.78 = 225 fits under 600,
            // giving 400 by 225. With bounds 400 by 200, 225 does not fit, so the else branch
            // gives 355.6 by 200.
            effectiveMaxWidthPx to effectiveMaxWidthPx / this.aspectRatio
        } else {
            this.aspectRatio * effectiveMaxHeightPx to effectiveMaxHeightPx
        }

        // Frame values override the aspect-locked size where given
        val finalIntrinsicWidthPx: Float? = when {
            frameWidthPx != null -> frameWidthPx
            // Taking the larger of the minimum and the fitted width can break the aspect ratio,
            // since the other axis is not adjusted.
            minWidthPx != null -> max(minWidthPx, intrinsicWidthPx)
            // An infinite maximum with a finite bound fills the whole bound instead of the fitted
            // width.
            maxWidthPx is MaxWidth.Infinite && intrinsicMaxWidthPx is Dimension.Value -> intrinsicMaxWidthPx.value
            else -> null
        }
        val finalIntrinsicHeightPx: Float? = when {
            frameHeightPx != null -> frameHeightPx
            minHeightPx != null -> max(minHeightPx, intrinsicHeightPx)
            maxHeightPx is MaxHeight.Infinite && intrinsicMaxHeightPx is Dimension.Value -> intrinsicMaxHeightPx.value
            else -> null
        }

        // Content size is taken from the fitted size, not from the overridden width and height.
        // When a frame override applies, contentWidth can differ from width minus padding.
        sizeAndCoordinates = sizeAndCoordinates.copy(
            width = finalIntrinsicWidthPx ?: intrinsicWidthPx,
            height = finalIntrinsicHeightPx ?: intrinsicHeightPx,
            contentWidth = intrinsicWidthPx - horizontalPadding,
            contentHeight = intrinsicHeightPx - verticalPadding
        )
    }

    // The background is sized against the video's final outer size, with this tree node as its
    // parent; the overlay below follows the same rule.
    background?.node?.let {
        computeSingleNodeSize(
            node = it,
            context = context,
            parentNode = treeNode,
            parentWidth = sizeAndCoordinates.width,
            parentHeight = sizeAndCoordinates.height
        )
    }
    overlay?.node?.let {
        computeSingleNodeSize(
            node = it,
            context = context,
            parentNode = treeNode,
            parentWidth = sizeAndCoordinates.width,
            parentHeight = sizeAndCoordinates.height
        )
    }
}
