/*
 * Opens the standings screen that matches the app build for STAND links, ignoring the URL.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.standings.AflStandingsActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.util.config.Config;

public class StandingsResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures()
    {
        return new String[] { "STAND"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // The checks run in order, so an app for which both isAFLApp and isNRLApp hold gets
        // AflStandingsActivity; all other apps get StandingsTabActivity.
        return Config.isAFLApp() ? new Intent(context, AflStandingsActivity.class) : 
        	Config.isNRLApp() ? new Intent(context, NrlStandingsActivity.class) : new Intent(context, StandingsTabActivity.class);
    }
}
