/*
 * Shows clip cells in a grid whose column count, spacing and insets come from the active theme. It
 * replaces two hooks of the clip list base: one adds a grid spacing decoration, the other supplies
 * a grid layout manager.
 */
package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsano.callbacks.dpToPx

/**
 * A class that displays a grid of [CLIP] cells.
 */
open class StorytellerClipsGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : StorytellerClipsListView(context, attrs, defStyle) {

    /**
     * Read from the theme on each access rather than cached.
     */
    private val columnCount: Int
        get() = activeTheme.lists.grid.columns

    /**
     * Theme values are in dp and are turned into pixels here; the span count matches the column
     * count used for the layout manager.
     */
    override fun initDecorations() {
        with(activeTheme.lists) {
            addItemDecoration(
                StoryItemGridDecoration(
                    itemSpacing = grid.tileSpacing.dpToPx(context),
                    topInset = grid.topInset.dpToPx(context),
                    bottomInset = grid.bottomInset.dpToPx(context),
                    spanCount = grid.columns,
                ),
            )
        }
    }

    /**
     * With zero or negative columns no manager is returned; with 3, a three-column grid manager is
     * built.
     */
    override fun provideLayoutManager(): LinearLayoutManager? {
        return if (columnCount > 0) {
            with(StorytellerGridView) { context.getGridLayoutManager(columnCount) }
        } else {
            null
        }
    }
}
