/*
 * Opens the highlights screen for REPLAYS links. It passes the path, id and title parsed from the
 * link and an overlay flag taken from the showOverlay parameter.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;

public class ReplaysResolver extends AbstractYcUrlResolver {
	
	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "REPLAYS" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		// The flag becomes yes only for the exact, case-sensitive value yes. Any other value,
		// including YES or a missing parameter, leaves an empty string.
		String showOverlay = "";
		if (ycUrl.getQueryParameter("showOverlay") != null
				&& !ycUrl.getQueryParameter("showOverlay").isEmpty()
				&& ycUrl.getQueryParameter("showOverlay").equals("yes")) {

			showOverlay = "yes";
		}
		// path, id and title are fields set by parseYCUrl above, and true is always passed as the
		// second argument.
		return HighlightActivity.getIntent(context, true, this.path, showOverlay, this.id, this.title);
	}
}
