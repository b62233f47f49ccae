/*
 * Dagger factory that builds a new AdsRepository per get call from the API provider and the
 * logging provider.
 */
package com.torsano.ads;

import com.torsano.api.StorytellerApi;
import com.torsano.config.LoggingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceFactory implements Factory {

    public final Provider<StorytellerApi> networkService;

    public final Provider<LoggingService> cacheService;

    @Override
    public final Object get() {
        // The API goes first and logging second, matching the two-argument AdsRepository call.
        return new AdsRepository(networkService.get(), cacheService.get());
    }

    public ServiceFactory(Provider<StorytellerApi> networkService, Provider<LoggingService> cacheService) {
        this.networkService = networkService;
        this.cacheService = cacheService;
    }
}
