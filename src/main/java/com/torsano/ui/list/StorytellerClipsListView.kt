package com.torsano.ui.list

import android.content.Context
import android.util.AttributeSet

/**
 * Base class for views that display [CLIP] cells.
 */
abstract class StorytellerClipsListView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : StorytellerListView(context, attrs, defStyle) {

	/**
	 * Optional category name, if you want to display only a single category in this view.
	 * This is a shortcut for a single-element category list; setting null leaves the categories unchanged.
	 */
	var category: String?
		set(value) {
			// Null is ignored, so assigning null never clears categories set earlier.
			if (value != null) {
				// Replaces any existing categories with this single one; the getter returns only
				// the first entry.
				_categories = listOf(value)
			}
		}
		get() = _categories?.firstOrNull()

	/**
	 * Every clips list, row or grid, shares the clip adapter; the subclasses change only layout
	 * and decorations.
	 */
	override fun provideAdapter(): BaseStorytellerListAdapter = ClipListAdapter(cellType, uiStyle, theme)
}
