/*
 * Removes a push tag for PUSH_REMOVE_TAG links, with the same checks as PushAddTagResolver but
 * with the tag in the remove position. A geo tag goes through GeofenceManager with a logged event,
 * and any other tag is switched off in the push settings. Nothing is opened, so it returns null.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.GeofenceManager;

import java.util.Arrays;
import java.util.Collections;

public class PushRemoveTagResolver extends AbstractYcUrlResolver {
	
	public static final String FEATURE = "PUSH_REMOVE_TAG";
	public static final String GCM_SERVICE_TAG = "PushRemoveTagResolver tag";

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		
		String tag = ycUrl.getQueryParameter("tag");
		boolean isGeoTag = Boolean.valueOf(ycUrl.getQueryParameter("geoTag"));
		
		// With tag scores and geoTag=true, the removal runs even when push is not registered. With
		// geoTag absent, it runs only when registered. A null or empty tag is ignored.
		if ((BetterC2DMManager.isRegistered() || isGeoTag) && !TextUtils.isEmpty(tag)) {
			if (isGeoTag) {
				// syncTags(toAdd, toRemove)
				GeofenceManager.addEvent(context, "Scheduled remove push tag task for tag: " + tag);
				GeofenceManager.syncTags(Collections.<String>emptyList(), Arrays.asList(tag));
			} else {
				// Passing false switches the tag's setting off.
				BetterC2DMManager.updateSetting(tag, false, null);
			}
		}
	
		return null;
	}
	
	@Override
	public String[] getFeatures()
	{
		String[] FEATURES = { FEATURE };
		return FEATURES;
	}
	
}
