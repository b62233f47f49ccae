/*
 * Builds a new ClipFeedRepository on each get() call, taking one value from each of the five
 * providers and passing them to its constructor in a fixed order. Whether two calls share
 * collaborators depends on how the graph wraps each provider.
 */
package com.torsano.clip;

import com.torsano.ads.StoryListStateHolder;
import com.torsano.ads.StorySyncSink;
import com.torsano.callbacks.StoryFeedEvents;
import com.torsano.config.LoggingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GraphFactory implements Factory {
  public final Provider<LoggingService> settingsProvider;

  public final Provider<StoryListStateHolder> configProvider;

  public final Provider<com.torsano.ads.ClipFeedRepository> cacheProvider;

  public final Provider<StorySyncSink> repositoryProvider;

  public final Provider<StoryFeedEvents> networkProvider;

  public GraphFactory(Provider<LoggingService> settingsProvider,
      Provider<StoryListStateHolder> configProvider,
      Provider<com.torsano.ads.ClipFeedRepository> cacheProvider,
      Provider<StorySyncSink> repositoryProvider, Provider<StoryFeedEvents> networkProvider) {
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.repositoryProvider = repositoryProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public final Object get() {
    // The unqualified ClipFeedRepository is this package's class, distinct from the
    // com.torsano.ads type supplied by cacheProvider; the sink is cast to StoryCollectionCache, so
    // any other StorySyncSink bound here throws ClassCastException.
    return new ClipFeedRepository(settingsProvider.get(), configProvider.get(), cacheProvider.get(), (com.torsano.ads.StoryCollectionCache) repositoryProvider.get(), networkProvider.get());
  }
}
