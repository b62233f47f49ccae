/*
 * Dagger factory that builds a new QuizAnswerTrackingUseCase on each get call from a
 * SaveQuizAnswerUseCase and a PageAnalytics, both fetched from their providers when get runs.
 */
package com.torsano.wiring;

import com.torsano.activity.PageAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuizAnswerTrackingUseCaseFactory implements Factory {
    public final Provider<SaveQuizAnswerUseCase> saveQuizAnswerUseCaseProvider;
    public final Provider<PageAnalytics> pageAnalyticsProvider;

    @Override
    public final Object get() {
        // The save use case goes first and the analytics second, matching the constructor's
        // parameter order.
        return new QuizAnswerTrackingUseCase(
                this.saveQuizAnswerUseCaseProvider.get(),
                this.pageAnalyticsProvider.get()
        );
    }

    public QuizAnswerTrackingUseCaseFactory(Provider<SaveQuizAnswerUseCase> saveQuizAnswerUseCaseProvider, Provider<PageAnalytics> pageAnalyticsProvider) {
        this.saveQuizAnswerUseCaseProvider = saveQuizAnswerUseCaseProvider;
        this.pageAnalyticsProvider = pageAnalyticsProvider;
    }
}
