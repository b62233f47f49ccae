/*
 * Resolution is a single step: after parseYCUrl, CyneTorActivity.buildIntent gets the context, the
 * same YCUrl object and the fixed "PRODUCT" mode, and its intent is returned as is, so no query
 * values are picked out in this class.
 */
package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Claims "VENUE_NEXT" and builds a "PRODUCT" CyneTorActivity intent from the full YCUrl.
 */
public class CyneTorProductResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        return CyneTorActivity.buildIntent(context, ycUrl, "PRODUCT");
    }

    @Override
    public String[] getFeatures() {
        return new String[] {"VENUE_NEXT"};
    }
}
