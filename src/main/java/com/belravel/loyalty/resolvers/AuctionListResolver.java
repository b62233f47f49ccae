/*
 * Maps a YCUrl to the Intent that AuctionsActivity builds from the given context and URL, and
 * reports LOYALTY_AUCTIONS as its single feature key.
 */
package com.belravel.loyalty.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.loyalty.auctions.AuctionsActivity;

public class AuctionListResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return AuctionsActivity.buildIntent(context, ycUrl);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "LOYALTY_AUCTIONS" };
    }
}
