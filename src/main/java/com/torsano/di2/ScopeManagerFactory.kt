/*
 * Dagger factory: each get() reads both providers and passes the logging service and a
 * DataSourceComponentBuilder to a new StorytellerScopeManager. The builder provider is declared
 * with out, so it may supply any implementation of the builder interface.
 */
package com.torsano.di2

import com.torsano.config.LoggingService
import com.torsano.factories.ClipScope
import com.torsano.launch.StorytellerScopeManager
import dagger.internal.Factory
import javax.inject.Provider

/**
 * Builds the scope manager that keeps one ClipScope per data source id.
 */
class ScopeManagerFactory(
    private val loggingServiceProvider: Provider<LoggingService>,
    private val componentBuilderProvider: Provider<out ClipScope.DataSourceComponentBuilder>
) : Factory<StorytellerScopeManager> {
    override fun get(): StorytellerScopeManager =
        StorytellerScopeManager(loggingServiceProvider.get(), componentBuilderProvider.get())
}
