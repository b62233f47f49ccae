/*
 * Builds a PollViewModel for one poll page by appending three provider values to the caller's five
 * arguments. The factory holds nothing but the provider holder given to its constructor. It keeps
 * no state of its own between calls, and each create() constructs a new view model.
 */
package com.torsano.ui.pager.pages;

import com.torsano.factories.ClipScope;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.ui.pager.StoryViewModel;
import com.torsano.videopage.PicassoRepositoryAnalyticsProviders;

/**
 * Builds PollViewModel from five runtime arguments plus picasso, story repository and story
 * analytics, in that order.
 */
public final class PollViewModel_PollViewModelFactory_Impl implements PollViewModel.PollViewModelFactory {
    /**
     * Final and set only in the constructor, so every create() reads from the same three
     * providers.
     */
    public final PicassoRepositoryAnalyticsProviders dependencies;

    public PollViewModel_PollViewModelFactory_Impl(PicassoRepositoryAnalyticsProviders picassoRepositoryAnalyticsProviders) {
        this.dependencies = picassoRepositoryAnalyticsProviders;
    }

    @Override
    public final PollViewModel create(StorytellerDataSource storytellerDataSource, StoryViewModel storyViewModel, String pageId, String storyId, ClipScope clipScope) {
        // Every create() reads all three providers, so instance reuse depends entirely on how they
        // are bound.
        return new PollViewModel(storytellerDataSource, storyViewModel, pageId, storyId, clipScope, dependencies.picassoProvider.get(), dependencies.storyRepositoryProvider.get(), dependencies.storyAnalyticsProvider.get());
    }
}
