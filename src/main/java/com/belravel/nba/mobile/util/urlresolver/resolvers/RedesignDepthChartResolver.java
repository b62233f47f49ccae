/*
 * Opens RedesignDepthChartActivity for DEPTH_CHART links. It passes the team id from the teamID
 * query parameter and the title parsed from the link, each only when it has text.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.depth.redesigndepthchart.view.RedesignDepthChartActivity;

public class RedesignDepthChartResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        Intent result = new Intent(context, RedesignDepthChartActivity.class);
        // The parameter is read as teamID, with that exact casing.
        String teamId = ycUrl.getQueryParameter("teamID");
        if (!TextUtils.isEmpty(teamId)) {
            result.putExtra("depth chart activity extra team id", teamId);
        }
        // title is the inherited field filled by parseYCUrl above, not a query parameter read
        // here.
        if (!TextUtils.isEmpty(title)) {
            result.putExtra("title extra", title);
        }
        return result;
    }

    @Override
    public String[] getFeatures() {
        String[] FEATURES = { "DEPTH_CHART" };
        return FEATURES;
    }
}
