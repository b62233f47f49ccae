/*
 * Dagger factory with no dependencies that returns a new StoryReadStatusSorter on each get call;
 * SingletonHolder keeps one shared factory instance.
 */
package com.torsano.home2;

import dagger.internal.Factory;

public final class StoryReadStatusSorterFactory implements Factory {
    public static final class SingletonHolder {
        public static final StoryReadStatusSorterFactory instance = new StoryReadStatusSorterFactory();
    }

    @Override
    public final Object get() {
        return new StoryReadStatusSorter();
    }
}
