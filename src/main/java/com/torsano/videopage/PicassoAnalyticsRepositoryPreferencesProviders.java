/*
 * Bundles four javax.inject providers, for Picasso, PlaybackController, BasePlayer and
 * LoggingService, so they can be passed as one argument. The constructor stores them without
 * calling get(), so nothing is created until a holder of this object asks a provider.
 */
package com.torsano.videopage;

import com.squareup.picasso.Picasso;

import com.torsano.config.LoggingService;
import com.torsano.player.BasePlayer;
import com.torsano.player2.PlaybackController;

import javax.inject.Provider;

public final class PicassoAnalyticsRepositoryPreferencesProviders {
  public final Provider<Picasso> picassoProvider;

  /**
   * Supplies PlaybackController; storyRepositoryProvider and storyPreferencesProvider likewise
   * supply BasePlayer and LoggingService.
   */
  public final Provider<PlaybackController> storyAnalyticsProvider;

  public final Provider<BasePlayer> storyRepositoryProvider;

  public final Provider<LoggingService> storyPreferencesProvider;

  public PicassoAnalyticsRepositoryPreferencesProviders(Provider<Picasso> picassoProvider,
      Provider<PlaybackController> storyAnalyticsProvider,
      Provider<BasePlayer> storyRepositoryProvider,
      Provider<LoggingService> storyPreferencesProvider) {
    this.picassoProvider = picassoProvider;
    this.storyAnalyticsProvider = storyAnalyticsProvider;
    this.storyRepositoryProvider = storyRepositoryProvider;
    this.storyPreferencesProvider = storyPreferencesProvider;
  }
}
