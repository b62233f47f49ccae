package app.judo.sdk.ui.layout

import app.judo.sdk.api.models.Appearance
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.state.ScreenRenderable

/**
 * A built screen tree as the screen's model keeps it. swipeToRefresh is on for screens with data
 * sources; pollInterval is the shortest one they ask for, in seconds.
 */
data class NodesForScreenInfo(
    val root: TreeNode,
    val screenRenderable: ScreenRenderable,
    val appearance: Appearance,
    val swipeToRefresh: Boolean,
    val pollInterval: Int?,
)
