/*
 * Builds every pending horizontal group of a scroll view and appends the views to the scroll
 * view's first child. restoreHorizontalScrollState launches it with the groups taken from the
 * shared pending list, and scrolls to the saved offset afterwards.
 */
package app.judo.sdk.ui.layout

import android.view.View
import android.view.ViewGroup
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.toLayout
import app.judo.sdk.ui.views.HorizontalExperienceScrollView
import kotlinx.coroutines.CoroutineScope

/**
 * Builds every pending group in one pass, with no check against the viewport.
 */
internal class ScreenFragmentLoadAllHorizontalGroupsClosure(
    private val scrollView: HorizontalExperienceScrollView,
    private val groupToCoordinates: List<Pair<TreeNode, Float>>,
    private val fragment: ScreenFragment,
    private val resolvers: Resolvers,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // If the first child is not a ViewGroup, the views are still built but nothing is
        // attached.
        val linearContainer = (scrollView as? ViewGroup)?.getChildAt(0) as? ViewGroup
        val addedViews = mutableListOf<View>()
        // Views are collected before any is attached, so the container changes only after all
        // groups are built, in list order.
        for (group in groupToCoordinates) {
            addedViews.addAll(group.first.toLayout(fragment.requireContext(), resolvers))
        }
        for (view in addedViews) {
            linearContainer?.addView(view)
        }
    }
}
