/*
 * Opens NewsActivity for NEWS links with the id parsed from the link and a localized label for the
 * default link button.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.news.NewsActivity;

public class NewsResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		String[] FAN_WALL_FEATURES = { "NEWS" };
		return FAN_WALL_FEATURES;
	}

	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		parseYCUrl(ycUrl);
		// The id comes from the parseYCUrl call above. The label is read from resources through
		// the given context.
		Intent intent = NewsActivity.getIntent(context, this.id);
		intent.putExtra("Extra default button link label", context.getString(R.string.news_open_link_label));
		return intent;
	}
}
