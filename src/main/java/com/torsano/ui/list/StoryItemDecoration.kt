/*
 * Adds horizontal spacing around story cells, but only when the adapter is a
 * BaseStorytellerListAdapter. The first cell also gets the start inset and the last cell also gets
 * the end inset. Ads get no offsets at all.
 */
package com.torsano.ui.list

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class StoryItemDecoration(
    val context: Context,
    val insetStart: Int,
    val insetEnd: Int,
    val spacing: Int
) : RecyclerView.ItemDecoration() {

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    val adapter = (parent.adapter as? BaseStorytellerListAdapter) ?: return
    val viewPosition = parent.getChildAdapterPosition(view)
    if (adapter.isItemAd(viewPosition)) {
      return
    }
    // For example, with spacing 8 and insetStart 16, cell 0 gets left 24. A single cell is both
    // first and last, so it gets both insets.
    outRect.left = when (viewPosition) {
      0 -> insetStart + spacing
      else -> spacing
    }
    outRect.right = when (viewPosition) {
      adapter.itemCount - 1 -> insetEnd + spacing
      else -> spacing
    }
    outRect.top = 0
    outRect.bottom = 0
  }
}
