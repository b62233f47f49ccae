/*
 * Holds constants for analytics context, an app configuration URL, and ad manager and ad server
 * settings, and implements the permission-result callback. Both init and onRequestPermissionResult
 * have empty bodies, so calling either one changes nothing.
 */
package com.belravel.nba.mobile.media;

import android.app.Activity;

import com.belravel.nba.mobile.home.OnRequestPermissionResult;

public class NBAIntegrationInitializer implements
        OnRequestPermissionResult {
    private static final String ANALYTICS_CONTEXT = "omniture";
    private static final String APP_CONFIG = "https://appconfig.example/.element/config/2.0/teamapps/cvp/android/appconfig.xml";
    private static final String CONTEXT_TEAMS = "teams";
    private static final String FW_AD_MANAGER_URL = "https://adm.fwmrm.net/p/AD_PROFILE_PLACEHOLDER/AdManager.fpk";
    private static final String FW_AD_SERVER_URL = "https://bea4.v.fwmrm.net";
    private static final int FW_NETWORK_ID = 0;
    private static final String PROPERTY_NBA = "NBA";

    /**
     * Empty body: calling it with any activity has no effect.
     */
    public void init(Activity baseActivity) {
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
