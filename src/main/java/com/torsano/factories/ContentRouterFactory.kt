/*
 * Dagger factory for StorytellerDataSource: get() asks each of the sixteen providers for a value
 * and passes them positionally to the constructor. Nothing is cached here, so every call builds a
 * new data source. Its dependencies are whatever instances the providers return, shared only when
 * those providers hand out the same object. Several provider names differ from the types they hold
 * (storyRepoProvider supplies StoryFeedEvents), so match entries by position and type when the
 * constructor changes.
 */
package com.torsano.factories

import com.torsano.activity.ClipSessionTracker
import com.torsano.ads.AdsRepository
import com.torsano.ads.StoryLoader
import com.torsano.ads.StoryStateStore
import com.torsano.callbacks.DismissEvents
import com.torsano.callbacks.StoryFeedEvents
import com.torsano.callbacks.ViewerEvents
import com.torsano.clip.ClipFeedRepository
import com.torsano.config.LoggingService
import com.torsano.core.Session
import com.torsano.launch.ClipListViewModel
import com.torsano.launch.StoryPagerController
import com.torsano.launch.StoriesDataModel
import com.torsano.launch.StorytellerDataSource
import com.torsano.player2.PlaybackController
import com.torsano.player2.StoryListener
import com.torsano.theme.ListViewThemeResolver
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the data source's StorytellerDataSource, reading each provider once in constructor order.
 */
class ContentRouterFactory(
  private val storyRepoProvider: Provider<StoryFeedEvents>,
  private val interactionRepoProvider: Provider<ViewerEvents>,
  private val pagerActivityDelegateProvider: Provider<DismissEvents>,
  private val statusRepoProvider: Provider<StoryStateStore>,
  private val loggingServiceProvider: Provider<LoggingService>,
  private val storyServiceProvider: Provider<StoryLoader>,
  private val adDtoRepoProvider: Provider<AdsRepository>,
  private val settingsServiceProvider: Provider<Session>,
  private val clipServiceProvider: Provider<ClipFeedRepository>,
  private val imagePrefetchServiceProvider: Provider<out StoryListener>,
  private val videoPreloadServiceProvider: Provider<PlaybackController>,
  private val themeHolderProvider: Provider<ListViewThemeResolver>,
  private val storiesDataModelProvider: Provider<StoriesDataModel>,
  private val clipsDataModelProvider: Provider<ClipListViewModel>,
  private val clipPagerAnalyticsTrackerProvider: Provider<ClipSessionTracker>,
  private val storiesNavigatorProvider: Provider<StoryPagerController>
) : Factory<StorytellerDataSource> {
  /**
   * imagePrefetchServiceProvider is declared with out StoryListener, so it may supply any
   * implementation, and the data source receives it typed as StoryListener.
   */
  override fun get(): StorytellerDataSource = StorytellerDataSource(storyRepoProvider.get(),
      interactionRepoProvider.get(), pagerActivityDelegateProvider.get(), statusRepoProvider.get(),
      loggingServiceProvider.get(), storyServiceProvider.get(), adDtoRepoProvider.get(),
      settingsServiceProvider.get(), clipServiceProvider.get(), imagePrefetchServiceProvider.get(),
      videoPreloadServiceProvider.get(), themeHolderProvider.get(), storiesDataModelProvider.get(),
      clipsDataModelProvider.get(), clipPagerAnalyticsTrackerProvider.get(),
      storiesNavigatorProvider.get())
}
