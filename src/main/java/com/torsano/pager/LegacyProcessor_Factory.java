/*
 * Dagger factory that returns a new LegacyProcessor per get call; its shared factory instance,
 * named in lower case, lives in InstanceHolder.
 */
package com.torsano.pager;

import dagger.internal.Factory;

public final class LegacyProcessor_Factory implements Factory {

    public static final class InstanceHolder {
        public static final LegacyProcessor_Factory instance = new LegacyProcessor_Factory();
    }

    @Override
    public final Object get() {
        return new LegacyProcessor();
    }
}
