/*
 * Resolves the AMEX_LOYALTY_PAGE key to either the SSO landing page or the loyalty user hub.
 * resolve reads three account-manager flags for the LOYALTY SSO feature and routes on them. It
 * then adds a button link label to whichever intent it built.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;

public class AmexLoyaltyResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures() {
        return new String[]{"AMEX_LOYALTY_PAGE"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        Intent intent;

        String ssoFeature = SSOConfigData.SSOFeatureType.toString(SSOConfigData.SSOFeatureType.LOYALTY);
        boolean hasAccepted = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.LOYALTY);
        boolean isSso = BelravelAccountManager.isSSOFeature(ssoFeature);
        boolean isAuthenticated = BelravelAccountManager.isFeatureAuthenticated(ssoFeature);

        DLog.v("Amex|Loyalty", "Launching Amex Loyalty: logged in: " + isAuthenticated + " accepted terms: " + hasAccepted);

        // The landing page is chosen only when the feature is SSO-gated and the user is either
        // unauthenticated or has not accepted the terms. For example, an authenticated user who
        // has not accepted still lands here, while a non-SSO feature always goes to the hub.
        if(isSso && (!isAuthenticated || !hasAccepted)){
            intent = BelravelAccountManager.initLandingPage(context, ssoFeature, ycUrl, false);
        }else{
            intent = LegacyLoyaltyManager.initUserHub(context, false, false, title);
        }

        // An empty or absent linkLabel falls back to the fixed hub label, and the extra is added
        // to the intents from both branches alike.
        String queryTitle = ycUrl.getQueryParameter("linkLabel");
        if (TextUtils.isEmpty(queryTitle))
        {
            queryTitle = "GO TO HUB";
        }
        intent.putExtra("Extra default button link label", queryTitle);

        return intent;
    }

}
