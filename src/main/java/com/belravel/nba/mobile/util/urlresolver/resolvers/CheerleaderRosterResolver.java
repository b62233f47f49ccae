/*
 * Maps the CHEER_ROSTER key to CheerleaderRosterActivity with a bare intent. The incoming url is
 * ignored, so every call produces an equivalent intent with no extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;

public class CheerleaderRosterResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures() {
        return new String[]{"CHEER_ROSTER"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, CheerleaderRosterActivity.class);
    }

}
