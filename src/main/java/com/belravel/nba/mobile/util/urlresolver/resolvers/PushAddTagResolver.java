/*
 * Adds a push tag for PUSH_ADD_TAG links. A geo tag goes through a logged geofence tag sync, and
 * any other tag is switched on in the push settings. It returns null because nothing is opened.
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

public class PushAddTagResolver extends AbstractYcUrlResolver {
	
	/**
	 * Also used by getFeatures, so the feature name is kept in one place.
	 */
	public static final String FEATURE = "PUSH_ADD_TAG";

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		String tag = ycUrl.getQueryParameter("tag");
		// Boolean.valueOf is true only for "true" in any letter case. A missing geoTag parameter
		// gives false.
		boolean isGeoTag = Boolean.valueOf(ycUrl.getQueryParameter("geoTag"));
		
		// Geo tags are synced even when push is not registered, but plain tags need registration.
		// A null or empty tag does nothing in either case.
		if ((BetterC2DMManager.isRegistered() || isGeoTag) && !TextUtils.isEmpty(tag)) {
			if (isGeoTag) {
				// syncTags(toAdd, toRemove)
				GeofenceManager.addEvent(context, "Scheduled add push tag task for tag: " + tag);
				GeofenceManager.syncTags(Arrays.asList(tag), Collections.<String>emptyList());
			} else {
				// Passing true switches the tag's setting on, while PushRemoveTagResolver passes
				// false to the same call.
				BetterC2DMManager.updateSetting(tag, true, null);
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
