/*
 * Supplies LoggingService to Dagger by building a new DefaultConfig on every get call, with no
 * dependencies.
 */
package com.torsano.config;

import dagger.internal.Factory;

public final class ConfigFactory implements Factory<LoggingService> {
  public static final class InstanceHolder {
    public static final ConfigFactory INSTANCE = new ConfigFactory();
  }

  @Override
  public LoggingService get() {
    return new DefaultConfig();
  }
}
