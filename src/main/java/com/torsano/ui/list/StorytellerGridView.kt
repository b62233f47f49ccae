/*
 * Arranges story tiles in a vertical grid whose column count comes from the active theme. The
 * count is re-read on each access and drives both the layout manager choice and the spacing
 * decoration, so the two stay in step. The categories property reads and writes the inherited
 * _categories backing value.
 */
package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsano.callbacks.dpToPx
import com.torsano.domain.entities.theme.builders.UiTheme

/**
 * Creates a scrollable grid view that displays stories.
 */
open class StorytellerGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : StorytellerListView(context, attrs, defStyle) {
    private val columnCount: Int
        get() = activeTheme.lists.grid.columns

    override fun provideLayoutManager(): LinearLayoutManager? {
        // A column count of zero or less returns null instead of a GridLayoutManager, which would
        // reject a span count below one.
        return if (columnCount > 0) {
            context.getGridLayoutManager(columnCount)
        } else {
            null
        }
    }

    override fun initDecorations() {
        // Spacing and insets are dp values converted to pixels for this context, and spanCount
        // uses the same theme column count as the layout manager.
        val lists: UiTheme.Theme.Lists = activeTheme.lists
        // Apply a custom item decoration to space the grid
        addItemDecoration(
            StoryItemGridDecoration(
                itemSpacing = lists.grid.tileSpacing.dpToPx(context),
                topInset = lists.grid.topInset.dpToPx(context),
                bottomInset = lists.grid.bottomInset.dpToPx(context),
                spanCount = lists.grid.columns,
            ),
        )
    }

    var categories: List<String>?
        get() = this._categories
        set(value) { _categories = value }

    companion object {
        fun Context.getGridLayoutManager(columnCount: Int): GridLayoutManager = GridLayoutManager(this, columnCount, GridLayoutManager.VERTICAL, false)
            .apply {
                isMeasurementCacheEnabled = false
            }
    }
}
