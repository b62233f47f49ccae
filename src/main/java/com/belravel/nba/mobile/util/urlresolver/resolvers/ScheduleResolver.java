/*
 * Chooses a calendar screen for SCHED_CAL and SCHED links, using the isLeagueCalendar query
 * parameter first and then the redesign flag in Config; no other part of the URL is used.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.calendar.LeagueCalendarActivity;
import com.belravel.nba.mobile.calendar.RedesignCalendarActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.Locale;

public class ScheduleResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures()
	{
		return new String[] { "SCHED_CAL", "SCHED" };
	}

	@Override
    public Intent resolve(YCUrl url, Context context)
    {
        Intent intent = null;
      
        DLog.v("Found calendar activity");
        String isLeagueCalendar = url.getQueryParameter("isLeagueCalendar");
        // Lowercasing with Locale.US keeps the match independent of the device locale. "TRUE" or
        // "True" opens LeagueCalendarActivity, while a missing value or "yes" falls through to the
        // config check.
        if(!TextUtils.isEmpty(isLeagueCalendar) && isLeagueCalendar.toLowerCase(Locale.US).equals("true"))
           intent = new Intent(context, LeagueCalendarActivity.class);
        else {
        	// Config.USE_REDESIGN_CALENDAR picks RedesignCalendarActivity over CalendarActivity.
        	if (Config.USE_REDESIGN_CALENDAR)
        		intent = new Intent(context, RedesignCalendarActivity.class);
            else
            	intent = new Intent(context, CalendarActivity.class);
        }

        return intent;
    }
}
