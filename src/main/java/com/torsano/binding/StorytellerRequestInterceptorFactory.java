/*
 * Dagger factory that builds a new StorytellerRequestInterceptor on each get call, passing it a
 * UserState and a LoggingService taken from the two providers given to its constructor.
 */
package com.torsano.binding;

import com.torsano.config.LoggingService;
import com.torsano.prefs.UserState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorytellerRequestInterceptorFactory implements Factory {
    public final Provider<UserState> userStateProvider;
    public final Provider<LoggingService> loggingServiceProvider;

    @Override
    public final Object get() {
        // Both providers are asked at call time rather than at construction, so each dependency's
        // lifetime follows its provider.
        return new StorytellerRequestInterceptor(this.userStateProvider.get(), this.loggingServiceProvider.get());
    }

    public StorytellerRequestInterceptorFactory(Provider<UserState> userStateProvider, Provider<LoggingService> loggingServiceProvider) {
        this.userStateProvider = userStateProvider;
        this.loggingServiceProvider = loggingServiceProvider;
    }
}
