/*
 * Builds a HomeRepository around the API client on each get(); DaggerAppComponent wraps it in
 * DoubleCheck, so there it runs once.
 */
package com.torsano.providers;

import com.torsano.api.StorytellerApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory {
  public final Provider<StorytellerApi> clientProvider;

  public ServiceFactory(Provider<StorytellerApi> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public final Object get() {
    return new HomeRepository(clientProvider.get());
  }
}
