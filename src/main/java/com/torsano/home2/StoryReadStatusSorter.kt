/*
 * Orders story read statuses with two chained comparators: the live flag decides first, and the
 * read flag only breaks ties.
 */
package com.torsano.home2

import com.torsano.domain.entities.stories.Story
import javax.inject.Inject

class StoryReadStatusSorter @Inject constructor() {

    class LiveComparator : Comparator<StoryReadStatus> {
        /**
         * Arguments are swapped so true sorts before false: a live o1 against a non-live o2 gives
         * -1.
         */
        override fun compare(o1: StoryReadStatus, o2: StoryReadStatus): Int =
            // Live first
            compareValues(o2.story.isLive, o1.story.isLive)
    }

    class ReadFlagComparator : Comparator<StoryReadStatus> {
        /**
         * false sorts before true, so unread stories come before read ones.
         */
        override fun compare(o1: StoryReadStatus, o2: StoryReadStatus): Int =
            compareValues(o1.isRead, o2.isRead)
    }

    data class StoryReadStatus(
        val story: Story,
        val isRead: Boolean
    )

    // Sort unviewed stories first and then by regular order. Move live stories to top.
    val storyReadComparator: Comparator<StoryReadStatus> = LiveComparator()
        .then(ReadFlagComparator())
}
