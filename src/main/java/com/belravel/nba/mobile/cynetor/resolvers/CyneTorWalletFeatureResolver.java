/*
 * Maps the "VENUE_NEXT_WALLET" feature to a CyneTorActivity intent in "WALLET" mode.
 */
package com.belravel.nba.mobile.cynetor.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;

public class CyneTorWalletFeatureResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // The URL is parsed first and then passed on whole, so this class reads no query values of
        // its own.
        parseYCUrl(ycUrl);
        return CyneTorActivity.buildIntent(context, ycUrl, "WALLET");
    }

    @Override
    public String[] getFeatures() {
        return new String[] {"VENUE_NEXT_WALLET"};
    }
}
