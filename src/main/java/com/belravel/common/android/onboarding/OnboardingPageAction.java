/*
 * Implementers do their work and then invoke the callback to report completion.
 */
package com.belravel.common.android.onboarding;

/**
 * What an onboarding page's button does; it calls back when it is done.
 */
public interface OnboardingPageAction {
    void call(Action0 callback);
}
