/*
 * Builds the intent that opens NotificationActivity for NOTIF or NOTIFY links. The url parsed from
 * the link goes to a static helper, which attaches it as an extra only when it has text.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.reporting.NotificationActivity;

public class NotificationResolver extends AbstractYcUrlResolver {

	
	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "NOTIF" , "NOTIFY" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		// url is the field filled by parseYCUrl on the line above.
		return prepareNotificationsIntent(context, this.url);
	}
	
	
	/**
	 * The url is taken as an argument rather than read from the field, so the helper depends only
	 * on what it is passed.
	 */
	private static Intent prepareNotificationsIntent(Context context, String url)
	{
		// context - the context of the calling activity
		Intent notificationIntent = new Intent(context, NotificationActivity.class);
		// A null or empty url leaves the extra off, so the activity gets no config url key at all
		// rather than an empty value.
		if (!TextUtils.isEmpty(url)) {
			notificationIntent.putExtra("problem reporting config url", url);
		}
		return notificationIntent;
	}

}
