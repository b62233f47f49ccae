/*
 * Gates "EXPERIENCE" feature URLs behind single sign-on by asking BelravelAccountManager whether
 * the experience feature uses SSO and whether it is already authenticated. A landing-page intent
 * is returned only when SSO applies but is not yet satisfied. Otherwise it returns the base
 * class's defer-to-integration intent.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

public class ExperienceSSOResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] { "EXPERIENCE" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The parameter named url shadows the inherited url field. parseYCUrl fills the field, and
        // the second log line reads it through this.url.
        parseYCUrl(url);

        // The feature name is computed once and reused for both checks and for the landing page,
        // so all three key on the same string.
        String ssoFeatureName = SSOConfigData.SSOFeatureType.toString(SSOConfigData.SSOFeatureType.EXPERIENCE);

        boolean isSSOFeature = BelravelAccountManager.isSSOFeature(ssoFeatureName);
        boolean featureAuthed = BelravelAccountManager.isFeatureAuthenticated(ssoFeatureName);


        DLog.v("SSO", "Loading experience from yc url, isSSOFeature?: " + isSSOFeature + " is authed: " + featureAuthed);
        DLog.v("YCUrl", "Raw url query param found: " + this.url);
        if (isSSOFeature
                && !featureAuthed) {
            // The landing page receives the original YCUrl object, not the parsed url string.
            return BelravelAccountManager.initLandingPage(context, ssoFeatureName, url, false);
        }

        return AbstractYcUrlResolver.getDeferToIntegrationIntent();
    }
}
