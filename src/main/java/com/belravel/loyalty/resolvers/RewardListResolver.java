/*
 * Turns a YCUrl into the Intent that RewardsActivity builds from the context and URL, reporting
 * LOYALTY_REWARDS as its only feature key; a fresh array is returned per call.
 */
package com.belravel.loyalty.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.loyalty.rewards.RewardsActivity;

public class RewardListResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return RewardsActivity.buildIntent(context, ycUrl);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "LOYALTY_REWARDS" };
    }
}
