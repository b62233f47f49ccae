/*
 * Handles both the TEAM_STATS and ROSTER features in one resolver. Each one returns an Intent for
 * TeamStatisticsActivity with no extras, so both links open the same screen whatever their
 * parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

public class TeamStatsResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures()
    {
        return new String[] { "TEAM_STATS", "ROSTER" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, TeamStatisticsActivity.class);
    }
}
