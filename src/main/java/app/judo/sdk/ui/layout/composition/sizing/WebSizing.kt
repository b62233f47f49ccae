/*
 * Works out the pixel size of a WebView node within its parent's constraints, stores it in
 * sizeAndCoordinates, and then sizes its background and overlay nodes to match. The frame from
 * pxFramer settles each axis. An infinite parent axis takes the minimum or a fixed size, or stays
 * infinite. A finite parent axis is clamped between the minimum and maximum. When aspectRatio is
 * set, the settled box is shrunk to fit that ratio; otherwise infinite axes collapse to zero.
 * Padding is converted from dp to px and subtracted to give the content size.
 */
package app.judo.sdk.ui.layout.composition.sizing

import android.content.Context
import app.judo.sdk.api.models.MaxHeight
import app.judo.sdk.api.models.MaxWidth
import app.judo.sdk.api.models.WebView
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.Dimension
import app.judo.sdk.ui.layout.composition.Dimensions
import app.judo.sdk.ui.layout.composition.computeSingleNodeSize
import app.judo.sdk.ui.layout.composition.rootNodeHeight
import app.judo.sdk.ui.layout.composition.rootNodeWidth
import app.judo.sdk.ui.layout.composition.TreeNode

/**
 * Mutates the receiver's sizeAndCoordinates. treeNode is used only to read the root node's size
 * and to pass on to child sizing.
 */
