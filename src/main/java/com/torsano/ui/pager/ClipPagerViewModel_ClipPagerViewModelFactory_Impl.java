/*
 * Builds a ClipPagerViewModel on request. The caller supplies the data source, the list view model
 * and the scope, and the holder's single provider supplies the last constructor argument. The
 * holder is kept from construction, and its provider is read again on every create() call.
 */
package com.torsano.ui.pager;

import com.torsano.factories.ClipScope;
import com.torsano.launch.ClipListViewModel;
import com.torsano.launch.StorytellerDataSource;
import com.torsano.pager.SingleProviderHolder;

/**
 * Joins the caller's runtime arguments with the one injected dependency when building a
 * ClipPagerViewModel.
 */
public final class ClipPagerViewModel_ClipPagerViewModelFactory_Impl implements ClipPagerViewModel.ClipPagerViewModelFactory {
    public final SingleProviderHolder dependencies;

    public ClipPagerViewModel_ClipPagerViewModelFactory_Impl(SingleProviderHolder singleProviderHolder) {
        this.dependencies = singleProviderHolder;
    }

    @Override
    public final ClipPagerViewModel create(StorytellerDataSource storytellerDataSource, ClipListViewModel clipListViewModel, ClipScope clipScope) {
        // The view model takes clipListViewModel before the data source, the reverse of create();
        // the injected value comes last.
        return new ClipPagerViewModel(clipListViewModel, storytellerDataSource, clipScope, dependencies.provider.get());
    }
}
