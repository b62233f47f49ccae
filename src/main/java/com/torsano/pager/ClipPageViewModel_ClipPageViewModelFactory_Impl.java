/*
 * Implements ClipPageViewModel.ClipPageViewModelFactory by passing the clip id, ClipViewModel and
 * ClipScope straight into a new ClipPageViewModel on each call, so every request gets its own
 * instance.
 */
package com.torsano.pager;

import com.torsano.factories.ClipScope;
import com.torsano.ui.pager.ClipViewModel;

/**
 * Builds a ClipPageViewModel per clip; the held module is never consulted by the create method.
 */
public final class ClipPageViewModel_ClipPageViewModelFactory_Impl implements ClipPageViewModel.ClipPageViewModelFactory {

    public final ClipPageModule module;

    @Override
    public final ClipPageViewModel createClipPageViewModel(String clipId, ClipViewModel viewModel, ClipScope scope) {
        return new ClipPageViewModel(clipId, viewModel, scope);
    }

    public ClipPageViewModel_ClipPageViewModelFactory_Impl(ClipPageModule module) {
        this.module = module;
    }
}
