/*
 * Opens the parsed address in a Custom Tab whose toolbars use the team_primary colour, then
 * returns null, so the caller gets no Intent to start. Analytics are logged first when a major or
 * minor resource is present. When Adobe is enabled, the launch moves into the Identity callback so
 * that visitor info can be appended to the address. INTERNAL_BROWSER and CHROME links both take
 * this path.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.adobe.marketing.mobile.AdobeCallbackWithError;
import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.Identity;
import com.alletec.storyteller.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class InternalBrowserResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, final Context context) {
        this.parseYCUrl(url);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setShowTitle(true);
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.team_primary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(context,R.color.team_primary));
        // Built before the empty check and made final so the callback can launch it later.
        final CustomTabsIntent customTabsIntent = builder.build();

        // With an empty address nothing is logged or launched, and null is still returned.
        if(!TextUtils.isEmpty(this.url)) {
            // If Analytics information is present, log it.
            if(!TextUtils.isEmpty(majorResource) || !TextUtils.isEmpty(minorResource)) {
                AnalyticsManager.registerAction(AnalyticsAction.ActionType.EVENT.toString(), null, majorResource, minorResource);
            }
            if(AdobeManager.ADOBE_ENABLED) {
                // On success the tab opens the address returned with visitor info appended; on
                // failure it falls back to the plain address, so either outcome launches the tab.
                Identity.appendVisitorInfoForURL(this.url, new AdobeCallbackWithError<String>() {
                    @Override
                    public void fail(AdobeError adobeError) {
                        // Qualified with the outer class because a bare url inside this anonymous
                        // class would name the YCUrl parameter, not the String field.
                        customTabsIntent.launchUrl(context, Uri.parse(InternalBrowserResolver.this.url));
                    }

                    @Override
                    public void call(String s) {
                        customTabsIntent.launchUrl(context, Uri.parse(s));
                    }
                });
            } else {
                customTabsIntent.launchUrl(context, Uri.parse(this.url));
            }
        }

        // In the Adobe path this can return before the tab opens, since the launch waits for the
        // callback.
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"INTERNAL_BROWSER", "CHROME"};
    }
}
