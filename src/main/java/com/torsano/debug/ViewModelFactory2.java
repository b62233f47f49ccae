package com.torsano.debug;

import com.torsano.prefs.UserState;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DebugTools, which is bound as PlayerViewBinder. It builds a new instance on
 * every get().
 */
public final class ViewModelFactory2 implements Factory {
  public final Provider<UserState> providerOfViewModel;

  public ViewModelFactory2(Provider<UserState> providerOfViewModel) {
    this.providerOfViewModel = providerOfViewModel;
  }

  @Override
  public final Object get() {
    return new DefaultForegroundBinder(providerOfViewModel.get());
  }
}
