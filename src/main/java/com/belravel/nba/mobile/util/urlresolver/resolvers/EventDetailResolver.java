/*
 * Resolves both "EVENT_DETAIL" and "DROP_DETAIL" feature URLs to the same event detail screen,
 * delegating intent construction to EventDetailActivity.createIntent with the id parsed from the
 * URL.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;

public class EventDetailResolver extends AbstractYcUrlResolver {
    public EventDetailResolver() {
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "EVENT_DETAIL", "DROP_DETAIL" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Populates the inherited id field that createIntent receives below.
        parseYCUrl(ycUrl);

        return EventDetailActivity.createIntent(context, id);
    }
}
