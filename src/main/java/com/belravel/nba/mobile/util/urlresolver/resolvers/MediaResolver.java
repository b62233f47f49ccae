/*
 * Resolves MEDIA, MEDIA_PAGE and MEDIA_LIST links to the media screen. First, an ssoFeatureID
 * query that names an SSO feature not yet authenticated redirects to the account landing page.
 * Otherwise, values from the link become extras only when non-empty: path, title, the live flag
 * with a default live path, the analytics major resource, the raw query string and the
 * include-live-media flag.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.media.MediaActivity;

import java.util.Locale;

public class MediaResolver extends AbstractYcUrlResolver {

    /**
     * Held in one static array that getFeatures returns as is on every call.
     */
    private static final String[] features = new String[]{"MEDIA", "MEDIA_PAGE", "MEDIA_LIST"};

    @Override
    public String[] getFeatures() {
        return features;
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        this.parseYCUrl(url);

        String isLiveEvents = url.getQueryParameter("isLiveEvents");
        String path = url.getQueryParameter("path");
        String includeLiveMedia = url.getQueryParameter("includeLiveMedia");

        DLog.v("YCUrlResolver", "path found: " + path);

        String ssoFeatureId = url.getQueryParameter("ssoFeatureID");
        boolean isSSOFeature = BelravelAccountManager.isSSOFeature(ssoFeatureId);
        boolean isFeatureAuthenticated = BelravelAccountManager.isFeatureAuthenticated(ssoFeatureId);
            // Returns early, so none of the media extras below are built for a redirected link.
            if(isSSOFeature && !isFeatureAuthenticated) {
                return BelravelAccountManager.initLandingPage(context, ssoFeatureId, url, false);
            }
        Intent intent = new Intent(context, MediaActivity.class);

        if(!TextUtils.isEmpty(path)) {
            intent.putExtra("Media Activity extra path", path);
        }
        if(!TextUtils.isEmpty(title)) {
            intent.putExtra("Media Activity screen title", title);
        }
        // Example: isLiveEvents "true" without a path gets the live loading path plus the live
        // flag; with a path, the given path is kept and only the live flag is added.
        if(!TextUtils.isEmpty(isLiveEvents) && "TRUE".equals(isLiveEvents.toUpperCase(Locale.US))) {
            if(TextUtils.isEmpty(path)) {
                intent.putExtra("Media Activity extra path", context.getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
            }
            intent.putExtra("Media Activity extra is live", true);
        }
        if (!TextUtils.isEmpty(majorResource)) {
            intent.putExtra("Extra analytics major res", majorResource);
        }
        String requestQueryString = url.getRequestQueryString();
        // The full request query string is forwarded as its own extra, in addition to the
        // individual values read above.
        if (!TextUtils.isEmpty(requestQueryString))
            intent.putExtra("Media Activity param string", requestQueryString);

        intent.putExtra("Extra default button link label", context.getString(R.string.media_open_link_label));
        // Presence alone sets the flag, so any non-empty value, "false" included, sends true.
        if (!TextUtils.isEmpty(includeLiveMedia))
            intent.putExtra("Media Activity extra include live media seg button", true);

        return intent;

    }
}
