/*
 * Dagger factory that pulls an InteractionRepository from its provider on each get and wraps it in
 * a new InteractionServiceImpl, adding no caching itself.
 */
package com.torsano.interactions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackerFactory implements Factory {
  public final Provider<InteractionRepository> trackerProvider;

  public TrackerFactory(Provider<InteractionRepository> trackerProvider) {
    this.trackerProvider = trackerProvider;
  }

  @Override
  public final Object get() {
    InteractionRepository tracker = trackerProvider.get();
    return new InteractionServiceImpl(tracker);
  }
}
