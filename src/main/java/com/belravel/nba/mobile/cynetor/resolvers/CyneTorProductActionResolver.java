package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

/**
 * Opens CyneTorActivity in "PRODUCT" mode for the plain "VENUE_NEXT" feature, passing the whole
 * YCUrl on.
 */
public class CyneTorProductActionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Runs before buildIntent so the inherited fields are filled in.
        parseYCUrl(ycUrl);
        return CyneTorActivity.buildIntent(context, ycUrl, "PRODUCT");
    }

    @Override
    public String[] getFeatures() {
        return new String[] {"VENUE_NEXT"};
    }
}
