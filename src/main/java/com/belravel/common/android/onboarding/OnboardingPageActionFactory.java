/*
 * Given a page and the current Activity, returns the action to run for that page.
 */
package com.belravel.common.android.onboarding;

import android.app.Activity;

/**
 * Makes the action for an onboarding page by its action type.
 */
public interface OnboardingPageActionFactory {
    OnboardingPageAction create(OnboardingPage page, Activity context);
}
