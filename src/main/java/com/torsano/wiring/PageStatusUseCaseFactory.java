/*
 * Dagger factory that produces a new PageStatusUseCase on each get call, wrapping the
 * StoryStateStore its provider returns; construction only stores the provider.
 */
package com.torsano.wiring;

import com.torsano.ads.StoryStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageStatusUseCaseFactory implements Factory {
    public final Provider<StoryStateStore> storyStateStoreProvider;

    @Override
    public final Object get() {
        return new PageStatusUseCase(this.storyStateStoreProvider.get());
    }

    public PageStatusUseCaseFactory(Provider<StoryStateStore> storyStateStoreProvider) {
        this.storyStateStoreProvider = storyStateStoreProvider;
    }
}