fun WebView.computeSize(context: Context, treeNode: TreeNode, parentConstraints: Dimensions) {
    val pixelFrame = pxFramer.getPixelFrame(context)

    // Apply frame constraints to get the actual dimensions the WebView should take
    val resultHeight = when (parentConstraints.height) {
        is Dimension.Inf -> {
            // When height is infinite, apply constraints
            when {
                // Branch order decides precedence: minHeight beats everything, and any maxHeight
                // leaves the axis infinite even when a fixed height is also set.
                pixelFrame?.minHeight != null -> Dimension.Value(pixelFrame.minHeight)
                pixelFrame?.maxHeight is MaxHeight.Finite -> Dimension.Inf
                pixelFrame?.maxHeight is MaxHeight.Infinite -> Dimension.Inf
                pixelFrame?.height != null -> Dimension.Value(pixelFrame.height)
                else -> Dimension.Inf
            }
        }
        is Dimension.Value -> {
            // When height is finite, apply min/max constraints
            when {
                // Clamps the parent value to max, then raises it to min, so min wins when the two
                // conflict. Parent 500, max 300, min 100 gives 300; min 400 with max 300 gives
                // 400.
                pixelFrame?.minHeight != null && pixelFrame?.maxHeight is MaxHeight.Finite ->
                    Dimension.Value(maxOf(minOf(parentConstraints.height.value, pixelFrame.maxHeight.value), pixelFrame.minHeight))
                // The parent value is only ever raised here: parent 50 with min 80 gives 80, and
                // parent 200 stays 200.
                pixelFrame?.minHeight != null ->
                    Dimension.Value(maxOf(parentConstraints.height.value, pixelFrame.minHeight))
                pixelFrame?.maxHeight is MaxHeight.Finite ->
                    Dimension.Value(minOf(pixelFrame.maxHeight.value, parentConstraints.height.value))
                pixelFrame?.maxHeight is MaxHeight.Infinite ->
                    Dimension.Value(parentConstraints.height.value)
                // A fixed height is used only when the frame sets no min or max height.
                pixelFrame?.height != null ->
                    Dimension.Value(pixelFrame.height)
                else ->
                    Dimension.Value(parentConstraints.height.value)
            }
        }
    }

    // Width follows the same branch order as height, using minWidth, MaxWidth and width.
    val resultWidth = when (parentConstraints.width) {
        is Dimension.Inf -> {
            // When width is infinite, apply constraints
            when {
                pixelFrame?.minWidth != null -> Dimension.Value(pixelFrame.minWidth)
                pixelFrame?.maxWidth is MaxWidth.Finite -> Dimension.Inf
                pixelFrame?.maxWidth is MaxWidth.Infinite -> Dimension.Inf
                pixelFrame?.width != null -> Dimension.Value(pixelFrame.width)
                else -> Dimension.Inf
            }
        }
        is Dimension.Value -> {
            // When width is finite, apply min/max constraints
            when {
                pixelFrame?.minWidth != null && pixelFrame?.maxWidth is MaxWidth.Finite ->
                    Dimension.Value(maxOf(minOf(parentConstraints.width.value, pixelFrame.maxWidth.value), pixelFrame.minWidth))
                pixelFrame?.minWidth != null ->
                    Dimension.Value(maxOf(parentConstraints.width.value, pixelFrame.minWidth))
                pixelFrame?.maxWidth is MaxWidth.Finite ->
                    Dimension.Value(minOf(pixelFrame.maxWidth.value, parentConstraints.width.value))
                pixelFrame?.maxWidth is MaxWidth.Infinite ->
                    Dimension.Value(parentConstraints.width.value)
                pixelFrame?.width != null ->
                    Dimension.Value(pixelFrame.width)
                else ->
                    Dimension.Value(parentConstraints.width.value)
            }
        }
    }

    // Special handling for aspect ratio
    aspectRatio?.let { webAspectRatio ->
        val widthValue = resultWidth
        val heightValue = resultHeight

        // Handle infinite dimensions by creating reasonable bounds for aspect ratio calculation
        val widthInfinite = widthValue is Dimension.Inf
        val heightInfinite = heightValue is Dimension.Inf

        // An infinite axis becomes 10000 px, so the fit below is bounded by the other axis. Width
        // Inf, height 200 and ratio 2 gives 10000/2 = 5000 > 200, so the box becomes 400 x 200.
        var computedWidth = when (widthValue) {
            is Dimension.Inf -> 10000f // Large value for infinite width
            is Dimension.Value -> widthValue.value
        }
        var computedHeight = when (heightValue) {
            is Dimension.Inf -> 10000f // Large value for infinite height
            is Dimension.Value -> heightValue.value
        }

        // Both dimensions are infinite: use root node size as reference while preserving aspect ratio
        if (widthInfinite && heightInfinite) {
            // Only the limiting root axis replaces its 10000. Root 1080 x 1920 with ratio 0.5
            // gives 1080/0.5 = 2160 > 1920, so the height becomes 1920 and the fit yields 960 x
            // 1920.
            if ((rootNodeWidth(treeNode) / webAspectRatio) <= rootNodeHeight(treeNode)) {
                computedWidth = rootNodeWidth(treeNode)
            } else {
                computedHeight = rootNodeHeight(treeNode)
            }
        }

        // The ratio is width over height. If the full width fits at that ratio, width limits the
        // box; otherwise height does and width is derived from it.
        val resultBounds = if ((computedWidth / webAspectRatio) <= computedHeight) {
            computedWidth to (computedWidth / webAspectRatio)
        } else {
            (webAspectRatio * computedHeight) to computedHeight
        }

        // Apply padding constraints
        val leftPadding = padding?.let { Dp(it.leading).toPx(context) } ?: 0f
        val rightPadding = padding?.let { Dp(it.trailing).toPx(context) } ?: 0f
        val topPadding = padding?.let { Dp(it.top).toPx(context) } ?: 0f
        val bottomPadding = padding?.let { Dp(it.bottom).toPx(context) } ?: 0f

        // The outer width and height include padding; only the content size excludes it.
        val finalWidth = resultBounds.first - (leftPadding + rightPadding)
        val finalHeight = resultBounds.second - (topPadding + bottomPadding)

        sizeAndCoordinates = sizeAndCoordinates.copy(
            width = resultBounds.first,
            height = resultBounds.second,
            contentWidth = finalWidth,
            contentHeight = finalHeight
        )
    } ?: run {
        // Handle non-aspect ratio sizing; infinite dimensions collapse to zero
        val computedWidth = when (resultWidth) {
            is Dimension.Inf -> 0f
            is Dimension.Value -> resultWidth.value
        }
        // With no aspect ratio, an axis still infinite after frame resolution is sized 0.
        val computedHeight = when (resultHeight) {
            is Dimension.Inf -> 0f
            is Dimension.Value -> resultHeight.value
        }

        // Padding in pixels
        val leftOffset = padding?.let { Dp(it.leading).toPx(context) } ?: 0f
        val rightOffset = padding?.let { Dp(it.trailing).toPx(context) } ?: 0f
        val topOffset = padding?.let { Dp(it.top).toPx(context) } ?: 0f
        val bottomOffset = padding?.let { Dp(it.bottom).toPx(context) } ?: 0f

        // Content area is the full size minus padding
        val contentWidthValue = computedWidth - leftOffset - rightOffset
        val contentHeightValue = computedHeight - topOffset - bottomOffset

        // Written before the background and overlay are sized, because they read these values.
        sizeAndCoordinates = sizeAndCoordinates.copy(
            width = computedWidth,
            height = computedHeight,
            contentWidth = contentWidthValue,
            contentHeight = contentHeightValue
        )
    }

    // Compute sizes for background and overlay nodes
    // Use the calculated dimensions to determine their sizes
    background?.node?.let { bgNode ->
        computeSingleNodeSize(bgNode, context, treeNode, sizeAndCoordinates.width, sizeAndCoordinates.height)
    }

    // The overlay receives the same outer size as the background, not the content size.
    overlay?.node?.let { overlayNode ->
        computeSingleNodeSize(overlayNode, context, treeNode, sizeAndCoordinates.width, sizeAndCoordinates.height)
    }
}
