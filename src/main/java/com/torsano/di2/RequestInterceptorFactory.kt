/*
 * Dagger factory that builds a new StorytellerRequestInterceptor from the UserState and
 * LoggingService its providers return, reading them in that order on every get().
 */
package com.torsano.di2

import com.torsano.binding.StorytellerRequestInterceptor
import com.torsano.config.LoggingService
import com.torsano.prefs.UserState
import dagger.internal.Factory
import javax.inject.Provider

class RequestInterceptorFactory(
    private val userStateProvider: Provider<UserState>,
    private val loggingServiceProvider: Provider<LoggingService>
) : Factory<StorytellerRequestInterceptor> {
    override fun get(): StorytellerRequestInterceptor =
        StorytellerRequestInterceptor(userStateProvider.get(), loggingServiceProvider.get())
}
