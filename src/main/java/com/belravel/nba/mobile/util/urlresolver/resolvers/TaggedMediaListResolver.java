/*
 * Turns a TAGGED_MEDIA_LIST link into an Intent for FilterMediaActivity. The title and path are
 * copied only when present, while a preset bucket is always set, falling back to an app-wide
 * default.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.util.config.Config;

public class TaggedMediaListResolver extends AbstractYcUrlResolver
{

    @Override
    public String[] getFeatures() { return new String[] { "TAGGED_MEDIA_LIST" }; }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        // parseYCUrl runs before the inherited title field is read below.
        parseYCUrl(ycUrl);

        Intent i = new Intent(context, FilterMediaActivity.class);

        // An empty or missing title adds no extra at all, rather than an empty one.
        if (!TextUtils.isEmpty(title))
        {
            i.putExtra(FilterMediaActivity.EXTRA_TITLE, title);
        }

        String path = ycUrl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path)) {
            i.putExtra("extra filter media path", path);
        }

        String presetBucket = ycUrl.getQueryParameter("presetBucket");
        // A missing or empty presetBucket falls back to Config.APP_ID followed by "_MY_FEED". So
        // the activity always receives a bucket extra.
        if (!TextUtils.isEmpty(presetBucket))
        {
            i.putExtra(FilterMediaActivity.EXTRA_PRESET_BUCKET, presetBucket);
        }
        else i.putExtra(FilterMediaActivity.EXTRA_PRESET_BUCKET, Config.APP_ID +"_MY_FEED");

        return i;
    }
}
