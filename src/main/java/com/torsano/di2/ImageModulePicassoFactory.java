/*
 * Dagger factory for the Picasso binding: get() reads the context, cache and downloader providers,
 * passes them to ImageModule.providePicasso and returns its result. checkNotNullFromProvides makes
 * a null from the module fail right here instead of at a later use.
 */
package com.torsano.di2;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the Picasso instance from ImageModule.providePicasso with the injected cache and
 * downloader.
 */
public final class ImageModulePicassoFactory implements Factory<Picasso> {
  /**
   * The providers are read only inside get(), in the order context, cache, downloader.
   */
  public final Provider<Context> contextProvider;

  public final Provider<LruCache> cacheProvider;

  public final Provider<OkHttp3Downloader> downloaderProvider;

  public ImageModulePicassoFactory(Provider<Context> contextProvider, Provider<LruCache> cacheProvider,
      Provider<OkHttp3Downloader> downloaderProvider) {
    this.contextProvider = contextProvider;
    this.cacheProvider = cacheProvider;
    this.downloaderProvider = downloaderProvider;
  }

  @Override
  public Picasso get() {
    // Each get() calls the module again; whether a single Picasso is shared depends on the scope
    // applied to this binding.
    return Preconditions.checkNotNullFromProvides(ImageModule.INSTANCE.providePicasso(contextProvider.get(), cacheProvider.get(), downloaderProvider.get()));
  }

}
