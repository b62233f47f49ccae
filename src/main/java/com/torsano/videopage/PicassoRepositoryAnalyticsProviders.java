/*
 * Holds three providers, for Picasso, BasePlayer and PlaybackController, stored as given with no
 * get() call, so each instance is obtained only when a user of this holder asks for it.
 */
package com.torsano.videopage;

import com.squareup.picasso.Picasso;

import com.torsano.player.BasePlayer;
import com.torsano.player2.PlaybackController;

import javax.inject.Provider;

public final class PicassoRepositoryAnalyticsProviders {
  public final Provider<Picasso> picassoProvider;

  public final Provider<BasePlayer> storyRepositoryProvider;

  public final Provider<PlaybackController> storyAnalyticsProvider;

  public PicassoRepositoryAnalyticsProviders(Provider<Picasso> picassoProvider,
      Provider<BasePlayer> storyRepositoryProvider,
      Provider<PlaybackController> storyAnalyticsProvider) {
    this.picassoProvider = picassoProvider;
    this.storyRepositoryProvider = storyRepositoryProvider;
    this.storyAnalyticsProvider = storyAnalyticsProvider;
  }
}
