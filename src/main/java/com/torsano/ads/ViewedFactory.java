/*
 * Stateless Dagger factory that returns a new AnswerStoreImpl from every get call; its single
 * factory instance is created when InstanceHolder is first used.
 */
package com.torsano.ads;

import dagger.internal.Factory;

public final class ViewedFactory implements Factory {

    public static final class InstanceHolder {
        public static final ViewedFactory INSTANCE = new ViewedFactory();
    }

    @Override
    public final Object get() {
        return new AnswerStoreImpl();
    }
}
