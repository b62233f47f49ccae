/*
 * Forwards a fresh fine location grant from a permission result to the Rover integration, and does
 * nothing when the build has Rover disabled.
 */
package com.belravel.nba.mobile.util;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.nba.mobileapp.BuildConfig;

/**
 * Permission results that other services must hear about.
 */
public class PermissionUtil {

    /**
     * Tells Rover when the fine location permission was just granted, as the application does at
     * start-up for a permission granted earlier.
     */
    public static void propagateLocationPermsToRover(String[] permissions, int[] grantResults) {
        if (!BuildConfig.ROVER_ENABLED || permissions == null || grantResults == null) {
            return;
        }
        // The two arrays are walked in step up to the shorter length. The first granted fine
        // location entry triggers the call once and ends the loop; a denied or absent entry
        // changes nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                RoverIntegration.INSTANCE.setLocationPermissionGranted();
                return;
            }
        }
    }
}
