/*
 * Builds a StorytellerPlayerImpl from five providers, reading each one once per get() call.
 * DaggerAppComponent wraps this factory in DoubleCheck, so the graph creates the player on the
 * first request and shares it afterwards.
 */
package com.torsano.player;

import android.content.Context;

import com.torsano.config.LoggingService;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.torsano.player2.PlaybackController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaCacheFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<LoggingService> settingsProvider;

  /**
   * In DaggerAppComponent this is the playback controller singleton.
   */
  public final Provider<PlaybackController> sessionProvider;

  public final Provider<PriorityTaskManager> taskManagerProvider;

  /**
   * In DaggerAppComponent this is the plain HTTP cache data-source factory, not the priority one.
   */
  public final Provider<CacheDataSource.Factory> cacheFactoryProvider;

  public MediaCacheFactory(Provider<Context> contextProvider,
      Provider<LoggingService> settingsProvider, Provider<PlaybackController> sessionProvider,
      Provider<PriorityTaskManager> taskManagerProvider,
      Provider<CacheDataSource.Factory> cacheFactoryProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.sessionProvider = sessionProvider;
    this.taskManagerProvider = taskManagerProvider;
    this.cacheFactoryProvider = cacheFactoryProvider;
  }

  @Override
  public final Object get() {
    // Argument order must match the StorytellerPlayerImpl constructor.
    return new StorytellerPlayerImpl(contextProvider.get(), settingsProvider.get(), sessionProvider.get(), taskManagerProvider.get(), cacheFactoryProvider.get());
  }
}
