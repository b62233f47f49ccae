/*
 * Resolves two feature keys, APPETIZE and APPETIZE_ORDERS, through one SSO check. Both keys are
 * gated by the same APPETIZE SSO feature type, whichever key the url named.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class AppetizeSSOResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"APPETIZE", "APPETIZE_ORDERS"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        String ssoFeature = SSOConfigData.SSOFeatureType.toString(SSOConfigData.SSOFeatureType.APPETIZE);
        boolean isSso = BelravelAccountManager.isSSOFeature(ssoFeature);
        boolean isAuthenticated = BelravelAccountManager.isFeatureAuthenticated(ssoFeature);

        DLog.v("SSO", "Loading appetize from yc url, isSSOFeature?: " + isSso + " is authed: " + isAuthenticated);

        // Only an SSO-gated feature with an unauthenticated user goes to the landing page, which
        // receives the original url. Every other case returns the inherited
        // getDeferToIntegrationIntent result.
        if (isSso && !isAuthenticated)
        {
            return BelravelAccountManager.initLandingPage(context, ssoFeature, ycUrl, false);
        }
        else
        {
            return getDeferToIntegrationIntent();
        }
    }



}
