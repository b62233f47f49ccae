/*
 * Gives ViewPager2 one fragment per story. accept() swaps in a new list and dispatches a DiffUtil
 * result, so only changed positions update. Item ids come from story id hashes, which lets
 * FragmentStateAdapter keep or drop saved fragments story by story. A story with no pages gets a
 * blank Fragment; any other story gets a StoryFragment whose arguments carry the data source,
 * story id, playback mode and position.
 */
package com.torsano.pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torsano.domain.entities.StoryPlaybackMode
import com.torsano.domain.entities.stories.Story

class StoryPagerAdapter(
    private val dataSourceId: String,
    private val storyPlaybackMode: StoryPlaybackMode,
    fragmentActivity: FragmentActivity
) : FragmentStateAdapter(fragmentActivity),
    ListCallback<Story> {

    internal var stories: List<Story> = emptyList()

    override fun getItemCount(): Int {
        return stories.size
    }

    override fun createFragment(position: Int): Fragment {
        val story = stories[position]
        return if (story.pages.isEmpty()) {
            Fragment()
        } else {
            StoryFragment().apply {
                // The playback mode is stored as its ordinal, so reordering that enum changes what
                // saved arguments mean.
                arguments = bundleOf(
                    "ARG_DATA_SOURCE_ID" to dataSourceId,
                    "ARG_STORY_ID" to story.id,
                    "ARG_STORY_PLAYBACK_MODE" to storyPlaybackMode.ordinal,
                    "ARG_ADAPTER_POSITION" to position
                )
            }
        }
    }

    // Item ids are derived from the story id, so they stay stable across list updates
    override fun getItemId(position: Int): Long {
        return stories[position].id.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        // This must agree with getItemId. It maps the whole list on each call, so its cost grows
        // with the number of stories.
        return stories.map { it.id.hashCode().toLong() }.contains(itemId)
    }

    override fun accept(value: List<Story>) {
        val old = stories
        // The list is replaced before the diff is dispatched, so the notifications that follow see
        // the new list.
        stories = value

        val result = DiffUtil.calculateDiff( StoryDiffCallback(old, stories))
        result.dispatchUpdatesTo(this)
    }


}
