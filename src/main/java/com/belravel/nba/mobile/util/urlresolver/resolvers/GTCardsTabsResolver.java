/*
 * For "GT_CARDS_TABS" URLs, delegates intent building to CardsTabsActivity.buildIntent, passing
 * the YCUrl itself and a true flag.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.home.CardsTabsActivity;

public class GTCardsTabsResolver extends AbstractYcUrlResolver {
	@Override
	public Intent resolve(YCUrl ycUrl, Context context) {
		// parseYCUrl updates the inherited fields, though none of them is read in this method.
		parseYCUrl(ycUrl);

		return CardsTabsActivity.buildIntent(context, ycUrl, true);
	}

	@Override
	public String[] getFeatures() {
		return new String[] { "GT_CARDS_TABS" };
	}
}
