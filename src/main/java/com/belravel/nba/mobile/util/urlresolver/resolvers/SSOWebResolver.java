/*
 * Opens web content for SSO_WEB and PROMOTIONS_WEB links, first routing through the SSO landing
 * page when the feature named by featureID needs a sign-in that has not happened. Otherwise it
 * builds a web activity intent: SSOWebActivity for SSO features and WebActivity for all others.
 * That intent carries the parsed title, the target url, the rotation lock and the analytics
 * resources.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.SSOWebActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.web.WebActivity;

public class SSOWebResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {


        Intent intent;
        // Runs before the inherited title, url and resource fields are read below.
        parseYCUrl(url);


        String blockRotation = url.getQueryParameter("blockRotation");
        String featureId = url.getQueryParameter("featureID");
        DLog.v("SSO", "Found feature id for SSO_WEB: " + featureId);

        boolean isSSOfeature = BelravelAccountManager.isSSOFeature(featureId);
        boolean isSSOAuthed = BelravelAccountManager.isFeatureAuthenticated(featureId);
        boolean sendTicket = Boolean.parseBoolean(url.getQueryParameter("sendTicketLoggedOut"));

        //Skips SSO landing page
        boolean skipSSO = Boolean.parseBoolean(url.getQueryParameter("skipSSO"));

        DLog.v("SSO", "Loading sso web from yc url, isSSOFeature?: " + isSSOfeature + " is authed: " + isSSOAuthed);


        // The landing page wins only when all three conditions hold; for example, an SSO feature
        // that is not authenticated but has skipSSO=true skips it and opens SSOWebActivity
        // directly.
        if (isSSOfeature && !isSSOAuthed && !skipSSO) {
            intent = BelravelAccountManager.initLandingPage(
                    context,
                    featureId,
                    url,
                    false
            );
        } else {

            if (isSSOfeature) {
                intent = new Intent(context, SSOWebActivity.class);
                // sendTicketLoggedOut is forwarded on the SSO path only; a missing value parses to
                // false.
                intent.putExtra("Web Activity send sso ticket on log out", sendTicket);

                if (!TextUtils.isEmpty(title)) {
                    intent.putExtra("Web activity extra title", title);
                }

                if (!TextUtils.isEmpty(this.url)) {
                    intent.putExtra("Web activity extra url", this.url);
                }

                if (!TextUtils.isEmpty(blockRotation)) {
                    // Boolean.valueOf gives true only for "true" in any case, so blockRotation=yes
                    // adds a false lock extra rather than no extra.
                    intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
                }
            } else {
                intent = new Intent(context, WebActivity.class);

                if (title.length() > 0) {
                    intent.putExtra("Web activity extra title", title);
                }

                if (this.url.length() > 0) {
                    intent.putExtra("Web activity extra url", this.url);
                }

                if (!TextUtils.isEmpty(blockRotation)) {
                    intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
                }
            }

            // Both web paths get the analytics extras, but the landing-page intent never does.
            intent.putExtra("Web activity extra analytics major res", majorResource);
            intent.putExtra("Web activity extra analytics minor res", minorResource);
        }


        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"SSO_WEB", "PROMOTIONS_WEB"};
    }
}
