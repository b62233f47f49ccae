/*
 * Groups two empty nested Dagger modules, one for providers and one for bindings, under a single
 * includable player module.
 */
package com.torsano.di2;

import dagger.Module;

@Module(includes = {
    PlayerModule.PlayerProvidersModule.class,
    PlayerModule.PlayerBindingsModule.class
})
public final class PlayerModule {

  @Module
  public static final class PlayerProvidersModule {
  }

  @Module
  public abstract static class PlayerBindingsModule {
  }
}
