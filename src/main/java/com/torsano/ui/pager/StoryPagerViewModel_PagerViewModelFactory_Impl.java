/*
 * Builds a StoryPagerViewModel whenever asked, pairing the caller's data source and scope with
 * three injected values. The holder is captured once in the constructor. Its providers are read
 * only inside create(), so building the factory itself fetches nothing.
 */
package com.torsano.ui.pager;

import com.torsano.factories.ClipScope;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.pager.ThreeProviderHolder;

/**
 * Builds StoryPagerViewModel from the caller's data source and scope plus three injected values.
 */
public final class StoryPagerViewModel_PagerViewModelFactory_Impl implements StoryPagerViewModel.PagerViewModelFactory {
    /**
     * Set once in the constructor and never replaced.
     */
    public final ThreeProviderHolder dependencies;

    public StoryPagerViewModel_PagerViewModelFactory_Impl(ThreeProviderHolder threeProviderHolder) {
        this.dependencies = threeProviderHolder;
    }

    @Override
    public final StoryPagerViewModel create(StorytellerDataSource storytellerDataSource, ClipScope clipScope) {
        // Each provider is read on every create(), so any scoping is left to the providers.
        return new StoryPagerViewModel(storytellerDataSource, clipScope, dependencies.clipRepository.get(), dependencies.storeProvider.get(), dependencies.scope.get());
    }
}
