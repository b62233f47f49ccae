/*
 * Opens RedesignedRosterActivity for ROSTER_CAROUSEL links, copying the majorResource,
 * minorResource and title query parameters into extras under the same names.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.RedesignedRosterActivity;

public class RedesignRosterPageResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Parameters are read directly from the query without parseYCUrl, and missing ones are
        // stored as null.
        Intent intent = new Intent(context, RedesignedRosterActivity.class);

        String majorResourceName = ycUrl.getQueryParameter("majorResource");
        intent.putExtra("majorResource", majorResourceName);

        String minorResourceName = ycUrl.getQueryParameter("minorResource");
        intent.putExtra("minorResource", minorResourceName);

        // This local title is the raw query value and hides the inherited field of the same name.
        String title = ycUrl.getQueryParameter("title");
        intent.putExtra("title", title);

        return intent;
    }

    @Override
    public String[] getFeatures() {
        String[] FEATURES =  { "ROSTER_CAROUSEL" };

        return FEATURES;
    }
}
