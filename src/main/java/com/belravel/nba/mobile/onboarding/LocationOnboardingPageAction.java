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
 * Asks for the location permission (request code 2, answered in the onboarding activity) and
 * turns the location setting on once it is granted.
 */
public class LocationOnboardingPageAction implements OnboardingPageAction, LocationPermissionRequestor {
    static final int REQUEST_CODE_LOCATION = 2;

    private WeakReference<Activity> activity;
    private Action0 callback;
    private boolean locationPermissionRequested = false;

    LocationOnboardingPageAction(Activity act) {
        activity = new WeakReference<>(act);
    }

    @Override
    public void call(Action0 callback) {
        this.callback = callback;
        if ((activity == null) || (activity.get() == null)) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(activity.get(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationPermissionRequested = true;
            ActivityCompat.requestPermissions(activity.get(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_LOCATION);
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
