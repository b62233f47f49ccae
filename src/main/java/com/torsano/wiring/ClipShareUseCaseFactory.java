/*
 * Dagger factory that creates a new ClipShareUseCase on every get call, passing it the
 * CounterStore that the provider returns at that moment.
 */
package com.torsano.wiring;

import com.torsano.ads.CounterStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClipShareUseCaseFactory implements Factory {
    public final Provider<CounterStore> counterStoreProvider;

    @Override
    public final Object get() {
        return new ClipShareUseCase(this.counterStoreProvider.get());
    }

    public ClipShareUseCaseFactory(Provider<CounterStore> counterStoreProvider) {
        this.counterStoreProvider = counterStoreProvider;
    }
}
