/*
 * Maps the ADVANCED_SETTINGS feature key to a plain intent for HiddenSettingsActivity. resolve
 * ignores the incoming url entirely, so no query parameter or extra reaches that screen, and every
 * call yields an equivalent intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;

public class AdvancedSettingsResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, HiddenSettingsActivity.class);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"ADVANCED_SETTINGS"};
    }
}
