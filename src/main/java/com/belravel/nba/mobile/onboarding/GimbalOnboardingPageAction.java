/*
 * Turns the location custom setting on at once when fine location is already granted. Otherwise it
 * marks a permission request as pending and leaves the setting to the later granted or denied
 * callback. Each path ends by running the stored completion callback. The onboarding activity
 * ignores that callback while the pending flag is set, so a pending request keeps the page in
 * place.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.onboarding.Action0;
import com.belravel.common.android.onboarding.OnboardingPageAction;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.util.config.Config;

import java.lang.ref.WeakReference;

/**
 * Enables the location custom setting when user engages and location permission has been granted
 */
public class GimbalOnboardingPageAction implements OnboardingPageAction, LocationPermissionRequestor {
    private WeakReference<Activity> activity;
    /**
     * Stored so that locationPermissionGranted and locationPermissionDenied can complete the same
     * click later; it stays null until call runs.
     */
    private Action0 callback;
    private boolean locationPermissionRequested = false;

    GimbalOnboardingPageAction(Activity act) {
        activity = new WeakReference<>(act);
    }

    @Override
    public void call(Action0 callback) {
        this.callback = callback;
        // With the activity gone the method returns without running the callback, so the page does
        // not advance.
        if ((activity == null) || (activity.get() == null)) {
            return;
        }

        if ((ActivityCompat.checkSelfPermission(activity.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Location permission haven't been granted yet, go ahead and request it
            locationPermissionRequested = true;
            Config.initializeLocationState(activity.get());
        } else {
            Config.initializeLocationState(activity.get());
            CustomSettingsManager.enable("LOCATION");
        }
        callback.call();
    }

    @Override
    public boolean locationPermissionRequested() {
        return locationPermissionRequested;
    }

    @Override
    public void locationPermissionGranted() {
        CustomSettingsManager.enable("LOCATION");
        callback.call();
    }

    @Override
    public void locationPermissionDenied() {
        CustomSettingsManager.disable("LOCATION");
        callback.call();
    }
}
