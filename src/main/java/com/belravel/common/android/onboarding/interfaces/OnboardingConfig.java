/*
 * Two checks on the pages still to show, plus viewedPage, which records a page id as seen and
 * takes a Context to do so.
 */
package com.belravel.common.android.onboarding.interfaces;

import android.content.Context;

import com.belravel.common.android.onboarding.OnboardingPage;

/**
 * The onboarding pages the app has loaded (legacy XML or modern JSON) and which are still to show.
 */
public interface OnboardingConfig {
    boolean hasOnBoardingPagesToShow();
    boolean hasPage(OnboardingPage.PageActionType type);
    void viewedPage(Context context, String pageId);
}
