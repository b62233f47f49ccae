/*
 * Groups two empty nested Dagger modules, one for providers and one for bindings, under a single
 * includable module.
 */
package com.torsano.di2;

import dagger.Module;

@Module(includes = {
    NetworkModule.NetworkProvidersModule.class,
    NetworkModule.NetworkBindingsModule.class
})
public final class NetworkModule {

  @Module
  public static final class NetworkProvidersModule {
  }

  @Module
  public abstract static class NetworkBindingsModule {
  }
}
