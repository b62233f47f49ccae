package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get builds a new TriviaQuizRepository on the current API.
 */
public final class TrackerFactory implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        return new TriviaQuizRepository(dependency.get());
    }

    public TrackerFactory(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
