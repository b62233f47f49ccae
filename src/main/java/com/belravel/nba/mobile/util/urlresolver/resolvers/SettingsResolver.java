/*
 * Opens ApplicationSettingsActivity for both SETTINGS and APP_SETTINGS links; the URL and its
 * parameters are ignored, and no extras are added, so every link reaches the same screen.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;

public class SettingsResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "SETTINGS", "APP_SETTINGS" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        return new Intent(context, ApplicationSettingsActivity.class);
    }
}
