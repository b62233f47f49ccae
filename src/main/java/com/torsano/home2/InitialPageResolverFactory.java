/*
 * Dagger factory with no dependencies that returns a new InitialPageResolver on each get call;
 * SingletonHolder keeps one shared factory instance.
 */
package com.torsano.home2;

import dagger.internal.Factory;

public final class InitialPageResolverFactory implements Factory {
    public static final class SingletonHolder {
        public static final InitialPageResolverFactory instance = new InitialPageResolverFactory();
    }

    @Override
    public final Object get() {
        return new InitialPageResolver();
    }
}
