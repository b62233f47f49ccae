/*
 * Handles AUTH_GATE urls by unwrapping the target held in the ycURL parameter and checking
 * sign-in, optionally for the feature named by featureID. A user who passes gets the inner url
 * resolved by YCUrlResolver with DO_NOT_LAUNCH. Anyone else gets the landing page built around the
 * inner url.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class AuthGateFeatureResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        String feature = ycUrl.getQueryParameter("featureID");

        String url = ycUrl.getQueryParameter("ycURL");

        // An empty or absent ycURL ends resolution with null, and no auth state is read.
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        YCUrl innerUrl = new YCUrl(url);

        // If we're authed then just go to the screen ...
        boolean isAuthed = BelravelAccountManager.isUserAuthenticated();
        // With no featureID, being signed in is enough. With one, isFeatureAuthenticated must also
        // be true; otherwise control falls through to the landing page.
        if (isAuthed && (TextUtils.isEmpty(feature) || BelravelAccountManager.isFeatureAuthenticated(feature)))
        {
            return YCUrlResolver.get().resolveUrl(innerUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);

        }

        //... otherwise send them to the feature Boarding/LockOut screen
        return BelravelAccountManager.initLandingPage(context, feature, innerUrl, false);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"AUTH_GATE"};
    }

}
