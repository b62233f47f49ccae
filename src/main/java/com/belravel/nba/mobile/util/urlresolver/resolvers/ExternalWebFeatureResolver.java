/*
 * Resolves "EXTERNAL", "BROWSER" and "EXTERNAL_URL" feature URLs to a view intent for the parsed
 * url, adding a link label extra. It returns null when nothing on the device can open the link.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;

public class ExternalWebFeatureResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[] { "EXTERNAL", "BROWSER", "EXTERNAL_URL" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        // The parameter is named url, so this.url below refers to the inherited field that
        // parseYCUrl fills, not to the YCUrl argument.
        parseYCUrl(url);

        DLog.v("YCUrlResolver", "Found web url: " + this.url);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        // With no activity able to handle the link, the method returns null and the label extra is
        // never added.
        if (i.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }

        i.putExtra("Extra default button link label", context.getString(R.string.external_web_feature_link_label));

        return i;
    }
}
