/*
 * Dagger factory that returns a new SaveQuizAnswerUseCase per get call, built on the
 * StoryStateStore the provider supplies; the constructor only keeps the provider.
 */
package com.torsano.wiring;

import com.torsano.ads.StoryStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaveQuizAnswerUseCaseFactory implements Factory {
    public final Provider<StoryStateStore> storyStateStoreProvider;

    @Override
    public final Object get() {
        return new SaveQuizAnswerUseCase(this.storyStateStoreProvider.get());
    }

    public SaveQuizAnswerUseCaseFactory(Provider<StoryStateStore> storyStateStoreProvider) {
        this.storyStateStoreProvider = storyStateStoreProvider;
    }
}
