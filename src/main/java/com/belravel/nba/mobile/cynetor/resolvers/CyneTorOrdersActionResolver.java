package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Opens CyneTorActivity in "ORDER" mode for the "VENUE_NEXT_ORDERS" feature, passing the whole
 * YCUrl on.
 */
public class CyneTorOrdersActionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Runs before buildIntent so the inherited fields are filled in.
        parseYCUrl(ycUrl);
        return CyneTorActivity.buildIntent(context, ycUrl, "ORDER");
    }

    @Override
    public String[] getFeatures() {
        return new String[] {"VENUE_NEXT_ORDERS"};
    }
}
