/*
 * Opens a player screen for PLAYER links. The activity is chosen from app configuration, and the
 * player id parsed from the link is passed to it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.util.config.Config;

public class PlayerResolver extends AbstractYcUrlResolver {
	
	@Override
	public String[] getFeatures() {
		String[] FEATURES =  { "PLAYER" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		// Cards-style apps use the tablet player screen unless they are also NHL apps. Every other
		// configuration, including NHL cards-style apps, uses PlayerActivity.
		if (Config.isCardsStyleApp() && !Config.isNHLApp()) {
			return TabletPlayerActivity.getIntent(context, this.id);
		} else {
			return PlayerActivity.getIntent(context, this.id);
		}
	}
}
