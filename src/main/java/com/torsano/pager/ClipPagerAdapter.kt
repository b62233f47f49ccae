/*
 * Feeds a ViewPager2 with one ClipFragment per RollingClip. accept replaces the list and
 * dispatches DiffUtil updates, so only pages that changed are rebound. Item ids are RollingClip
 * hash codes, and containsItem uses the same mapping so FragmentStateAdapter can tell which saved
 * fragments are still valid. The adapter also owns a single InfiniteScrollListener that is
 * attached and detached along with the RecyclerView.
 */
package com.torsano.pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torsano.clip2.Clip

class ClipPagerAdapter(private val dataSourceId: String, activity: FragmentActivity) :
    FragmentStateAdapter(activity), ListCallback<RollingClip> {
    var items: List<RollingClip> = emptyList()

    override fun accept(value: List<RollingClip>) {
        val oldItems = this.items

        // items must hold the new list before dispatching, because the notifications that
        // dispatchUpdatesTo sends make RecyclerView read the new size and items.
        this.items = value


        val calculateDiff = DiffUtil.calculateDiff(StoryItemDiffCallback(oldItems, this.items))
        calculateDiff.dispatchUpdatesTo(this)
    }

    override fun containsItem(itemId: Long): Boolean {
        // The id list is rebuilt on every call, so each lookup is linear in the item count.
        return items.map { it.hashCode().toLong() }.contains(itemId)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {
        // The index component is ignored, and the adapter position is passed to the fragment
        // instead.
        val (clip, _, isFake) = items[position]

        return ClipFragment().apply {
            arguments = bundleOf(
                "ARG_DATA_SOURCE_ID" to dataSourceId,
                "ARG_CLIP_ID" to clip.id,
                "ARG_CLIP_PLAYCARD" to clip.playcardUri.toString(),
                "ARG_ADAPTER_POSITION" to position,
                "ARG_IS_WRAPPING_SPACER" to isFake
            )
        }
    }

    private var scrollBehavior: InfiniteScrollListener? = null
    /**
     * Holds the unwrapped clip list, which the collector sets before calling accept, while items
     * may also contain spacer copies.
     */
    var clips: List<Clip> = emptyList()

    fun getScrollBehavior(view: RecyclerView): InfiniteScrollListener {
        // The listener is created on the first call and reused afterwards, so detaching removes
        // the same instance that attaching added.
        scrollBehavior = scrollBehavior ?: InfiniteScrollListener(view.layoutManager as LinearLayoutManager)
        return scrollBehavior as InfiniteScrollListener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(getScrollBehavior(recyclerView))
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnScrollListener(getScrollBehavior(recyclerView))
    }
}
