/*
 * Creates an InteractionsDaemon for Dagger from five injected dependencies: an ActivityTracker,
 * the StorytellerApi, an OkHttpClient, a LoggingService and an Android Context. The constructor
 * only stores the providers. Nothing is resolved until get is called, and each get builds a fresh
 * daemon.
 */
package com.torsano.daemon;

import android.content.Context;

import com.torsano.api.StorytellerApi;
import com.torsano.config.LoggingService;
import com.torsano.interactions.ActivityTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RepositoryFactory implements Factory<InteractionsDaemon> {
  public final Provider<ActivityTracker> configProvider;

  public final Provider<StorytellerApi> settingsProvider;

  public final Provider<OkHttpClient> okHttpClientProvider;

  public final Provider<LoggingService> userStatusProvider;

  public final Provider<Context> contextProvider;

  public RepositoryFactory(Provider<ActivityTracker> configProvider,
      Provider<StorytellerApi> settingsProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<LoggingService> userStatusProvider, Provider<Context> contextProvider) {
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.userStatusProvider = userStatusProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public InteractionsDaemon get() {
    // Arguments follow the InteractionsDaemon constructor order. configProvider supplies the
    // ActivityTracker and userStatusProvider the LoggingService, so match providers by type when
    // editing.
    return new InteractionsDaemon(configProvider.get(), settingsProvider.get(), okHttpClientProvider.get(), userStatusProvider.get(), contextProvider.get());
  }
}
