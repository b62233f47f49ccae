/*
 * Builds a VideoViewModel for one video page. Unlike the other page factories, it also receives
 * the story pager view model from the caller. The caller's six arguments are forwarded in their
 * declared order, followed by four values read from the holder kept since construction. No
 * provider is read until create() runs, and each call reads all four again.
 */
package com.torsano.ui.pager.pages;

import com.torsano.factories.ClipScope;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.ui.pager.StoryPagerViewModel;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.videopage.PicassoAnalyticsRepositoryPreferencesProviders;

/**
 * Builds VideoViewModel from six runtime arguments plus four injected values.
 */
public final class VideoViewModel_VideoViewModelFactory_Impl implements VideoViewModel.VideoViewModelFactory {
    public final PicassoAnalyticsRepositoryPreferencesProviders dependencies;

    public VideoViewModel_VideoViewModelFactory_Impl(PicassoAnalyticsRepositoryPreferencesProviders picassoAnalyticsRepositoryPreferencesProviders) {
        this.dependencies = picassoAnalyticsRepositoryPreferencesProviders;
    }

    @Override
    public final VideoViewModel create(StorytellerDataSource storytellerDataSource, StoryViewModel storyViewModel, StoryPagerViewModel storyPagerViewModel, String pageId, String storyId, ClipScope clipScope) {
        // The injected order is picasso, analytics, repository, preferences, not the order of the
        // holder's name.
        return new VideoViewModel(storytellerDataSource, storyViewModel, storyPagerViewModel, pageId, storyId, clipScope, dependencies.picassoProvider.get(), dependencies.storyAnalyticsProvider.get(), dependencies.storyRepositoryProvider.get(), dependencies.storyPreferencesProvider.get());
    }
}
