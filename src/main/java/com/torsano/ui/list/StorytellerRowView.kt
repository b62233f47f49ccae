/*
 * Turns the shared story list into a horizontal row: one spacing decoration takes insets from the
 * theme's home or row list settings depending on homeMode, and the layout manager is a horizontal,
 * non-reversed LinearLayoutManager without measurement caching.
 */
package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.callbacks.dpToPxRounded as toPixels

/**
 * Horizontal story list.
 */
open class StorytellerRowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    StorytellerListView(context, attrs, defStyle) {

    /**
     * Categories of the list, backed by the list view's categories.
     */
    var categories: List<String>?
        get() = _categories
        set(value) {
            _categories = value
        }

    internal override fun initDecorations() {
        with(activeTheme.lists) {
            // Inside with, the receiver is the theme's list settings, so the view is named
            // explicitly; homeMode only switches the start and end insets, while tile spacing
            // always comes from row.
            this@StorytellerRowView.addItemDecoration(
                if (homeMode) StoryItemDecoration(
                    context,
                    home.startInset.toPixels(context),
                    home.endInset.toPixels(context),
                    row.tileSpacing.toPixels(context)
                )
                else StoryItemDecoration(
                    context,
                    row.startInset.toPixels(context),
                    row.endInset.toPixels(context),
                    row.tileSpacing.toPixels(context)
                )
            )
        }
    }

    internal override fun provideLayoutManager() = context.getRowLayoutManager()

    companion object {

        /**
         * Returns a horizontal layout manager with the measurement cache disabled
         */
        fun Context.getRowLayoutManager(): LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false).apply {
                // Children are then measured again instead of reusing cached measurements.
                isMeasurementCacheEnabled = false
            }
    }

}
