/*
 * A callback with no arguments and no result, used as the completion signal of
 * OnboardingPageAction.
 */
package com.belravel.common.android.onboarding;

/**
 * Called when an onboarding page action is done.
 */
public interface Action0 {
    void call();
}
