/*
 * Resolves LOYALTY_USER_HUB and LOYALTY links. When loyalty is an SSO feature and the user either
 * is not logged in or has not accepted the TnCs, the account landing page opens with the original
 * link. Otherwise the legacy user hub opens with the link's title. Either way the button label is
 * taken from the linkLabel query, with "GO TO HUB" as the fallback.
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

public class LoyaltyUserHubResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);

        // The LOYALTY feature's string name drives the SSO and login checks, while the TnC check
        // takes the enum itself.
        String featureName = SSOConfigData.SSOFeatureType.toString(SSOConfigData.SSOFeatureType.LOYALTY);

        boolean acceptedTnCs = BelravelAccountManager.userHasAcceptedTnCs(SSOConfigData.SSOFeatureType.LOYALTY);
        boolean isSSOFeature = BelravelAccountManager.isSSOFeature(featureName);
        boolean isLoggedIn = BelravelAccountManager.isFeatureAuthenticated(featureName);

        DLog.v("LoyaltyUserHub", "Launching Loyalty: logged in: " + isLoggedIn + " accepted terms: " + acceptedTnCs);

        //If Loyalty is an SSO feature landing page/accept terms if necessary
        Intent intent;
        // Example: an SSO feature with the user logged in but terms not accepted goes to the
        // landing page. A feature that is not SSO goes to the hub whatever the login state.
        if (isSSOFeature && (!isLoggedIn || !acceptedTnCs)) {
            intent = BelravelAccountManager.initLandingPage(context, featureName, url, false);
        } else {
            intent = LegacyLoyaltyManager.initUserHub(context, false, false, title);
        }

        String linkLabel = url.getQueryParameter("linkLabel");
        // Both a missing and an empty linkLabel fall back to the default.
        linkLabel = TextUtils.isEmpty(linkLabel) ? "GO TO HUB" : linkLabel;

        intent.putExtra("Extra default button link label", linkLabel);

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{ "LOYALTY_USER_HUB", "LOYALTY" };
    }
}
