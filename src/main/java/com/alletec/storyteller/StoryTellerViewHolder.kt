/*
 * Holds the shared logic for showing Storyteller lists inside a host's parent layout. bind derives
 * a cell type from the data map, finds or inflates the matching view, and points the global
 * Storyteller delegate at this host. It then forwards load events and applies categories, dark
 * mode and collection before reloading. updateStyling resolves the same view to set the theme.
 * Hosts supply layout and a parent layout, and both calls throw if the parent layout is null.
 */
package com.alletec.storyteller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.torsano.Storyteller
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import com.torsano.domain.entities.ads.ListDescriptor
import com.torsano.ui.list.StorytellerDelegate
import com.torsano.ui.list.StorytellerGridView
import com.torsano.ui.list.StorytellerListViewDelegate
import com.torsano.ui.list.StorytellerRowView
import com.torsano.ui.list.StorytellerClipsListView
import com.alletec.storyteller.viewholder.CellType
import com.alletec.storyteller.viewholder.StorytellerClipsCard
import com.alletec.storyteller.viewholder.StorytellerGridCard
import com.alletec.storyteller.viewholder.StorytellerStoryCarouselCard
import com.alletec.storyteller.viewholder.StorytellerStoryGridCard
import com.belravel.common.android.activity.YinzActivity

interface StoryTellerViewHolder {
    fun bind(data: HashMap<String, String>?) {
        val type = CellType.from(data)
        val storyTellerView = getStoryTellerView(type)
        // The delegate is one shared object, so after this line URL navigation goes to whichever
        // host bound most recently.
        Storyteller.storytellerDelegate = delegate
        delegate.vh = this
        // A new listener is set on each bind; only load start and finish reach the host hooks, and
        // other events are ignored.
        storyTellerView.setLoadListener(object : StorytellerListViewDelegate {
            override fun onPlayerDismissed() {
            }

            override fun tileBecameVisible(contentIndex: Int) {
            }

            override fun onDataLoadComplete(
                success: Boolean,
                error: Error?,
                dataCount: Int
            ) {
                this@StoryTellerViewHolder.onLoadComplete(success)
            }

            override fun onDataLoadStarted() {
                this@StoryTellerViewHolder.onLoadStarted()
            }
        })
        // With null data only the listener is set, and the view reloads with whatever settings it
        // already had.
        if (data != null) {
            storyTellerView.setCellType(type.toCellType())
            if (data.containsKey("categoryId")) {
                // Splits on commas, trims, and drops empty items, so "a, b,,c " becomes [a, b, c].
                storyTellerView.setCategories(
                    data["categoryId"]!!.split(",")
                        .map { it.trim() }
                        .filter { it.isNotEmpty() }
                        .toCollection(ArrayList())
                )
            }

            if (data.containsKey("darkMode")) {
                // Case-insensitive: "TRUE" turns dark mode on, and any other value turns it off.
                storyTellerView.setDarkMode(data["darkMode"]?.lowercase() == "true")
            }

            if (data.containsKey("collectionId")) {
                storyTellerView.setCollectionId(data["collectionId"]!!)
            }
        }

        storyTellerView.reloadData()
    }

    enum class Layout {
        GRID,
        ROW
    }

    val layout: Layout

    fun onLoadComplete(success: Boolean) {}

    fun onLoadStarted() {}

    fun getParentLayout(): ViewGroup?

