/*
 * Opens MessageCenterActivity for MESSAGE_CENTER links and ignores the link's parameters.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;

public class ProfileMessageCenterResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "MESSAGE_CENTER" };
		return FEATURES;
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// There is no parseYCUrl call and no extras, so every such link opens the same screen.
		return new Intent(context, MessageCenterActivity.class);
	}
}
