package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsano.callbacks.toPx

/**
 * A class that displays a grid of [CLIP] cells.
 */
open class StorytellerClipsGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : StorytellerClipsListView(context, attrs, defStyle) {

    private val columnCount: Int
        get() = activeTheme.lists.grid.columns

    /**
     * Spacing, top and bottom insets and column count all come from the grid theme, converted to
     * pixels here.
     */
    override fun initDecorations() {
        with(activeTheme.lists) {
            addItemDecoration(
                StoryItemGridDecoration(
                    space = grid.tileSpacing.toPx(context),
                    topInset = grid.topInset.toPx(context),
                    bottomInset = grid.bottomInset.toPx(context),
                    columns = grid.columns,
                ),
            )
        }
    }

    /**
     * A column count of zero or less yields no layout manager rather than a grid.
     */
    override fun provideLayoutManager(): LinearLayoutManager? {
        return if (columnCount > 0) {
            StorytellerGridView.getGridLayoutManager(context, columnCount)
        } else {
            null
        }
    }
}
