/*
 * Stateless Dagger factory that returns a new ClipProgressCache on every get call; one shared
 * factory instance sits in InstanceHolder.
 */
package com.torsano.ads;

import dagger.internal.Factory;

public final class PagesFactory implements Factory {

    @Override
    public final Object get() {
        return new ClipProgressCache();
    }

    public static final class InstanceHolder {
        public static final PagesFactory INSTANCE = new PagesFactory();
    }
}
