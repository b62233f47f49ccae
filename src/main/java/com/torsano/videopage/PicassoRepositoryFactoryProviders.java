/*
 * Pairs a Picasso provider with a BasePlayer provider, storing both unchanged and calling neither
 * at construction.
 */
package com.torsano.videopage;

import com.squareup.picasso.Picasso;

import com.torsano.player.BasePlayer;

import javax.inject.Provider;

public final class PicassoRepositoryFactoryProviders {
  public final Provider<Picasso> picassoProvider;

  public final Provider<BasePlayer> storyRepositoryProvider;

  /**
   * No null checks; a null provider fails only when it is used.
   */
  public PicassoRepositoryFactoryProviders(Provider<Picasso> picassoProvider,
      Provider<BasePlayer> storyRepositoryProvider) {
    this.picassoProvider = picassoProvider;
    this.storyRepositoryProvider = storyRepositoryProvider;
  }
}
