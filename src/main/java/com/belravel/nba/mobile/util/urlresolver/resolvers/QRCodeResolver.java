/*
 * Opens QrActivity for QR links.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.qr.QrActivity;

public class QRCodeResolver extends AbstractYcUrlResolver {
	
	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "QR" };
		return FEATURES;
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// The link's parameters are neither parsed nor forwarded.
		return new Intent(context, QrActivity.class);
	}




}
