/*
 * Grid card that passes the full category list to its grid view unchanged.
 */
package com.alletec.storyteller.viewholder

import com.torsano.ui.list.StorytellerGridView

class StorytellerStoryGridCard(view: StorytellerGridView) :
  StorytellerGridCard<StorytellerGridView>(view) {
  override fun setCategories(cat: ArrayList<String>) {
    view.categories = cat
  }
}
