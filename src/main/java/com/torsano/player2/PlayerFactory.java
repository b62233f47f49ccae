/*
 * Builds a PagePreloader for Dagger from a Picasso instance, a coroutine scope and a
 * StoryStateStore, each resolved from its provider when get runs.
 */
package com.torsano.player2;

import com.squareup.picasso.Picasso;
import com.torsano.ads.StoryStateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class PlayerFactory implements Factory<PagePreloader> {
  public final Provider<Picasso> picassoProvider;

  public final Provider<CoroutineScope> scopeProvider;

  public final Provider<StoryStateStore> playerStateProvider;

  public PlayerFactory(Provider<Picasso> picassoProvider, Provider<CoroutineScope> scopeProvider,
      Provider<StoryStateStore> playerStateProvider) {
    this.picassoProvider = picassoProvider;
    this.scopeProvider = scopeProvider;
    this.playerStateProvider = playerStateProvider;
  }

  @Override
  public PagePreloader get() {
    // A new PagePreloader is made per call. Whether the Picasso instance, scope and store are
    // shared depends on how those providers are bound.
    return new PagePreloader(picassoProvider.get(), scopeProvider.get(), playerStateProvider.get());
  }
}
