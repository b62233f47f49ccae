/*
 * Has no behaviour of its own: the constructor passes the activity to the parent page action, so
 * everything it does is inherited from that parent.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

/**
 * Asks for the location permission through Config.initializeLocationState (the prompt answers with
 * request code 2, handled by the onboarding activity) and turns the location setting on once it is
 * granted: the same steps as the Gimbal page.
 */
public class LocationOnboardingPageAction extends GimbalOnboardingPageAction {
    LocationOnboardingPageAction(Activity act) {
        super(act);
    }
}
