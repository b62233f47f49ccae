/*
 * Supplies ClipFeedRepository instances to Dagger from a provider of StorytellerApi. Factory is
 * used raw, so get returns Object and callers must cast it. Nothing is cached between calls.
 */
package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get call builds a new ClipFeedRepository on the current API.
 */
public final class ClipFeedRepositoryFactory implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        return new ClipFeedRepository(dependency.get());
    }

    public ClipFeedRepositoryFactory(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
