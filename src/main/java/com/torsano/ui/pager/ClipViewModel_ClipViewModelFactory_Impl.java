/*
 * Builds a ClipViewModel for one clip. The clip id, preview flag, owning pager view model and
 * scope come from the caller, and four values come from the providers held since construction.
 * Each create() call reads all four providers again, in a fixed order.
 */
package com.torsano.ui.pager;

import com.torsano.factories.ClipScope;
import com.torsano.pager.FourProviderHolder;

/**
 * Builds ClipViewModel from the caller's arguments plus four injected values, each fetched at
 * creation time.
 */
public final class ClipViewModel_ClipViewModelFactory_Impl implements ClipViewModel.ClipViewModelFactory {
    public final FourProviderHolder dependencies;

    public ClipViewModel_ClipViewModelFactory_Impl(FourProviderHolder fourProviderHolder) {
        this.dependencies = fourProviderHolder;
    }

    @Override
    public final ClipViewModel create(String clipId, boolean isPreview, ClipPagerViewModel clipPagerViewModel, ClipScope clipScope) {
        // The injected values follow the runtime arguments in the order picasso, repository,
        // viewModel, loader.
        return new ClipViewModel(clipId, isPreview, clipPagerViewModel, clipScope, dependencies.picasso.get(), dependencies.repository.get(), dependencies.viewModel.get(), dependencies.loader.get());
    }
}
