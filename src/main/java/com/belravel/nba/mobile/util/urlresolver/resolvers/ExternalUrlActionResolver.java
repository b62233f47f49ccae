/*
 * Turns an "EXTERNAL_URL" feature into a view intent for the url that parseYCUrl stores, returning
 * null when no installed activity can handle that link.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;

public class ExternalUrlActionResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[] { "EXTERNAL_URL" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity only looks for a handler without starting anything; null means the link
        // cannot be opened.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }

        // The label comes from external_url_link_label; ExternalWebFeatureResolver puts the same
        // extra key with its own string.
        intent.putExtra("Extra default button link label", context.getString(R.string.external_url_link_label));

        return intent;
    }

}
