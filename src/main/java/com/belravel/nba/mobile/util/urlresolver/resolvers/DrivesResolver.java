/*
 * Turns a "GT_DRIVE" feature URL into an intent for GameStatsTabActivity. The intent carries the
 * id that parseYCUrl extracts from the URL and a fixed selected-type value.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;

public class DrivesResolver extends AbstractYcUrlResolver {

	public DrivesResolver() {
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// parseYCUrl must run first because it fills the inherited id field, which is read two
		// lines below.
		parseYCUrl(ycUrl);
		
		Intent intent = new Intent(context, GameStatsTabActivity.class);
		intent.putExtra("Game stats tab activity extra game id", id);
		intent.putExtra("Game stats tab activity extra selected type", 8);
		return intent;
	}

	@Override
	public String[] getFeatures() {
		return new String[] { "GT_DRIVE" };
	}
}
