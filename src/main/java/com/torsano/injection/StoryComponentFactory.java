/*
 * Dagger factory that builds a new MediaLoader on each get call. It passes a Context, a
 * LoggingService, a SharingTextBuilder and a String, each requested fresh from its provider.
 */
package com.torsano.injection;

import android.content.Context;

import com.torsano.config.LoggingService;
import com.torsano.home2.SharingTextBuilder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoryComponentFactory implements Factory<MediaLoader> {
  public final Provider<Context> contextProvider;

  public final Provider<LoggingService> configProvider;

  public final Provider<SharingTextBuilder> settingsProvider;

  public final Provider<String> keyProvider;

  public StoryComponentFactory(Provider<Context> contextProvider,
      Provider<LoggingService> configProvider, Provider<SharingTextBuilder> settingsProvider,
      Provider<String> keyProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.keyProvider = keyProvider;
  }

  @Override
  public MediaLoader get() {
    // Arguments are passed by position in the MediaLoader constructor's order, and each get call
    // asks every provider again.
    return new MediaLoader(contextProvider.get(), configProvider.get(), settingsProvider.get(), keyProvider.get());  }
}
