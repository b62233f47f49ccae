/*
 * Scrolls a list to a position after a 250 ms pause, polls every 50 ms until that item's view
 * holder exists, then calls shrink on its view, all within one 500 ms limit.
 */
package com.torsano.listutil

import com.torsano.callbacks.shrink
import com.torsano.ui.list.StorytellerListView
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

class ResumeScrollAction(
    private val view: StorytellerListView,
    private val position: Int
) {

    suspend fun run() {
        // If the holder has not appeared within 500 ms, the loop is cancelled and a
        // TimeoutCancellationException reaches the caller.
        withTimeout(500) {
            delay(250)
            view.scrollToPosition(position)

            // wait until the item at the position has been laid out
            var holder = view.findViewHolderForAdapterPosition(position)
            while (holder == null) {
                delay(50)
                holder = view.findViewHolderForAdapterPosition(position)
            }
            holder.itemView.shrink()
        }
    }
}
