/*
 * Builds a StoryViewModel for one story from the caller's ids, pager view model, playback mode and
 * scope, plus five values from the injected holder. The holder is kept from construction. Each of
 * its five providers is read once per create() call, in the order picasso, store, cache, loader,
 * tracker, and the results fill the last five constructor slots.
 */
package com.torsano.ui.pager;

import com.torsano.domain.entities.StoryPlaybackMode;
import com.torsano.factories.ClipScope;
import com.torsano.pager.FiveProviderHolder;

/**
 * Builds StoryViewModel; it takes storyPosition but never passes it to the view model.
 */
public final class StoryViewModel_StoryViewModelFactory_Impl implements StoryViewModel.StoryViewModelFactory {
    public final FiveProviderHolder dependencies;

    public StoryViewModel_StoryViewModelFactory_Impl(FiveProviderHolder fiveProviderHolder) {
        this.dependencies = fiveProviderHolder;
    }

    @Override
    public final StoryViewModel create(String id, String userId, StoryPagerViewModel pagerModel, StoryPlaybackMode playbackMode, int storyPosition, ClipScope clipScope) {
        // clipScope goes after playbackMode here, ahead of the five injected values, which is not
        // where create() declares it.
        return new StoryViewModel(
                id,
                userId,
                pagerModel,
                playbackMode,
                clipScope,
                dependencies.picasso.get(),
                dependencies.store.get(),
                dependencies.cache.get(),
                dependencies.loader.get(),
                dependencies.tracker.get()
        );
    }
}
