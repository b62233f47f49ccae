/*
 * Dagger factory that builds a new StoriesPresenter on every get call. It takes one instance from
 * each of its four injected providers and passes them to the constructor in a fixed order.
 */
package com.torsano.activity;

import com.torsano.launch.StoryPagerController;
import com.torsano.launch.StorytellerDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsFactory implements Factory<StoriesPresenter> {
  public final Provider<StoryPagerController> trackerProvider;

  public final Provider<PageAnalytics> pageTrackerProvider;

  public final Provider<StoryAnalytics> storyTrackerProvider;

  public final Provider<StorytellerDataSource> resourceProvider;

  public AnalyticsFactory(Provider<StoryPagerController> trackerProvider,
      Provider<PageAnalytics> pageTrackerProvider, Provider<StoryAnalytics> storyTrackerProvider,
      Provider<StorytellerDataSource> resourceProvider) {
    this.trackerProvider = trackerProvider;
    this.pageTrackerProvider = pageTrackerProvider;
    this.storyTrackerProvider = storyTrackerProvider;
    this.resourceProvider = resourceProvider;
  }

  @Override
  public StoriesPresenter get() {
    // Arguments are passed by position, so their order must match the StoriesPresenter
    // constructor, and each get call asks every provider again.
    return new StoriesPresenter(trackerProvider.get(), pageTrackerProvider.get(), storyTrackerProvider.get(), resourceProvider.get());  }
}
