/*
 * Resolves a "WATCH_LISTEN" YCUrl by parsing it and passing only its "path" query value to
 * WatchListenPopupActivity.buildIntent. The value goes on unchecked, so an absent path is passed
 * exactly as getQueryParameter returns it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.radio.WatchListenPopupActivity;

@SuppressWarnings("unused")
public class WatchListenResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] {"WATCH_LISTEN"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        return WatchListenPopupActivity.buildIntent(context, url.getQueryParameter("path"));
    }
}
