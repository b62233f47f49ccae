/*
 * Loads the pending groups of a horizontal scroll view once they come into view. It picks the
 * groups whose start coordinate lies inside the scrolled viewport and drops them from the pending
 * list it shares with later scrolls. It then builds their views and appends them in list order to
 * the linear container inside the scroll view.
 */
package app.judo.sdk.ui.layout

import android.view.View
import android.view.ViewGroup
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.layout.composition.toLayout
import app.judo.sdk.ui.views.HorizontalExperienceScrollView
import kotlinx.coroutines.CoroutineScope

internal class ScreenFragmentLoadVisibleHorizontalGroupsClosure(
    private val groupToCoordinates: MutableList<Pair<TreeNode, Float>>,
    private val scrollView: HorizontalExperienceScrollView,
    private val scrollX: Int,
    private val fragment: ScreenFragment,
    private val resolvers: Resolvers,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Groups whose start coordinate is left of the viewport's right edge are due. For example,
        // with scrollX 300 and width 400, a group at 650 loads and one at 700 waits.
        val visibleGroups = groupToCoordinates.filter { it.second < scrollX + scrollView.width }
        // Loaded groups are taken out of the shared list, so a later scroll never builds them
        // twice.
        groupToCoordinates.removeAll(visibleGroups)

        val addedViews = mutableListOf<View>()

        // Views follow the order the pending list holds the groups. One group may give several
        // views, since a screen, data source or collection gives its children's views.
        for (group in visibleGroups) {
            addedViews.addAll(group.first.toLayout(fragment.requireContext(), resolvers))
        }
        // A null first child or one that is not a ViewGroup makes every add a no-op.
        val linearContainer = (scrollView as? ViewGroup)?.getChildAt(0) as? ViewGroup
        for (view in addedViews) {
            linearContainer?.addView(view)
        }
    }
}
