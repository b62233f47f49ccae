/*
 * Routes STH_HUB, TM_HUB and STH_EXCLUSIVES links to the ticket hub screens, or to a sign-in
 * landing page when the chosen SSO feature is not yet authenticated. The landing page is
 * AflSSOLandingActivity in AFL apps and the account manager's page otherwise. Past the gate, it
 * picks the barcode, exclusives or hub home screen, and publishes the parsed config url through a
 * static field on TicketHubHomeActivity.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.tickets.hub.ExclusiveContentHomeActivity;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.util.config.Config;

public class SeasonTicketHubResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{
                "STH_HUB",
                "TM_HUB",
                "STH_EXCLUSIVES"
        };

    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        Intent intent;

        parseYCUrl(url);

        // Only a literal "true" in any case sets this flag, and it is checked before the feature,
        // so it overrides STH_EXCLUSIVES.
        boolean shouldLaunchBarCode = "TRUE".equalsIgnoreCase(url.getQueryParameter("shouldLaunchBarCode"));

        String featureId = url.getQueryParameter("featureID");
        // An empty or missing featureID falls back to "STH_HUB" for the SSO check; the screen
        // choice below uses the inherited feature field instead.
        if (TextUtils.isEmpty(featureId))
            featureId = "STH_HUB";

        boolean isSSOfeature = BelravelAccountManager.isSSOFeature(featureId);
        boolean isSSOAuthed = BelravelAccountManager.isFeatureAuthenticated(featureId);

        DLog.v("SSO", "Loading sth hub from yc url, isSSOFeature?: " + isSSOfeature + " is authed: " + isSSOAuthed);

        if (isSSOfeature && !isSSOAuthed) {

            if (Config.isAFLApp()) {

                intent = new Intent(context, AflSSOLandingActivity.class);
                if (this.url != null) {
                    // The null check is on the parsed url field, but the extra carries the full
                    // link string.
                    intent.putExtra("AflSSOLandingActivity Extra YC Url", url.toStringUrl());
                }
            } else {
                intent = BelravelAccountManager.initLandingPage(
                        context,
                        featureId,
                        url,
                        false
                );
            }
        } else {
            if(shouldLaunchBarCode)
                intent = new Intent(context, STHBarcodeActivity.class);
            else if(feature.equals("STH_EXCLUSIVES"))
                intent = new Intent(context, ExclusiveContentHomeActivity.class);
            else
                intent = new Intent(context, TicketHubHomeActivity.class);

            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("Ticket hub home activity title", title);
            }

            if (!TextUtils.isEmpty(this.url)) {
                // This is shared static state: it is set whichever screen is chosen, and an empty
                // url leaves any earlier value in place.
                TicketHubHomeActivity.HUB_CONFIG_URL = this.url;
            }

        }


        return intent;
    }
}
