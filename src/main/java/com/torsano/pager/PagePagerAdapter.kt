/*
 * Feeds a ViewPager2 with one fragment per story page. accept swaps in a new list and dispatches
 * DiffUtil updates. Stable ids come from each page id's hashCode, and getItemId and containsItem
 * both use that hash so FragmentStateAdapter can match saved fragments to pages. createFragment
 * picks the fragment class by page type and fills its arguments with the scope, story and page
 * ids.
 */
package com.torsano.pager

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torsano.domain.entities.pages.Page
import com.torsano.remote.dtos.PageType
import com.torsano.videopage.StoryPollPageFragment
import com.torsano.videopage.StoryImagePageFragment
import com.torsano.videopage.QuizFragment
import com.torsano.videopage.StoryVideoPageFragment

class PagePagerAdapter(
    val scopeId: String, val storyId: String,
    val playbackMode: String, fragment: Fragment
) : FragmentStateAdapter(fragment), ListCallback<Page> {
    /**
     * Replaced wholesale by accept; the adapter never mutates the list in place, so the previous
     * reference stays valid for diffing.
     */
    var pages = listOf<Page>()

    /**
     * It must run on the main thread, because it replaces pages and notifies the adapter in one
     * go.
     */
    override fun accept(value: List<Page>) {
        // Keep the old list before swapping so DiffUtil can compare old against new contents.
        val oldList = pages
        pages = value

        val diffCallback = PageDiffCallback(oldList, pages)
        // calculateDiff runs synchronously on the calling thread and detects moves by default, so
        // the cost of accept grows with the size of both lists.
        val diffs = DiffUtil.calculateDiff(diffCallback)

        // Dispatching after the swap lets ViewPager2 see the new count and ids while animating
        // only the changed pages.
        diffs.dispatchUpdatesTo(this)
    }

    /**
     * Must agree with getItemId, so the same hash of the page id is used; FragmentStateAdapter
     * drops saved fragments whose id is no longer contained.
     */
    override fun containsItem(itemId: Long): Boolean {
        // Rebuilds the id list on every call. Example: with pages "a" and "b", only their two
        // hashes match, so the item id of a removed page returns false.
        val ids = pages.map { it.id.hashCode().toLong() }
        return ids.contains(itemId)
    }

    /**
     * Stable ids come from the page id's hash, so two different ids with equal hashes would be
     * treated as one item.
     */
    override fun getItemId(position: Int): Long {
        // A position outside pages throws IndexOutOfBoundsException.
        return pages[position].id.hashCode().toLong()
    }

    /**
     * An empty list gives 0, so no fragments are created.
     */
    override fun getItemCount() = pages.size

    /**
     * A type other than IMAGE, VIDEO, POLL or QUIZ gets a plain Fragment with no arguments, so an
     * unknown page shows nothing instead of throwing.
     */
    override fun createFragment(position: Int): Fragment {
        val page = pages[position]

        // Every fragment gets the same scope, story and page id keys; only the quiz page also
        // receives the playback mode.
        return when(page.type) {
            // The qualified this makes it explicit that scopeId and storyId are the adapter's
            // values inside the Bundle's apply block.
            PageType.IMAGE -> StoryImagePageFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_DATA_SOURCE_ID", this@PagePagerAdapter.scopeId)
                    putString("ARG_STORY_ID", this@PagePagerAdapter.storyId)
                    putString("ARG_PAGE_ID", page.id)
                }
            }
            PageType.VIDEO -> StoryVideoPageFragment().apply {
                arguments = Bundle().apply {
                    putString("ARG_DATA_SOURCE_ID", this@PagePagerAdapter.scopeId)
                    putString("ARG_STORY_ID", this@PagePagerAdapter.storyId)
                    putString("ARG_PAGE_ID", page.id)
                }
            }
            // Inside apply the receiver is the fragment, which has no such properties, so the bare
            // scopeId and storyId still resolve to the adapter's.
            PageType.POLL -> StoryPollPageFragment().apply {
                arguments = bundleOf(
                    "ARG_DATA_SOURCE_ID" to scopeId,
                    "ARG_STORY_ID" to storyId,
                    "ARG_PAGE_ID" to page.id)
            }
            PageType.QUIZ -> QuizFragment().apply {
                arguments = bundleOf(
                    "ARG_DATA_SOURCE_ID" to scopeId,
                    "ARG_STORY_ID" to storyId,
                    "ARG_PAGE_ID" to page.id,
                    "ARG_PLAYBACK_MODE" to playbackMode)
            }
            else -> Fragment()
        }

    }


}
