/*
 * Maps the TEAM_LIST feature to an Intent that opens TeamListActivity. Nothing in the URL is read,
 * so every such link opens the same screen with no extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.team.TeamListActivity;

public class TeamListResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures()
    {
        return new String[] { "TEAM_LIST" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, TeamListActivity.class);
    }
}
