/*
 * Opens RedesignAudioActivity for POD and PODCAST links. It passes the media id parsed from the
 * link and, when present, the major resource name for analytics.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.audio.redesignaudio.view.RedesignAudioActivity;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;

public class PodcastResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FEATURES = { "POD" , "PODCAST" };
		return FEATURES;
	}
	
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		
		parseYCUrl(ycUrl);
		Intent podcastClickIntent = new Intent(context, RedesignAudioActivity.class);
		new SerializableMediaItem(new Node());
		// id and majorResource are fields filled by parseYCUrl above. The id is always added, with
		// no empty check.
		podcastClickIntent.putExtra("media item id", id);
		// The analytics extra is left off when majorResource is null or empty.
		if (!TextUtils.isEmpty(majorResource)) {
			podcastClickIntent.putExtra("analytics major", majorResource);
		}
		return podcastClickIntent;
	}
}
