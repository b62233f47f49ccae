/*
 * Constructs a VideoPreloadService for Dagger from two CacheDataSource factories, a coroutine
 * scope, a LoggingService, an ExoPlayer PriorityTaskManager and a StoryStateStore. The constructor
 * only keeps the six providers. Each get call resolves all of them and builds a new service.
 */
package com.torsano.player2;

import com.torsano.ads.StoryStateStore;
import com.torsano.config.LoggingService;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PlaybackFactory implements Factory<VideoPreloadService> {
  /**
   * This provider and dataCacheFactoryProvider share a type, so only their position tells them
   * apart. Swapping them would still compile but would pass the factories in reversed roles.
   */
  public final Provider<CacheDataSource.Factory> cacheFactoryProvider;

  public final Provider<CacheDataSource.Factory> dataCacheFactoryProvider;

  public final Provider<CoroutineScope> scopeProvider;

  public final Provider<LoggingService> userStatusProvider;

  public final Provider<PriorityTaskManager> priorityManagerProvider;

  public final Provider<StoryStateStore> playerStateProvider;

  public PlaybackFactory(Provider<CacheDataSource.Factory> cacheFactoryProvider,
      Provider<CacheDataSource.Factory> dataCacheFactoryProvider,
      Provider<CoroutineScope> scopeProvider, Provider<LoggingService> userStatusProvider,
      Provider<PriorityTaskManager> priorityManagerProvider,
      Provider<StoryStateStore> playerStateProvider) {
    this.cacheFactoryProvider = cacheFactoryProvider;
    this.dataCacheFactoryProvider = dataCacheFactoryProvider;
    this.scopeProvider = scopeProvider;
    this.userStatusProvider = userStatusProvider;
    this.priorityManagerProvider = priorityManagerProvider;
    this.playerStateProvider = playerStateProvider;
  }

  @Override
  public VideoPreloadService get() {
    // Arguments follow the field order. userStatusProvider supplies the LoggingService and
    // playerStateProvider the StoryStateStore.
    return new VideoPreloadService(cacheFactoryProvider.get(), dataCacheFactoryProvider.get(), scopeProvider.get(), userStatusProvider.get(), priorityManagerProvider.get(), playerStateProvider.get());
  }
}
