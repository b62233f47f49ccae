/*
 * Turns PHONE_CALL links into a dial intent whose tel: data is the url parsed from the link. The
 * dialer opens with the number filled in, but no call is placed. On ActivityNotFoundException it
 * logs and, for an Activity context, shows an error popup naming the number.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;

public class PhoneCallActionResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "PHONE_CALL"};
		return FEATURES;
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		Intent callButtonClickIntent = null;
		try{
			callButtonClickIntent = new Intent(Intent.ACTION_DIAL);
			// The url field is used as the number after a tel: prefix. For example, a url of 123
			// gives the data tel:123.
			callButtonClickIntent.setData(Uri.parse("tel:" + this.url));
		}catch(ActivityNotFoundException e){
			DLog.v("Caught error invoking the phone app");
			// Display a popup
			if (context instanceof Activity) {
				Activity currentActivity = (Activity) context;
					// The popup needs an Activity, so any other context gets only the log line.
					Popup.popup(currentActivity, context.getString(R.string.call_error_title), context.getString(R.string.call_error_msg, this.url));
			}
		}
		
		return callButtonClickIntent;
	}

	
}
