/*
 * Resolver for the DEVICE_SETTINGS feature. It ignores the link's parameters and always returns
 * the same app details settings intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the device's settings page for this app (permissions, notifications).
 */
public class DeviceSettingsResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The "package" URI built from this app's package name tells the settings screen which
        // app's details to show.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "DEVICE_SETTINGS" };
    }
}
