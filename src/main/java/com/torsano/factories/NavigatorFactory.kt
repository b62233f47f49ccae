package com.torsano.factories

import com.torsano.launch.StoryPagerController
import com.torsano.launch.StoryPagerViewModel2
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the data source's story pager controller over its StoryPagerViewModel2.
 */
class NavigatorFactory(
  private val storiesDataModelProvider: Provider<StoryPagerViewModel2>
) : Factory<StoryPagerController> {
  override fun get(): StoryPagerController = StoryPagerController(storiesDataModelProvider.get())
}
