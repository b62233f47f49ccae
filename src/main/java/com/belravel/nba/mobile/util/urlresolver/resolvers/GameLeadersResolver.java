/*
 * Maps "GAME_LEADERS" URLs to GameLeadersActivity, passing the id that parseYCUrl extracts under a
 * fixed extra key.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.leaders.GameLeadersActivity;

public class GameLeadersResolver extends AbstractYcUrlResolver {
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// Fills the inherited id field that is forwarded as the only extra below.
		parseYCUrl(ycUrl);

		Intent intent = new Intent(context, GameLeadersActivity.class);
		intent.putExtra("game leadersa activity game id extra", id);
		return intent;
	}

	@Override
	public String[] getFeatures() {
		return new String[] { "GAME_LEADERS" };
	}

}
