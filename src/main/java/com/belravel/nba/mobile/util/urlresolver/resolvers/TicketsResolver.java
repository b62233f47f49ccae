/*
 * Serves both the TICKETS and PARKING_FOOD features with the same TicketsActivity Intent. The
 * parsed url, the analytics major and minor resources and the title travel as extras, after
 * parseYCUrl has run.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.tickets.TicketsActivity;

public class TicketsResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[] { "TICKETS", "PARKING_FOOD" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent i = new Intent(context, TicketsActivity.class);
        // The url is passed as the activity's config url, and the title is passed unconditionally,
        // even when empty.
        i.putExtra("Extra tickets config url", url);
        i.putExtra("Extra res major", majorResource);
        i.putExtra("Extra res minor", minorResource);
        i.putExtra("activity title", title);
        return i;
    }
}
