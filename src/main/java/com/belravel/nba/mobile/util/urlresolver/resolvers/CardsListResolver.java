/*
 * Resolves CARDS urls to a card list screen. It first checks whether the optional featureID names
 * an SSO-gated feature the user has not unlocked. Such requests are redirected to the landing page
 * with the original url.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.CardListActivity;

public class CardsListResolver extends AbstractYcUrlResolver {


    @Override
    public String[] getFeatures() {
        return new String[]{"CARDS"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        String featureID = ycUrl.getQueryParameter("featureID");
        // Both flags start false, so with no featureID the gate is skipped and the card list
        // always opens.
        boolean isSSO = false;
        boolean isAuthenticated = false;

        if (!TextUtils.isEmpty(featureID))
        {
            isSSO = BelravelAccountManager.isSSOFeature(featureID);
            isAuthenticated = BelravelAccountManager.isFeatureAuthenticated(featureID);
        }

        // If it's an SSO feature, we need to make sure the customer has unlocked it .. if not, send them to Boarding/LockOut
        if (isSSO && !isAuthenticated)
        {
            return BelravelAccountManager.initLandingPage(context, featureID, ycUrl, false);
        }

        // The full url, not just featureID, is passed on to buildIntent.
        return CardListActivity.buildIntent(context, ycUrl);
    }

}
