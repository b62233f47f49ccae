/*
 * Resolves LOYALTY_LAND links by taking the landing page Intent built by the legacy loyalty
 * manager and adding a link label from resources; the link itself is neither parsed nor read.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;

public class LoyaltyLandingPageResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {

        // putExtra is called on the result directly, so this relies on a non-null Intent coming
        // back.
        Intent loyalty_intent = LegacyLoyaltyManager.initLandingPage(context, false);

        loyalty_intent.putExtra("Extra default button link label", context.getString(R.string.loyalty_landing_open_link_label));

        return loyalty_intent;

    }

    @Override
    public String[] getFeatures() {
        return new String[] { "LOYALTY_LAND" };
    }
}
