package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.OnboardingSettingsChecker;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;

import java.lang.ref.WeakReference;

/**
 * Implements isOpted In for location, push and the location custom setting
 */
public class DefaultOnboardingSettingsChecker implements OnboardingSettingsChecker {
    public static final String TAG = "DefaultOnboardingSettingsChecker";
    /**
     * Held weakly so the checker does not keep an activity alive; every check reports false once
     * the context has been collected.
     */
    private WeakReference<? extends Context> mContextRef;

    public DefaultOnboardingSettingsChecker(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    /**
     * Checks for the current state of the system settings.
     *
     * @param actionType the OnboardingPage type to check
     * @return true if the owner of this instance has opted in to receiving actions of the specified type
     */
    @Override
    public boolean hasOptedIn(OnboardingPage.PageActionType actionType) {
        // Unknown or null types count as not opted in, so BEACON and OPEN_URL pages always report
        // false.
        if (actionType == null) return false;
        switch (actionType) {
            case LOCATION:
                return isLocationEnabled();
            case PUSH:
                return isPushEnabled();
            case GIMBAL:
                return isLocationCustomSettingEnabled();
            default:
                return false;
        }
    }

    /**
     * Checks if location services are enabled or not
     *
     * @return indicator to the location setting, enabled:true, disabled:false
     */
    protected boolean isLocationEnabled() {
        // A collected context means the state cannot be read, and false is returned rather than
        // throwing.
        if (mContextRef.get() == null) return false;
        // Post Android M we have to do a check to see if we have the permissions.
        // Pre Android M we ask the legacy onboarding config.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 runtime permissions do not exist, so the stored legacy opt-in flag
            // stands in for the permission check.
            return LegacyOnboardingConfig.preSDK23IsLocationOptedIn(mContextRef.get());
        } else if (ActivityCompat.checkSelfPermission(mContextRef.get(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if push is enabled or not
     *
     * @return indicator to the push setting, enabled:true, disabled:false
     */
    protected boolean isPushEnabled() {
        return BetterC2DMManager.isRegistered();

    }

    /**
     * The setting is loaded first so isEnabled reads the stored value rather than an unloaded
     * default.
     */
    private boolean isLocationCustomSettingEnabled() {
        CustomSettingsManager.loadSetting("LOCATION");
        return CustomSettingsManager.isEnabled("LOCATION");
    }
}
