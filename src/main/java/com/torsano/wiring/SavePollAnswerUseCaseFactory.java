/*
 * Dagger factory that returns a new SavePollAnswerUseCase per get call, built on the
 * StoryStateStore the provider supplies; the constructor only keeps the provider.
 */
package com.torsano.wiring;

import com.torsano.ads.StoryStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SavePollAnswerUseCaseFactory implements Factory {
    public final Provider<StoryStateStore> storyStateStoreProvider;

    @Override
    public final Object get() {
        return new SavePollAnswerUseCase(this.storyStateStoreProvider.get());
    }

    public SavePollAnswerUseCaseFactory(Provider<StoryStateStore> storyStateStoreProvider) {
        this.storyStateStoreProvider = storyStateStoreProvider;
    }
}
