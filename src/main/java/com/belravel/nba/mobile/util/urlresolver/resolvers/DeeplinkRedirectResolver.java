/*
 * A URL resolver for the DEEPLINK_REDIRECT feature that unwraps a nested link and returns whatever
 * intent the app's resolver builds for it.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * Redirects to the link carried in the "url" (or "androidUrl") parameter: that link is resolved
 * without being launched, and its intent is handed back for the caller to launch.
 */
public class DeeplinkRedirectResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        // url is the inherited field read after parseYCUrl. With no nested link there is nothing
        // to resolve, so null is returned.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // DO_NOT_LAUNCH keeps the nested resolution from starting anything itself, so the caller
        // alone decides.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "DEEPLINK_REDIRECT" };
    }
}
