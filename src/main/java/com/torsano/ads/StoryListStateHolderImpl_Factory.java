/*
 * Dagger factory whose get builds a new StoryListStateHolderImpl, and so a new state flow, on
 * every call.
 */
package com.torsano.ads;

import dagger.internal.Factory;

public final class StoryListStateHolderImpl_Factory implements Factory {

    public static final class InstanceHolder {
        public static final StoryListStateHolderImpl_Factory INSTANCE = new StoryListStateHolderImpl_Factory();
    }

    @Override
    public final Object get() {
        return new StoryListStateHolderImpl();
    }
}
