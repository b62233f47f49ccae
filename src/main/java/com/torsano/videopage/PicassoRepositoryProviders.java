/*
 * Carries the same two providers as PicassoRepositoryFactoryProviders, for Picasso and BasePlayer,
 * kept as public final fields and set once in the constructor without being invoked.
 */
package com.torsano.videopage;

import com.squareup.picasso.Picasso;

import com.torsano.player.BasePlayer;

import javax.inject.Provider;

public final class PicassoRepositoryProviders {
  public final Provider<Picasso> picassoProvider;

  public final Provider<BasePlayer> storyRepositoryProvider;

  public PicassoRepositoryProviders(Provider<Picasso> picassoProvider,
      Provider<BasePlayer> storyRepositoryProvider) {
    this.picassoProvider = picassoProvider;
    this.storyRepositoryProvider = storyRepositoryProvider;
  }
}
