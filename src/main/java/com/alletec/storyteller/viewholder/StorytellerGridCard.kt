/*
 * Wraps a list view of type T and forwards each setting to the matching property on it, so
 * carousel, grid and clips cards are configured through the same calls. Only category handling
 * differs, and subclasses supply it. reloadData passes straight through to the view.
 */
package com.alletec.storyteller.viewholder

import com.torsano.domain.entities.StorytellerListViewCellType
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme
import com.torsano.ui.list.StorytellerListView
import com.torsano.ui.list.StorytellerListViewDelegate

abstract class StorytellerGridCard<T : StorytellerListView>(val view: T) {

  fun setCellType(type: StorytellerListViewCellType) {
    view.cellType = type
  }

  fun setCollectionId(id: String) {
    view.collection = id
  }

  fun reloadData() {
    view.reloadData()
  }

  fun setTheme(theme: UiTheme) {
    view.theme = theme
  }

  fun setLoadListener(delegate: StorytellerListViewDelegate) {
    view.delegate = delegate
  }

  fun setDarkMode(darkMode: Boolean) {
    // true selects the DARK style and false selects LIGHT.
    view.uiStyle = if (darkMode) StorytellerListViewStyle.DARK else StorytellerListViewStyle.LIGHT
  }

  /**
   * Each subclass decides how many of the given categories its view receives.
   */
  abstract fun setCategories(cat: ArrayList<String>)
}
