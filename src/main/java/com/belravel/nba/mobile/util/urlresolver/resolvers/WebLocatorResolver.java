/*
 * Resolves "LOC", "LOCATOR" and "WEB_LOCATOR" YCUrls to a WebLocatorActivity intent without
 * calling parseYCUrl, reading only the venueId query value.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.locator.WebLocatorActivity;

public class WebLocatorResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] {"LOC", "LOCATOR", "WEB_LOCATOR"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent = new Intent(context, WebLocatorActivity.class);
        String venueId = url.getQueryParameter("venueId");

        // An absent or empty venueId adds no extra, so the activity gets no venue id at all rather
        // than an empty one.
        if (!TextUtils.isEmpty(venueId)) {
            intent.putExtra("extra venue id", venueId);
        }

        return intent;
    }
}
