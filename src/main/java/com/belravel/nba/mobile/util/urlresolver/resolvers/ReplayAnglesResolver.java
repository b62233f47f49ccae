/*
 * Opens FencedCameraSelectionActivity for REPLAY_ANGLES links. It passes the replay id and title
 * parsed from the link, and the path query parameter when present.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

public class ReplayAnglesResolver extends AbstractYcUrlResolver {
	
	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "REPLAY_ANGLES" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		Intent startIntent = new Intent(context, FencedCameraSelectionActivity.class);
		startIntent.putExtra("Camera selection extra replay id", this.id);
		// The id and title are added even when null, and only path is checked for text first.
		startIntent.putExtra("Camera selection extra replay title", this.title);
		if (!TextUtils.isEmpty(ycUrl.getQueryParameter("path"))) {
			startIntent.putExtra("Camera selection extra replay path", ycUrl.getQueryParameter("path"));
		}
		return startIntent;
	}
	
}
