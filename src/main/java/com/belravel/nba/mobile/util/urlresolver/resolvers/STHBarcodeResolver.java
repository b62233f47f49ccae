/*
 * Opens the season ticket holder barcode screen for STH_CARD links, sending the user to the SSO
 * landing page first when the STH_CARD feature needs a sign-in that has not happened.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;

public class STHBarcodeResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent;
        // The feature ID comes from the STH_CARD enum constant rather than from the URL, so a
        // featureID query parameter has no effect here.
        String featureId = SSOConfigData.SSOFeatureType.toString(SSOConfigData.SSOFeatureType.STH_CARD);

        boolean isSSOfeature = BelravelAccountManager.isSSOFeature(featureId);
        boolean isSSOAuthed = BelravelAccountManager.isFeatureAuthenticated(featureId);

        parseYCUrl(url);


        DLog.v("SSO", "Loading sth hub from yc url, isSSOFeature?: " + isSSOfeature + " is authed: " + isSSOAuthed);

        // An SSO feature that is already authenticated, or any feature that is not SSO, goes
        // straight to STHBarcodeActivity with no extras.
        if (isSSOfeature && !isSSOAuthed) {
            intent = BelravelAccountManager.initLandingPage(
                    context,
                    featureId,
                    url,
                    false
            );
        } else {
            intent = new Intent(context, STHBarcodeActivity.class);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"STH_CARD"};
    }
}
