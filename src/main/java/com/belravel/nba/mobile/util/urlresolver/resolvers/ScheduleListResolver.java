/*
 * Picks the schedule list screen for SCHED_LIST links based on the app configuration, passing the
 * parsed title to the gamestats screen only.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.schedule.ScheduleActivity;
import com.belravel.nba.mobile.util.config.Config;

public class ScheduleListResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures()
	{
		return new String[] { "SCHED_LIST" };
	}

	@Override
    public Intent resolve(YCUrl url, Context context)
    {
    	parseYCUrl(url);
		Intent intent = null;
		
		// Config.isNFLFeature() selects ScheduleActivity, which gets no extras; every other
		// configuration falls through to GamestatsScheduleActivity.
		if (Config.isNFLFeature())
		{
			intent = new Intent(context, ScheduleActivity.class);
			
		}
		else
		{
			// gamestats format
			intent = new Intent(context, GamestatsScheduleActivity.class);
			// The title, read after parseYCUrl, is forwarded only when it is non-empty.
			if (!TextUtils.isEmpty(title))
				intent.putExtra("gametracker title", title);
		}
    	
        return intent;
    }
}
