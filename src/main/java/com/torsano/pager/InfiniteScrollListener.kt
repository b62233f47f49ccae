/*
 * Makes a RecyclerView laid out by a LinearLayoutManager loop, so scrolling past either end jumps
 * to the item just inside the opposite end.
 */
package com.torsano.pager

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InfiniteScrollListener(
    private val layoutManager: LinearLayoutManager,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        // With 10 items, this fires once position 9 is the first visible item while scrolling
        // forward (dy > 0) and jumps to 1; scrolling backward until only position 0 is visible
        // jumps to 8.
        if (firstVisibleItem == layoutManager.itemCount - 1 && dy > 0) {
            // Reached the end, wrap around to the start
            recyclerView.scrollToPosition(1)
        } else if (lastVisibleItem == 0 && dy < 0) {
            // Reached the beginning, wrap around to the end
            recyclerView.scrollToPosition(layoutManager.itemCount - 2)
        }
    }
}
