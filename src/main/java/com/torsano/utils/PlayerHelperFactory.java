package com.torsano.utils;

import android.content.Context;

import com.torsano.config.LoggingService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DownloadService. It builds a new instance on every get().
 */
public final class PlayerHelperFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<LoggingService> settingsProvider;

  public PlayerHelperFactory(Provider<Context> contextProvider,
      Provider<LoggingService> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final Object get() {
    return new DownloadService(contextProvider.get(), settingsProvider.get());
  }
}
