package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get builds a new PollRepository on the current API.
 */
public final class LoaderFactory implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        return new PollRepository(dependency.get());
    }

    public LoaderFactory(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
