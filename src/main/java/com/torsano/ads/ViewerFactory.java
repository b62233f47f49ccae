/*
 * Dagger factory that builds a new StoryDtoRepository per get call from the API provider's current
 * object.
 */
package com.torsano.ads;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewerFactory implements Factory {

    public final Provider<StorytellerApi> dependency;

    @Override
    public final Object get() {
        // The provider is read on each call, not at construction.
        return new StoryDtoRepository(dependency.get());
    }

    public ViewerFactory(Provider<StorytellerApi> dependency) {
        this.dependency = dependency;
    }
}
