/*
 * Builds a SessionManager on each get call from a SessionState and a SettingsStore, each fetched
 * from its own provider at that moment.
 */
package com.torsano.core;

import com.torsano.prefs.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewerFactory implements Factory<SessionManager> {
  public final Provider<SessionState> sessionProvider;

  public final Provider<SettingsStore> viewerProvider;

  public ViewerFactory(Provider<SessionState> sessionProvider,
      Provider<SettingsStore> viewerProvider) {
    this.sessionProvider = sessionProvider;
    this.viewerProvider = viewerProvider;
  }

  @Override
  public SessionManager get() {
    // Both providers are queried only when get runs: the session first, then the settings store.
    return new SessionManager(sessionProvider.get(), viewerProvider.get());
  }
}
