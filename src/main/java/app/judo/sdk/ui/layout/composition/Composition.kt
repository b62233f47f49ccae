/*
 * Holds the geometry shared by layout. It has a constraint type for the sizes a parent offers, and
 * accessors that read and write a node's SizeAndCoordinates through its Layer or Screen. Its
 * helpers size, align and position backgrounds, overlays and layers. Alignment subtracts a layer's
 * width and height from its parent's, so sizes must be set before placement. computePosition then
 * adds each parent's offset top-down to turn parent-relative positions into screen coordinates.
 */
package app.judo.sdk.ui.layout.composition

import android.content.Context
import app.judo.sdk.api.models.Alignment
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.Image
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.PageControl
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.Text
import app.judo.sdk.api.models.VStack
import app.judo.sdk.api.models.Video
import app.judo.sdk.api.models.WebView
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.composition.sizing.computeSize
import app.judo.sdk.ui.layout.composition.positioning.computePosition as computeLeafPosition

/** A length a parent offers its child: a number of pixels, or no limit. */
sealed class Dimension {
    /**
     * No limit on this axis, as sizeMedia offers for height.
     */
    object Inf : Dimension()
    /**
     * A bound in pixels.
     */
    data class Value(val value: Float) : Dimension()
}

/**
 * The width and height bounds offered together to a sizing call.
 */
data class Dimensions(val width: Dimension, val height: Dimension)

/**
 * Layer geometry lives in sizeAndCoordinates; these accessors read and write it in place.
 */
var Layer.x: Float
    get() = sizeAndCoordinates.x
    set(value) { sizeAndCoordinates.x = value }

var Layer.y: Float
    get() = sizeAndCoordinates.y
    set(value) { sizeAndCoordinates.y = value }

var Layer.width: Float
    get() = sizeAndCoordinates.width
    set(value) { sizeAndCoordinates.width = value }

var Layer.height: Float
    get() = sizeAndCoordinates.height
    set(value) { sizeAndCoordinates.height = value }

/**
 * A node that is neither a Layer nor a Screen gets a new SizeAndCoordinates on each access. Its x,
 * y, width and height therefore read as defaults, and writes to them are not kept.
 */
private val TreeNode.coordinates: SizeAndCoordinates
    get() = when (val node = value) {
        is Layer -> node.sizeAndCoordinates
        is Screen -> node.sizeAndCoordinates
        else -> SizeAndCoordinates()
    }

var TreeNode.x: Float
    get() = coordinates.x
    set(value) { coordinates.x = value }

var TreeNode.y: Float
    get() = coordinates.y
    set(value) { coordinates.y = value }

var TreeNode.width: Float
    get() = coordinates.width
    set(value) { coordinates.width = value }

var TreeNode.height: Float
    get() = coordinates.height
    set(value) { coordinates.height = value }

/** The width of the tree's root (the screen). */
fun rootNodeWidth(treeNode: TreeNode): Float {
    // Walks parent links to the node without a parent and returns its width; a root node returns
    // its own width.
    var node = treeNode
    while (true) node = node.parent ?: return node.width
}

/** The height of the tree's root (the screen). */
fun rootNodeHeight(treeNode: TreeNode): Float {
    var node = treeNode
    while (true) node = node.parent ?: return node.height
}


/**
 * The share of the free horizontal space placed before the node: 0 for leading, 0.5 for centre, 1
 * for trailing.
 */
private fun Alignment.horizontalFactor(): Float = when (this) {
    Alignment.TOP_LEADING, Alignment.LEADING, Alignment.BOTTOM_LEADING -> 0.0f
    Alignment.TOP, Alignment.CENTER, Alignment.BOTTOM -> 0.5f
    Alignment.TOP_TRAILING, Alignment.TRAILING, Alignment.BOTTOM_TRAILING -> 1.0f
}

private fun Alignment.verticalFactor(): Float = when (this) {
    Alignment.TOP_LEADING, Alignment.TOP, Alignment.TOP_TRAILING -> 0.0f
    Alignment.LEADING, Alignment.CENTER, Alignment.TRAILING -> 0.5f
    Alignment.BOTTOM_LEADING, Alignment.BOTTOM, Alignment.BOTTOM_TRAILING -> 1.0f
}

/** Places a background or overlay node inside its parent's box of the given size. */
fun Node.computeSingleNodeRelativePosition(parentWidth: Float, parentHeight: Float, alignment: Alignment?) {
    val layer = this as? Layer ?: return
    // A null alignment centres the node. With parent width 300, layer width 100 and TRAILING, x =
    // 200 * 1 = 200; with CENTER, x = 100. A layer wider than its parent gets a negative offset.
    val placement = alignment ?: Alignment.CENTER
    layer.x = (parentWidth - layer.width) * placement.horizontalFactor()
    layer.y = (parentHeight - layer.height) * placement.verticalFactor()
}

/** Moves a node placed relative to its parent to the parent's position on screen. */
fun Node.computeSingleNodeCoordinates(context: Context, point: FloatPoint) {
    val layer = this as? Layer ?: return
    // Turns a parent-relative position into an absolute one; calling this twice shifts the node
    // twice.
    layer.x += point.x
    layer.y += point.y
}

/** Sizes a background or overlay node: media by their own rules, others fill the parent. */
fun computeSingleNodeSize(node: Node, context: Context, parentNode: TreeNode, parentWidth: Float, parentHeight: Float) {
    val constraints = Dimensions(Dimension.Value(parentWidth), Dimension.Value(parentHeight))
    // The temporary node is linked to the real parent, so walks up the tree such as rootNodeWidth
    // reach the actual root.
    val treeNode = TreeNode(node).also { it.parent = parentNode }
    // Video and WebView match before the general Layer branch, so media keep their own sizing;
    // node types that are not layers are left unsized.
    when (node) {
        is Video -> node.computeSize(context, treeNode, constraints)
        is WebView -> node.computeSize(context, treeNode, constraints)
        is Layer -> {
            node.width = parentWidth
            node.height = parentHeight
        }
    }
}

/** Moves the layer's content inside its frame by the frame's alignment. */
fun Layer.setFrameAlignment() {
    val content = sizeAndCoordinates
    // With no content size recorded there is nothing to align. A frame width of 200 with content
    // width 120 and CENTER gives x += 40; content wider than the frame adds nothing.
    if (content.contentWidth <= 0.0f && content.contentHeight <= 0.0f) return
    x += (content.width - content.contentWidth).coerceAtLeast(0.0f) * frame.alignment.horizontalFactor()
    y += (content.height - content.contentHeight).coerceAtLeast(0.0f) * frame.alignment.verticalFactor()
}

/** Positions a layer (and its children) at point, by the rules of its node type. */
fun Layer.computePosition(context: Context, treeNode: TreeNode, point: FloatPoint) {
    // Text, images, video, page controls, vertical stacks and scroll containers follow their own
    // positioning rules. Any other layer adds point to its own relative x and y and passes its new
    // absolute corner to its layer children. Children that are not layers, and their subtrees, are
    // not positioned.
    when (this) {
        is Text -> computeLeafPosition(context, point)
        is Image -> computeLeafPosition(context, point)
        is Video -> computeLeafPosition(context, point)
        is PageControl -> computeLeafPosition(context, point)
        is VStack -> computeLeafPosition(context, treeNode, point)
        is ScrollContainer -> computeLeafPosition(context, treeNode, point)
        else -> {
            x += point.x
            y += point.y
            treeNode.children.forEach { child -> (child.value as? Layer)?.computePosition(context, child, FloatPoint(x, y)) }
        }
    }
}
