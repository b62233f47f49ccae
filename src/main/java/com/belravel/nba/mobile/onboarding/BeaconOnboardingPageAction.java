/*
 * Adds nothing to its parent page action: the constructor passes the activity straight up, so it
 * behaves exactly as its parent does.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;

/**
 * Beacons are found through location, so this page asks for the location permission like the
 * location page.
 */
public class BeaconOnboardingPageAction extends LocationOnboardingPageAction {
    BeaconOnboardingPageAction(Activity act) {
        super(act);
    }
}
