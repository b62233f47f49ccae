/*
 * Opens FilterVideoActivity for "TAGGED_MEDIA_LIST" URLs. It adds the presetBucket query parameter
 * and the parsed title as extras, each only when it is non-empty.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.video.FilterVideoActivity;

public class FilterVideoResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Fills the inherited title field that is checked below.
        parseYCUrl(ycUrl);

        Intent intent = new Intent(context, FilterVideoActivity.class);

        // For example, a URL containing presetBucket= with no value adds no preset extra, leaving
        // it unset rather than storing an empty string.
        if (!TextUtils.isEmpty(ycUrl.getQueryParameter("presetBucket"))) {
            intent.putExtra(FilterVideoActivity.EXTRA_PRESET_BUCKET, ycUrl.getQueryParameter("presetBucket"));
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(FilterVideoActivity.EXTRA_TITLE, title);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "TAGGED_MEDIA_LIST" };
    }
}
