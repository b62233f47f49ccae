package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get builds a new UserActivityRepository on the current API.
 */
public final class ReaderFactory2 implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        return new UserActivityRepository(dependency.get());
    }

    public ReaderFactory2(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
