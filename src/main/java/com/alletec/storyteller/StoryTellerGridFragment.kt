/*
 * Shows the Storyteller list as a grid with pull-to-refresh. The ids in the arguments pick what to
 * show, and the theme sets the styling. Both feed the StoryTellerViewHolder bind path once the
 * view exists. That path reports when a load starts and finishes, and those callbacks turn the
 * refresh spinner on and off.
 */
package com.alletec.storyteller

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class StoryTellerGridFragment() :
    Fragment(R.layout.yc_storyteller_grid_fragment),
    StoryTellerViewHolder {

    /**
     * The values travel in the arguments, so the fragment manager can build the fragment again
     * after a rotation or a process restore.
     */
    constructor(categoryId: String?, collectionId: String?, theme: Theme) : this() {
        arguments = bundleOf("categoryId" to categoryId, "collectionId" to collectionId, "theme" to theme)
    }

    val theme: Theme by lazy { requireArguments().getSerializable("theme") as Theme }

    /**
     * A non-blank categoryId wins; otherwise collectionId must be non-null or this throws when the
     * view is created.
     */
    val data: HashMap<String, String> by lazy {
        val categoryId = requireArguments().getString("categoryId")
        val collectionId = requireArguments().getString("collectionId")
        if (!categoryId.isNullOrBlank()) {
            hashMapOf("categoryId" to categoryId, "cellType" to "square")
        } else {
            hashMapOf("collectionId" to collectionId!!, "cellType" to "clips")
        }
    }

    /**
     * GRID makes getStoryTellerView pick the grid views: the story grid for square and circle
     * cells, and the clips grid for clips.
     */
    override val layout: StoryTellerViewHolder.Layout = StoryTellerViewHolder.Layout.GRID

    /**
     * The story views are inflated into this SwipeRefreshLayout, the same view that refreshLayout
     * resolves.
     */
    override fun getParentLayout(): ViewGroup {
        return requireView().findViewById(R.id.swiperefresh)
    }

    /**
     * Calling this before the view exists throws from requireView; the lazy value is stored only
     * after a successful lookup.
     */
    val refreshLayout by lazy {
        requireView().findViewById<View>(R.id.swiperefresh) as SwipeRefreshLayout
    }

    private fun refresh() {
        bind(data)
    }

    override fun onLoadComplete(success: Boolean) {
        refreshLayout.isRefreshing = false
    }

    override fun onLoadStarted() {
        refreshLayout.isRefreshing = true
    }

    private fun getColor(@ColorRes id: Int): Int {
        return resources.getColor(id, requireContext().theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Styling comes before the first bind, and both calls resolve the same view from data, so
        // the theme is set before loading starts.
        updateStyling(theme, data)

        refresh()
        // Each swipe calls bind again, which reapplies the settings in data and reloads.
        refreshLayout.setOnRefreshListener {
            refresh()
        }
    }
}
