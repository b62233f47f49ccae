/*
 * Opens AudioDownloadActivity for RINGTONES and AUDIO_DL links, passing a path and a title when
 * each has text.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.audio.AudioDownloadActivity;

public class RingtonesResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "RINGTONES" , "AUDIO_DL" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		Intent intent = new Intent(context, AudioDownloadActivity.class);
		// The url parsed from the link comes first, and the path query parameter is used only when
		// url is empty. For example, an empty url with path=/tones gives /tones.
		String path = (TextUtils.isEmpty(url)) ? ycUrl.getQueryParameter("path") : url;
		if (!TextUtils.isEmpty(path)) {
			intent.putExtra("Audio activity extra path", path);
		}
		if (!TextUtils.isEmpty(title)) {
			// title is the field filled by parseYCUrl, and a null or empty title leaves the extra
			// off.
			intent.putExtra("Audio actiivty exta title", title);
		}
		return intent;
	}
}
