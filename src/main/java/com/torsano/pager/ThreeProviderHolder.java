/*
 * Holds three Dagger providers, an activity tracker, a screen event bus and a coroutine scope, in
 * final fields set by the constructor. None is resolved until a reader calls get.
 */
package com.torsano.pager;

import com.torsano.events.ScreenEventBus;
import com.torsano.interactions.ActivityTracker;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ThreeProviderHolder {

    public final Provider<ActivityTracker> clipRepository;

    public final Provider<ScreenEventBus> storeProvider;

    public final Provider<CoroutineScope> scope;

    public ThreeProviderHolder(
            Provider<ActivityTracker> clipRepository, Provider<ScreenEventBus> storeProvider, Provider<CoroutineScope> scope) {
        this.clipRepository = clipRepository;
        this.storeProvider = storeProvider;
        this.scope = scope;
    }
}
