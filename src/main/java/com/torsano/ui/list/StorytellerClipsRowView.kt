/*
 * Shows clip cells in a horizontal row with theme-driven insets and tile spacing.
 */
package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsano.callbacks.dpToPxRounded as toPx

open class StorytellerClipsRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : StorytellerClipsListView(context, attrs, defStyle) {

    /**
     * Only the start and end insets depend on the mode.
     */
    override fun initDecorations() {
        with(activeTheme.lists) {
            this@StorytellerClipsRowView.addItemDecoration(
                if (homeMode) {
                    // Home mode takes its start and end insets from the home settings but keeps
                    // the row's tile spacing.
                    StoryItemDecoration(context, home.startInset.toPx(context), home.endInset.toPx(context), row.tileSpacing.toPx(context))
                } else {
                    // Outside home mode, all three values come from the row settings and are
                    // rounded to whole pixels.
                    StoryItemDecoration(context, row.startInset.toPx(context), row.endInset.toPx(context), row.tileSpacing.toPx(context))
                },
            )
        }
    }

    /**
     * Uses the same row layout manager helper as the story row view.
     */
    override fun provideLayoutManager(): LinearLayoutManager = with(StorytellerRowView) { context.getRowLayoutManager() }
}
