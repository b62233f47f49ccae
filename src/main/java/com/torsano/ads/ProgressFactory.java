/*
 * Stateless Dagger factory that returns a fresh StoryCollectionCache per get call, with one
 * factory instance created lazily in InstanceHolder.
 */
package com.torsano.ads;

import dagger.internal.Factory;

public final class ProgressFactory implements Factory {

    @Override
    public final Object get() {
        return new StoryCollectionCache();
    }

    public static final class InstanceHolder {
        public static final ProgressFactory INSTANCE = new ProgressFactory();
    }
}
