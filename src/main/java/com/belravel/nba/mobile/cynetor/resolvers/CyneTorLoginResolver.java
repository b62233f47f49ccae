/*
 * URL resolver that turns a link for its one feature into a CyneTorActivity intent of the login
 * type.
 */
package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Claims "VENUE_NEXT_LOGIN" and builds a "LOGIN" CyneTorActivity intent from the full YCUrl.
 */
public class CyneTorLoginResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Inherited fields are parsed before the intent is built.
        parseYCUrl(ycUrl);
        // The string is the name of the LOGIN constant in CyneTorExperienceType.
        return CyneTorActivity.buildIntent(context, ycUrl, "LOGIN");
    }

    @Override
    public String[] getFeatures() {
        // The only feature name this resolver answers to.
        return new String[] {"VENUE_NEXT_LOGIN"};
    }
}
