/*
 * Dagger factory that builds a new PollAnswerTrackingUseCase on each get call from a
 * SavePollAnswerUseCase and a PageAnalytics, both fetched from their providers when get runs.
 */
package com.torsano.wiring;

import com.torsano.activity.PageAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollAnswerTrackingUseCaseFactory implements Factory {
    public final Provider<SavePollAnswerUseCase> savePollAnswerUseCaseProvider;
    public final Provider<PageAnalytics> pageAnalyticsProvider;

    @Override
    public final Object get() {
        // The save use case goes first and the analytics second, matching the constructor's
        // parameter order.
        return new PollAnswerTrackingUseCase(
                this.savePollAnswerUseCaseProvider.get(),
                this.pageAnalyticsProvider.get()
        );
    }

    public PollAnswerTrackingUseCaseFactory(Provider<SavePollAnswerUseCase> savePollAnswerUseCaseProvider, Provider<PageAnalytics> pageAnalyticsProvider) {
        this.savePollAnswerUseCaseProvider = savePollAnswerUseCaseProvider;
        this.pageAnalyticsProvider = pageAnalyticsProvider;
    }
}
