/*
 * A single query keyed by page action type, so all pages sharing a type get the same answer.
 */
package com.belravel.common.android.onboarding;

/**
 * Tells whether the user has already opted in to what a page of that action type asks
 * (such pages are not shown again).
 */
public interface OnboardingSettingsChecker {
    boolean hasOptedIn(OnboardingPage.PageActionType actionType);
}
