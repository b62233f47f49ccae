/*
 * Resolver for SYSTEM_SHARE that builds a plain-text share and wraps it in the system chooser.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/**
 * Opens the system share sheet for the link's "text" and "url" parameters, the way the share
 * buttons share a media item (text, a line break, then the URL).
 */
public class SystemShareActionResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        // An explicit "text" parameter wins; otherwise the inherited title read by parseYCUrl is
        // used.
        String text = ycUrl.getQueryParameter("text");
        if (TextUtils.isEmpty(text)) {
            text = title;
        }
        String shareText;
        // Text "Recap" with url "u" gives "Recap\nu". With only one of the two, that one alone is
        // shared; with neither, the extra is just the empty url.
        if (TextUtils.isEmpty(text)) {
            shareText = url;
        } else if (TextUtils.isEmpty(url)) {
            shareText = text;
        } else {
            shareText = text + "\n" + url;
        }

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        // A null chooser title leaves the sheet's default heading.
        return Intent.createChooser(sendIntent, null);
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "SYSTEM_SHARE" };
    }
}
