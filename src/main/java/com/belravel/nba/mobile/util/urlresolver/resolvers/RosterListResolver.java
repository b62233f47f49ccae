/*
 * Maps the roster features to a screen, choosing the roster activity from the configured app ID
 * and forwarding the link's raw query string to the CFL screen only.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.roster.CFLRosterActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.util.config.Config;

public class RosterListResolver extends AbstractYcUrlResolver {
   
	@Override
	public String[] getFeatures()
	{
		return new String[] { "ROSTER", "ROSTER_LIST", "PLAYER_CARDS" };
	}

	@Override
    public Intent resolve(YCUrl url, Context context)
    {
        // go to the list of rosters
		Intent intent;
        // The Config.APP_ID prefix picks the screen: an ID starting with "CFL_" gets
        // CFLRosterActivity, and any other ID gets SortRosterActivity.
        if(Config.APP_ID.startsWith("CFL_"))
        {
        	intent = new Intent(context, CFLRosterActivity.class);
        	// The whole query string is passed on unparsed; when it is empty or null, no extra is
        	// added at all.
        	String rosterTabParam = url.getRequestQueryString();
        	if(!TextUtils.isEmpty(rosterTabParam))
        	{
        		intent.putExtra("CFL Roster Activity param string", rosterTabParam);
        	}
        }
        else {
        	intent = new Intent(context, SortRosterActivity.class);
        }
        return intent;
    }
}
