/*
 * Builds a new SessionState on each get call, passing it the StorytellerApi taken from the
 * injected provider.
 */
package com.torsano.core;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<SessionState> {
  public final Provider<StorytellerApi> settingsProvider;

  public SessionFactory(Provider<StorytellerApi> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SessionState get() {
    // The provider is asked at each call rather than at construction, so the API is resolved
    // lazily.
    return new SessionState(settingsProvider.get());
  }
}
