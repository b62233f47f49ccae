/*
 * Completes at once: call invokes the callback immediately on the calling thread, and a null
 * callback is skipped.
 */
package com.belravel.common.android.onboarding;

/**
 * The action of a page whose type needs nothing done: it is done at once.
 */
public class DefaultOnboardingPageAction implements OnboardingPageAction {
    @Override
    public void call(Action0 callback) {
        if (callback != null)
            callback.call();
    }
}
