/*
 * Adapts the shared card setters to a clips list view, which takes one category; an empty list
 * sets it to null.
 */
package com.alletec.storyteller.viewholder

import com.torsano.ui.list.StorytellerClipsListView

class StorytellerClipsCard(view: StorytellerClipsListView) :
  StorytellerGridCard<StorytellerClipsListView>(view) {
  override fun setCategories(cat: ArrayList<String>) {
    // We only support single category
    view.category = cat.firstOrNull()
  }
}
