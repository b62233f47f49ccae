/*
 * Opens STREAM links in a Custom Tab itself instead of returning an intent, then records an
 * analytics action. When AdobeManager is enabled and has at least one ID, the parsed url gets
 * visitor IDs and the report suite appended. The typeMajor and typeMinor fields are filled by
 * resolve and read by reportAnalytics, so they must be set before that call, and they keep the
 * last link's values between calls.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.alletec.storyteller.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class StreamGateResolver extends AbstractYcUrlResolver {
   String typeMajor = "";
   String typeMinor = "";

	@Override
	public String[] getFeatures()
	{
		return new String[] { "STREAM" };
	}

	@Override
    public Intent resolve(YCUrl url, Context context)
    {
    	parseYCUrl(url);
    	
    	typeMajor = url.getQueryParameter("typeMajor");
    	typeMinor = url.getQueryParameter("typeMinor");

    	DLog.v("StreamResolver", "Found web url: " + this.url);

		String resolvedUrl = stitchCookies(this.url);

		CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
		intentBuilder.setToolbarColor(context.getResources().getColor(R.color.team_primary));
		intentBuilder.setShowTitle(true);


		CustomTabsIntent customTabsIntent = intentBuilder.build();
		// The tab is launched here, which is why resolve always returns null; the caller must not
		// expect an intent to start.
		customTabsIntent.launchUrl(context, Uri.parse(resolvedUrl));

		reportAnalytics();

    	return null;
    }

	private String stitchCookies(String rawUrl) {
		if (!AdobeManager.ADOBE_ENABLED) return rawUrl;

		String aid = AdobeManager.retrieveVisitorIdentification();
		String mcid = AdobeManager.retrieveMCID();

		// Stitching is skipped only when both IDs are empty; if just one is present, all three
		// parameters are still appended.
		if (TextUtils.isEmpty(aid) && TextUtils.isEmpty(mcid)) return rawUrl;

		Uri.Builder uriBuilder = Uri.parse(rawUrl).buildUpon();

		// Uri.Builder encodes the values and adds them after any query the raw url already has.
		uriBuilder.
				appendQueryParameter("aid", AdobeManager.retrieveVisitorIdentification()).
				appendQueryParameter("mcid", AdobeManager.retrieveMCID()).
				appendQueryParameter("reportSuite", AdobeManager.getReportSuite());

		String resolvedUrl = uriBuilder.build().toString();

		DLog.v("StreamResolver", "Stitched url: " + resolvedUrl);
		DLog.v("StreamResolver","VisitorID: " + AdobeManager.retrieveVisitorIdentification());
		DLog.v("StreamResolver","MCID: " + AdobeManager.retrieveMCID());
		DLog.v("StreamResolver", "Report Suite: " + AdobeManager.getReportSuite());

		return resolvedUrl;




	}

	private void reportAnalytics() {
		DLog.v("StreamResolver", "resourceMajor " + majorResource + " resourceMinor " + minorResource + " typeMajor " +typeMajor + "typeMinor " + typeMinor);
		AnalyticsManager.registerAction(typeMajor, typeMinor, majorResource, minorResource);

	}

}
