/*
 * Dagger factory that creates a new ClipLikeUseCase on every get call, handing it the StoryPrefs
 * that the provider returns at that moment.
 */
package com.torsano.wiring;

import com.torsano.ads.StoryPrefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipLikeUseCaseFactory implements Factory {
    public final Provider<StoryPrefs> storyPrefsProvider;

    @Override
    public final Object get() {
        return new ClipLikeUseCase(this.storyPrefsProvider.get());
    }

    public ClipLikeUseCaseFactory(Provider<StoryPrefs> storyPrefsProvider) {
        this.storyPrefsProvider = storyPrefsProvider;
    }
}
