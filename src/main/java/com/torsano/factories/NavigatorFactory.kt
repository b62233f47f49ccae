/*
 * Dagger factory that creates a new StoryPagerController around the StoriesDataModel its provider
 * returns; the controller shares a model with other users only if the provider returns the same
 * instance.
 */
package com.torsano.factories

import com.torsano.launch.StoryPagerController
import com.torsano.launch.StoriesDataModel
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the data source's story pager controller over its StoriesDataModel.
 */
class NavigatorFactory(
  private val storiesDataModelProvider: Provider<StoriesDataModel>
) : Factory<StoryPagerController> {
  override fun get(): StoryPagerController = StoryPagerController(storiesDataModelProvider.get())
}
