/*
 * Supplies a Picasso LruCache from ImageModule's provideSmallImageCache, given a Context from the
 * provider.
 */
package com.torsano.di2;

import android.content.Context;

import com.squareup.picasso.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ImageCacheFactory implements Factory<LruCache> {
  public final Provider<Context> contextProvider;

  public ImageCacheFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LruCache get() {
    // The Context is fetched on each call. A null result from the module raises an error through
    // Dagger's null check.
    return Preconditions.checkNotNullFromProvides(ImageModule.INSTANCE.provideSmallImageCache(this.contextProvider.get()));
  }

}
