package com.torsano.ads;

import dagger.internal.Factory;

/**
 * Dagger factory with a shared static instance; each get returns a new ClipStateCache.
 */
public final class SessionStoreFactory implements Factory {

    public static final class InstanceHolder {
        public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();
    }

    @Override
    public final Object get() {
        return new ClipStateCache();
    }
}
