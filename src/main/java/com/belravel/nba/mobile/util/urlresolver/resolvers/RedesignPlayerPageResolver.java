/*
 * Opens RedesignPlayerActivity for PLAYER_LANDING links, copying the majorResource, minorResource
 * and id query parameters into extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.player.RedesignPlayerActivity;

public class RedesignPlayerPageResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // The link is not passed through parseYCUrl, so each value is read straight from the
        // query.
        Intent intent = new Intent(context, RedesignPlayerActivity.class);

        String majorResourceName = ycUrl.getQueryParameter("majorResource");
        // Extras are added without empty checks, so a missing parameter is stored as null under
        // its key.
        intent.putExtra("majorResource", majorResourceName);

        String minorResourceName = ycUrl.getQueryParameter("minorResource");
        intent.putExtra("minorResource", minorResourceName);

        // The id parameter is stored under the key playerId.
        String playerId = ycUrl.getQueryParameter("id");
        intent.putExtra("playerId", playerId);

        return intent;
    }

    @Override
    public String[] getFeatures() {
        String[] FEATURES =  { "PLAYER_LANDING" };

        return FEATURES;
    }
}
