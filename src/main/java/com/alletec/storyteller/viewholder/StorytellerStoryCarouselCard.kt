/*
 * Carousel card whose row view receives the whole category list as given.
 */
package com.alletec.storyteller.viewholder

import com.torsano.ui.list.StorytellerRowView

class StorytellerStoryCarouselCard(view: StorytellerRowView) :
  StorytellerGridCard<StorytellerRowView>(view) {
  override fun setCategories(cat: ArrayList<String>) {
    view.categories = cat
  }
}
