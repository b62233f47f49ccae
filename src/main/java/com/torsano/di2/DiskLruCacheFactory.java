/*
 * Supplies a Picasso LruCache by delegating to ImageModule's provideLargeImageCache with the
 * injected Context.
 */
package com.torsano.di2;

import android.content.Context;

import com.squareup.picasso.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DiskLruCacheFactory implements Factory<LruCache> {
    public final Provider<Context> contextProvider;

    public DiskLruCacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public LruCache get() {
        // checkNotNullFromProvides throws if the module method returns null, so a null cache fails
        // here instead of later.
        return Preconditions.checkNotNullFromProvides(ImageModule.INSTANCE.provideLargeImageCache(this.contextProvider.get()));
    }
}
