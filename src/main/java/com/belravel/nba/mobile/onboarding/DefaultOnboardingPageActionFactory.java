/*
 * Maps an onboarding page's action type to the action object its button runs. Types that need the
 * activity get it, and the URL action also gets the page itself.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

import com.belravel.common.android.onboarding.DefaultOnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.common.android.onboarding.OnboardingPageActionFactory;

/**
 * Creates the OnboardingPageAction that matches the action type of an onboarding page.
 */
public class DefaultOnboardingPageActionFactory implements OnboardingPageActionFactory {
    public static final String TAG = "DefaultOnboardingPageActionFactory";

    @Override
    public OnboardingPageAction create(OnboardingPage page, Activity context) {
        // A null page or a null action type yields null rather than the default action, so callers
        // must handle a null result.
        if (page == null) return null;
        if (page.action == null) return null;
        switch (page.action) {
            case LOCATION:
                return new LocationOnboardingPageAction(context);
            case PUSH:
                return new PushOnboardingPageAction();
            case OPEN_URL:
                return new OpenUrlAction(context, page);
            case GIMBAL:
                return new GimbalOnboardingPageAction(context);
            case BEACON:
                return new BeaconOnboardingPageAction(context);
            default:
                // Any other action type gets the default action.
                return new DefaultOnboardingPageAction();
        }
    }
}
