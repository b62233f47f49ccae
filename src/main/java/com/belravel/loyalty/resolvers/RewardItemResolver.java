/*
 * Turns a YCUrl into the Intent that RewardDetailActivity builds from the context and URL, and
 * reports LOYALTY_REWARD as its only feature key, in a new array on each call.
 */
package com.belravel.loyalty.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.loyalty.rewards.RewardDetailActivity;

public class RewardItemResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return RewardDetailActivity.buildIntent(context, ycUrl);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "LOYALTY_REWARD" };
    }
}
