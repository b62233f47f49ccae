/*
 * Dagger factory that produces a new InteractionUseCase for every get call, built around the
 * ActivityTracker its provider supplies; the constructor stores the provider without reading it.
 */
package com.torsano.wiring;

import com.torsano.interactions.ActivityTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InteractionUseCaseFactory implements Factory {
    public final Provider<ActivityTracker> activityTrackerProvider;

    @Override
    public final Object get() {
        return new InteractionUseCase(this.activityTrackerProvider.get());
    }

    public InteractionUseCaseFactory(Provider<ActivityTracker> activityTrackerProvider) {
        this.activityTrackerProvider = activityTrackerProvider;
    }
}
