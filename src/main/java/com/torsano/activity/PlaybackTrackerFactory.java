/*
 * Dagger factory that creates a new ClipSessionTracker on each get call, handing it the
 * PlaybackEvents instance its provider returns at that moment.
 */
package com.torsano.activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaybackTrackerFactory implements Factory<ClipSessionTracker> {
  public final Provider<PlaybackEvents> eventsProvider;

  public PlaybackTrackerFactory(Provider<PlaybackEvents> eventsProvider) {
    this.eventsProvider = eventsProvider;
  }

  @Override
  public ClipSessionTracker get() {
    return new ClipSessionTracker(eventsProvider.get());  }
}
