/*
 * Maps the TEAM feature to an Intent for TeamActivity. The URL is not parsed, so no title, query
 * parameter or other extra is passed on.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.team.TeamActivity;

public class TeamResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[] { "TEAM" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, TeamActivity.class);
    }
}
