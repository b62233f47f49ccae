/*
 * URL resolver that turns a link for its one feature into a CyneTorActivity intent of the version
 * type.
 */
package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Claims "VENUE_NEXT_VERSION" and builds a "VN_VERSION" CyneTorActivity intent from the full YCUrl.
 */
public class CyneTorVersionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Inherited fields are parsed before the intent is built.
        parseYCUrl(ycUrl);
        // The string is the name of the VN_VERSION constant in CyneTorExperienceType, so it must
        // stay the same as that constant.
        return CyneTorActivity.buildIntent(context, ycUrl, "VN_VERSION");
    }

    @Override
    public String[] getFeatures() {
        // The only feature name this resolver answers to.
        return new String[] {"VENUE_NEXT_VERSION"};
    }
}
