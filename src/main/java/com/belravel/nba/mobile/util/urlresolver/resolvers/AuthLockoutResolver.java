/*
 * Handles YC_AUTH_LOCKOUT urls in two forms. resolve decides whether the user must be sent to an
 * SSO landing page, and resolveFragment builds an SSOWrapperFragment for embedding. Both read the
 * optional featureID parameter. A null intent from resolve means the user already has access and
 * the current screen stays.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.register.SSOWrapperFragment;

public class AuthLockoutResolver extends AbstractYcUrlResolver
{

    /**
     * Query parameter naming the SSO feature, shared by resolve and resolveFragment.
     */
    private static final String FEATURE_PARAM = "featureID";

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent intent = null;

        String feature = ycUrl.getQueryParameter(FEATURE_PARAM);
        // With a featureID, the user must be signed in and authenticated for that feature. Without
        // one, signing in alone is enough to return null.
        if (!TextUtils.isEmpty(feature))
        {
            // If we're authed then stay on current screen ...
            boolean isAuthed = BelravelAccountManager.isUserAuthenticated();
            if (isAuthed && BelravelAccountManager.isFeatureAuthenticated(feature))
            {
                return null;

            }

            //... otherwise send them to the feature Boarding/LockOut screen
            intent = BelravelAccountManager.initLandingPage(context, feature, null, false);

        }
        else
        {
            // If we're authed then stay on current screen ...
            boolean isAuthed = BelravelAccountManager.isUserAuthenticated();
            if (isAuthed)
            {
                return null;

            }

            //... otherwise send them to the home boarding screen
            intent = BelravelAccountManager.initLandingPage(context, feature, null, false);
        }

        return intent;
    }

    @Override
    public Fragment resolveFragment(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        String feature = ycUrl.getQueryParameter(FEATURE_PARAM);
        // The fragment is built whether or not featureID is present; newInstance receives whatever
        // getQueryParameter returned, empty or missing included.
        return SSOWrapperFragment.newInstance(feature);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"YC_AUTH_LOCKOUT"};
    }

}
