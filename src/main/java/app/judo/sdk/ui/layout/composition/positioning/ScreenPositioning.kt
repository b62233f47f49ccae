package app.judo.sdk.ui.layout.composition.positioning

import android.content.Context
import app.judo.sdk.api.models.FloatPoint
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.Screen
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.computePosition
import app.judo.sdk.ui.layout.composition.height
import app.judo.sdk.ui.layout.composition.width

/**
 * Computes the positions of all elements in a `Screen` composable.
 *
 * @param context The context used for resource access.
 * @param treeNode The hierarchical representation of the screen.
 */
internal fun Screen.computePosition(context: Context, treeNode: TreeNode) {
    // Each child layer is centred in the screen; one taller than the screen is pinned to the top
    // instead so its start stays visible.
    for (childNode in treeNode.children) {
        if (childNode.height > sizeAndCoordinates.height) {
            // Example: screen width 400 and child width 300 give x = 50.
            val x = (treeNode.width - childNode.width) / 2.0f
            (childNode.value as Layer).computePosition(
                context = context,
                treeNode = childNode,
                point = FloatPoint(x, 0.0f)
            )
        } else {
            // Example: screen height 800 and child height 600 give y = 100.
            val y = (treeNode.height - childNode.height) / 2.0f
            val x = (treeNode.width - childNode.width) / 2.0f
            (childNode.value as Layer).computePosition(
                context = context,
                treeNode = childNode,
                point = FloatPoint(x, y)
            )
        }
    }
}
