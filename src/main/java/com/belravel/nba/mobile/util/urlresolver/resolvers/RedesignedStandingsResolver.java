/*
 * Opens StandingsFilterActivity for STANDINGS links.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.standings.StandingsFilterActivity;

public class RedesignedStandingsResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "STANDINGS" };
		return FEATURES;

	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// The link is neither parsed nor forwarded, so every such link opens the same screen.
		return new Intent(context, StandingsFilterActivity.class);
	}

}
