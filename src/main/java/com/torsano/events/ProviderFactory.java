package com.torsano.events;

import dagger.internal.Factory;

/**
 * Creates a new {@link ScreenEventBus} on each request.
 */
public final class ProviderFactory implements Factory<ScreenEventBus> {
    /**
     * Returns a new bus every time, so callers never share an instance through this factory.
     */
    @Override
    public ScreenEventBus get() {
        return new ScreenEventBus();
    }

    /**
     * Holds one shared factory instance, created when the holder class is first used.
     */
    public static final class SingletonHolder {
        public static final ProviderFactory instance = new ProviderFactory();
    }
}