    fun openURL(url: String) {
        // Does nothing if there is no parent layout.
        getParentLayout()?.context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun updateStyling(theme: Theme, data: HashMap<String, String>?) {
        val storyTellerView = getStoryTellerView(CellType.from(data))
        // Throws if the host has no parent layout yet.
        val context = getParentLayout()!!.context
        storyTellerView.setTheme(StorytellerTheme.getTheme(theme, context))
    }

    private fun setupActivityReenterListener(view: View) {
        (view.context as? YinzActivity)?.let { yinzActivity ->
            if(yinzActivity.reenterListener != reenterListener){
                // The listener is shared, so it is assigned only when the activity holds a
                // different one; hosts that are not a YinzActivity are skipped.
                yinzActivity.reenterListener = reenterListener
            }
        }
    }

    private fun getStoryTellerView(type: CellType): StorytellerGridCard<*> {
        val view = getParentLayout()!!
        // Runs on every lookup, so the hosting activity forwards re-entry to Storyteller whichever
        // view is chosen.
        setupActivityReenterListener(view)
        // Circle and Square share one view per layout, and bind then sets the exact cell type;
        // each branch has its own id, so row and grid views can sit in the same parent.
        return when (type) {
            CellType.Circle, CellType.Square -> {
                if (layout == Layout.ROW) {
                    StorytellerStoryCarouselCard(
                        getOrInflate<StorytellerRowView>(
                            R.id.storyteller_row_view,
                            R.layout.yc_storyteller
                        )
                    )
                } else {
                    StorytellerStoryGridCard(
                        getOrInflate<StorytellerGridView>(
                            R.id.storyteller_grid_view,
                            R.layout.yc_storyteller_grid
                        )
                    )
                }
            }
            CellType.Clips -> {
                if (layout == Layout.ROW) {
                    StorytellerClipsCard(
                        getOrInflate<StorytellerClipsListView>(
                            R.id.storyteller_clips_view,
                            R.layout.yc_storyteller_clips
                        )
                    )
                } else {
                    StorytellerClipsCard(
                        getOrInflate<StorytellerClipsListView>(
                            R.id.storyteller_clips_grid_view,
                            R.layout.yc_storyteller_clips_grid
                        )
                    )
                }
            }
        }
    }

    // Finds the view in the parent layout, inflating the given layout into it if it is not there yet.
    private fun <V : View?> getOrInflate(@IdRes viewId: Int, @LayoutRes layoutId: Int): V {
        val view = getParentLayout()!!
        // inflate with attachToRoot true returns the parent, so the id is then searched across the
        // whole parent; if the inflated layout lacks that id, the check below throws.
        val rowView = view.findViewById<V?>(viewId)
            ?: LayoutInflater
                .from(getParentLayout()!!.context)
                .inflate(layoutId, getParentLayout(), true)
                .findViewById<V>(viewId)
        return rowView!!
    }

    companion object {
        const val CARD_TYPE_STORYTELLER = 3130

        const val CARD_TYPE_STORYTELLER_PRESET = "STORYTELLER"

        /**
         * Created once and shared by every host; vh is replaced on each bind, and the old host
         * stays referenced until then.
         */
        private val delegate by lazy {
            object : StorytellerDelegate {
                var vh: StoryTellerViewHolder? = null

                /**
                 * Nothing happens until some host has bound.
                 */
                override fun userNavigatedToApp(url: String) {
                    vh?.openURL(url)
                }

                override fun configureWebView(
                    view: WebView,
                    url: String?,
                    favicon: Bitmap?
                ) {
                }

                override fun getAdsForList(
                    listDescriptor: ListDescriptor,
                    stories: List<ClientStory>,
                    onComplete: (Map<String, ClientAd>) -> Unit,
                    onError: () -> Unit
                ) {
                }

                override fun getAdsForList(
                    stories: List<ClientStory>,
                    onComplete: (Map<String, ClientAd>) -> Unit,
                    onError: () -> Unit
                ) {
                }

                override fun onUserActivityOccurred(
                    type: UserActivity.EventType,
                    data: UserActivity
                ) {
                }

            }
        }

        private val reenterListener by lazy {
            object : YinzActivity.ReenterListener{
                override fun onActivityReenter(act: Activity, resultCode: Int, data: Intent?) {
                    // Runs Storyteller's activityReentered on the activity that reentered.
                    with(Storyteller) { act.activityReentered() }
                }
            }
        }
    }
}
