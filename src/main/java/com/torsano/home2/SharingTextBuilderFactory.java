/*
 * Dagger factory that builds a new SharingTextBuilder on each get call from a Session and a
 * StoriesDataModel, each fetched from its provider at that moment.
 */
package com.torsano.home2;

import com.torsano.core.Session;
import com.torsano.launch.StoriesDataModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharingTextBuilderFactory implements Factory {
    public final Provider<Session> sessionProvider;
    /**
     * Supplies a StoriesDataModel, which becomes the builder's second constructor argument.
     */
    public final Provider<StoriesDataModel> storyPagerViewModelProvider;

    @Override
    public final Object get() {
        return new SharingTextBuilder(this.sessionProvider.get(),
                this.storyPagerViewModelProvider.get());
    }

    public SharingTextBuilderFactory(Provider<Session> sessionProvider, Provider<StoriesDataModel> storyPagerViewModelProvider) {
        this.sessionProvider = sessionProvider;
        this.storyPagerViewModelProvider = storyPagerViewModelProvider;
    }
}
