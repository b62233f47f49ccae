/*
 * Dagger factory that builds a new InteractionTrackingUseCase on each get call from an
 * InteractionUseCase, a LoggingService and a PageStatusUseCase, each pulled from its own provider
 * only when get runs.
 */
package com.torsano.wiring;

import com.torsano.config.LoggingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InteractionTrackingUseCaseFactory implements Factory {
    public final Provider<InteractionUseCase> interactionUseCaseProvider;
    public final Provider<LoggingService> loggingServiceProvider;
    public final Provider<PageStatusUseCase> pageStatusUseCaseProvider;

    @Override
    public final Object get() {
        // Providers are read in the order of the constructor's parameters: interaction use case,
        // logging service, then page status use case.
        return new InteractionTrackingUseCase(
                this.interactionUseCaseProvider.get(),
                this.loggingServiceProvider.get(),
                this.pageStatusUseCaseProvider.get()
        );
    }

    /**
     * Only stores the three providers without calling them, so no dependency is created until get
     * runs.
     */
    public InteractionTrackingUseCaseFactory(Provider<InteractionUseCase> interactionUseCaseProvider, Provider<LoggingService> loggingServiceProvider, Provider<PageStatusUseCase> pageStatusUseCaseProvider) {
        this.interactionUseCaseProvider = interactionUseCaseProvider;
        this.loggingServiceProvider = loggingServiceProvider;
        this.pageStatusUseCaseProvider = pageStatusUseCaseProvider;
    }
}
