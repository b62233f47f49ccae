/*
 * Opens PhotoSubmitActivity for PHOTO_UPLOAD links.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.submit.PhotoSubmitActivity;

public class PhotoUploadResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FAN_PULSE_FEATURES = { "PHOTO_UPLOAD" };
		return FAN_PULSE_FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// The link is neither parsed nor forwarded, so every PHOTO_UPLOAD link opens the same
		// screen.
		return new Intent(context, PhotoSubmitActivity.class);
	}
	

}
