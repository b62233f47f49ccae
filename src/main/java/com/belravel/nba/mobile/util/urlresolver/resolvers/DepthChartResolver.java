/*
 * Maps the DEPTH key to the depth chart screen, carrying the url's teamID parameter as a string
 * extra when one is given.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.depth.DepthChartActivity;

public class DepthChartResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        Intent intent = new Intent(context, DepthChartActivity.class);

        String teamId = ycUrl.getQueryParameter("teamID");
        // With no teamID the extra is left out entirely rather than stored as an empty string.
        if (!TextUtils.isEmpty(teamId))
        {
            intent.putExtra("depth chart activity extra team id", teamId);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"DEPTH"};
    }

}
