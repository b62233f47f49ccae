/*
 * Resolution is a single step: after parseYCUrl, CyneTorActivity.buildIntent gets the context, the
 * same YCUrl object and the fixed "ORDER" mode, and its intent is returned as is, so no query
 * values are picked out in this class.
 */
package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Claims "VENUE_NEXT_ORDERS" and builds an "ORDER" CyneTorActivity intent from the full YCUrl.
 */
public class CyneTorOrdersResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        return CyneTorActivity.buildIntent(context, ycUrl, "ORDER");
    }

    @Override
    public String[] getFeatures() {
        return new String[] {"VENUE_NEXT_ORDERS"};
    }
}
