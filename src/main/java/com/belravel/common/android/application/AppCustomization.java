/*
 * Declares the switches and hooks that shared screens query to vary their behaviour per app:
 * mostly boolean feature flags, plus an onboarding intent, button and error texts, and a hook that
 * recolours a given TextView.
 */
package com.belravel.common.android.application;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

/**
 * What an app changes in the shared screens. BaseApplication implements it, the app's
 * application class overrides what it needs; screens read it through YinzActivity.getAppCustomizations().
 */
public interface AppCustomization {
    boolean showPlayerCardStats();
    boolean useEventHeadlineImageAsBackground();
    boolean useHiresPlayerImages();
    boolean includeScheduleDownloadOnCalendarActivity();
    boolean includeScheduelDownloadOnScheduleActivity();
    boolean noTabsOnPlayerStatsPage();
    boolean useStandingsDivider();
    Intent getOnboardingIntent(Context context);
    boolean onboardingNeedsShown();
    /**
     * Takes the headline's position, so the answer can differ from one item to the next.
     */
    boolean hideHeadlineArea(int position);
    boolean showAllGamesInHomeFragment();
    String getSSOPasswordNextButtonText();
    void overrideTextColor(TextView view);
    boolean hideTurnerVideos();
    String getRadioErrorTitle();
    String getGamedayRadioErrorMessage();
    String getRadioErrorMessage();
}
