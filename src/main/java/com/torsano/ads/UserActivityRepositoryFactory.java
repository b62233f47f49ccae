/*
 * Supplies UserActivityRepository instances to Dagger from a provider of StorytellerApi. Factory
 * is used raw, so get returns Object and callers must cast it. No instance is kept between calls.
 */
package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory; each get builds a new UserActivityRepository on the current API.
 */
public final class UserActivityRepositoryFactory implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        return new UserActivityRepository(dependency.get());
    }

    public UserActivityRepositoryFactory(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
