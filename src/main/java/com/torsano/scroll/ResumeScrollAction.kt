/*
 * A suspend function object that jumps the list to the stored position when invoked. A negative
 * position means no scroll.
 */
package com.torsano.scroll

import com.torsano.ui.list.StorytellerListView
import kotlinx.coroutines.CoroutineScope

/** Scrolls a story list back to the tile the pager returned from, once the list is resumed. */
internal class ResumeScrollAction(
    private val listView: StorytellerListView,
    private val position: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (position >= 0) listView.scrollToPosition(position)
    }
}
