/*
 * Sets each cell's offsets from its adapter position, with cells filling the columns row by row.
 */
package com.torsano.ui.list

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Spaces the cells of a grid of [spanCount] columns by [itemSpacing] px, with [topInset] above the first row and
 * [bottomInset] below the last one.
 */
class StoryItemGridDecoration(
    val itemSpacing: Float,
    val topInset: Float,
    val bottomInset: Float,
    val spanCount: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) return
        val column = position % spanCount
        val spacing = itemSpacing.roundToInt()
        val itemCount = parent.adapter?.itemCount ?: 0
        // Example: with spacing 12 and three columns, the left and right offsets are 0 and 8, then
        // 4 and 4, then 8 and 0, so each column loses the same 8 px.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = if (position < spanCount) topInset.roundToInt() else spacing
        // Only the last row gets bottomInset. Example: with 7 items in 3 columns, 7 - 6 % 3 - 1 =
        // 6, so only position 6 qualifies.
        outRect.bottom = if (position >= itemCount - (itemCount - 1) % spanCount - 1) bottomInset.roundToInt() else 0
    }
}
