/*
 * Creates a DefaultForegroundBinder from a UserState each time it is asked. The provider is read
 * inside get(), so each instance gets whatever UserState the provider returns at that moment.
 */
package com.torsano.debug;

import com.torsano.prefs.UserState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DefaultForegroundBinder, which is bound as PlayerViewBinder. It builds a new instance on
 * every get().
 */
public final class DefaultForegroundBinderFactory implements Factory {
  public final Provider<UserState> userStateProvider;

  public DefaultForegroundBinderFactory(Provider<UserState> userStateProvider) {
    this.userStateProvider = userStateProvider;
  }

  @Override
  public final Object get() {
    return new DefaultForegroundBinder(userStateProvider.get());
  }
}
