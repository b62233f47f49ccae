/*
 * Maps the EVENT_CAL feature to an Intent for VenueCalendarActivity. The URL is not parsed, so
 * each such link opens the calendar with no extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.events.VenueCalendarActivity;

public class VenueCalendarResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures()
    {
        return new String[] { "EVENT_CAL" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        return new Intent(context, VenueCalendarActivity.class);
    }
}
