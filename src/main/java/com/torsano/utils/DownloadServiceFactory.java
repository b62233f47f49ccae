/*
 * Supplies DownloadService to the dependency graph, reading a context and a logging service from
 * its two providers on each get(). Both providers are held from construction and are read only
 * when an instance is built.
 */
package com.torsano.utils;

import android.content.Context;

import com.torsano.config.LoggingService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DownloadService. It builds a new instance on every get().
 */
public final class DownloadServiceFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<LoggingService> loggingServiceProvider;

  public DownloadServiceFactory(Provider<Context> contextProvider,
      Provider<LoggingService> loggingServiceProvider) {
    this.contextProvider = contextProvider;
    this.loggingServiceProvider = loggingServiceProvider;
  }

  @Override
  public final Object get() {
    return new DownloadService(contextProvider.get(), loggingServiceProvider.get());
  }
}
