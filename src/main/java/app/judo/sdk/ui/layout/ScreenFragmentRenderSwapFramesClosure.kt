/*
 * Finishes a screen render by double-buffering two frames. The new views go into the incoming
 * frame, and once that frame is laid out it is shown while the outgoing frame is hidden and
 * emptied. The post-swap steps then run either at once or from a one-shot layout listener. In
 * order, they hand freshly built nodes to the view model, install the lazy loaders, restore scroll
 * offsets, wire refresh for cached renders and register the media lifecycle observer. The two
 * branches repeat the same steps in the same order.
 */
package app.judo.sdk.ui.layout

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import app.judo.sdk.api.models.Appearance
import app.judo.sdk.ui.MediaAwareLifecycleObserver
import app.judo.sdk.ui.layout.composition.TreeNode
import kotlinx.coroutines.CoroutineScope

/**
 * Attaches the freshly built views to the incoming frame and swaps it in for the outgoing one,
 * running the post-swap setup only once the incoming frame has a valid layout.
 */
internal class ScreenFragmentRenderSwapFramesClosure(
    private val views: List<View>,
    private val incomingFrame: FrameLayout,
    private val outgoingFrame: FrameLayout,
    private val fromCache: Boolean,
    private val fragment: ScreenFragment,
    private val screenID: String,
    private val toCache: NodesForScreenInfo,
    private val verticalScrollIDsToRemovedNodes: List<Pair<String, List<TreeNode>>>,
    private val mediaNodeIDs: List<String>,
    private val resolvers: Resolvers,
    private val horizontalScrollIDsToRemovedNodes: List<Pair<String, List<TreeNode>>>,
    private val verticalScrollIDsToPosition: List<Pair<String, Int>>,
    private val horizontalScrollIDsToPosition: List<Pair<String, Int>>,
    private val nodesForScreenInfo: NodesForScreenInfo,
    private val appearance: Appearance,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The views are attached before the layout check. Adding a view requests a layout, so the
        // frame is usually not ready yet and the listener branch runs.
        for (view in views) {
            incomingFrame.addView(view)
        }
        // Lazy loading and scroll restoration measure view sizes and offsets, so they can only run
        // right away if the frame is laid out and no new layout is pending.
        if (ViewCompat.isLaidOut(incomingFrame) && !incomingFrame.isLayoutRequested) {
            incomingFrame.visibility = View.VISIBLE
            outgoingFrame.visibility = View.INVISIBLE
            // The outgoing frame is hidden before it is cleared, so the screen never shows an
            // empty frame between the two steps.
            outgoingFrame.removeAllViews()
            if (!fromCache) {
                // Only freshly built nodes are handed back to the model; a render from cache
                // already came from there.
                fragment.model.readyToUpdate(screenID, toCache)
            }

            // The lazy loaders get the node lists removed at build time and look for their scroll
            // containers inside the incoming frame. They therefore need the views attached and
            // measured first.
            fragment.setupVerticalLazyLoading(verticalScrollIDsToRemovedNodes, mediaNodeIDs, incomingFrame, resolvers)
            fragment.setupHorizontalLazyLoading(horizontalScrollIDsToRemovedNodes, mediaNodeIDs, incomingFrame, resolvers)
            // Scroll positions are restored after lazy-loading setup, so the restored offsets
            // apply to the same containers the lazy loaders watch.
            fragment.restoreVerticalScrollState(verticalScrollIDsToPosition, incomingFrame)
            // Offsets come as pairs of container id and position and are matched against
            // containers inside the incoming frame.
            fragment.restoreHorizontalScrollState(horizontalScrollIDsToPosition, incomingFrame)

            // Swipe-to-refresh is wired only for cached renders, so the refresh can rebuild the
            // screen from fresh data.
            if (fromCache) {
                fragment.setSwipeToRefresh(
                    nodesForScreenInfo.swipeToRefresh,
                    ScreenFragmentRenderRefreshClosure(fragment, screenID, appearance, resolvers),
                )
            }
            // Registered last, once the frame is visible, with the media node ids of this render.
            fragment.setCurrentLifecycleObserver(MediaAwareLifecycleObserver(mediaNodeIDs, incomingFrame))
        } else {
            // Swap the frames once the incoming frame has been laid out.
            incomingFrame.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                // Fires on the first layout pass of the incoming frame whatever its bounds; none
                // of the bound parameters are read.
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    // The listener removes itself first, so later layout passes don't swap frames
                    // or install lazy loaders and observers again.
                    view.removeOnLayoutChangeListener(this)

                    // Same steps as the immediate branch; a change to one branch belongs in the
                    // other too.
                    incomingFrame.visibility = View.VISIBLE
                    outgoingFrame.visibility = View.INVISIBLE
                    outgoingFrame.removeAllViews()
                    if (!fromCache) {
                        fragment.model.readyToUpdate(screenID, toCache)
                    }

                    fragment.setupVerticalLazyLoading(verticalScrollIDsToRemovedNodes, mediaNodeIDs, incomingFrame, resolvers)
                    fragment.setupHorizontalLazyLoading(horizontalScrollIDsToRemovedNodes, mediaNodeIDs, incomingFrame, resolvers)
                    fragment.restoreVerticalScrollState(verticalScrollIDsToPosition, incomingFrame)
                    fragment.restoreHorizontalScrollState(horizontalScrollIDsToPosition, incomingFrame)

                    if (fromCache) {
                        fragment.setSwipeToRefresh(
                            nodesForScreenInfo.swipeToRefresh,
                            ScreenFragmentRenderRefreshClosure(fragment, screenID, appearance, resolvers),
                        )
                    }
                    fragment.setCurrentLifecycleObserver(MediaAwareLifecycleObserver(mediaNodeIDs, incomingFrame))
                }
            })
        }
    }
}
