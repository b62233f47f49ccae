/*
 * Maps the "FAV_PLAYER" feature to a plain FilterMediaActivity intent; the URL is not parsed, so
 * no id or title is forwarded.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;

public class FavoritePlayerResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[]{"FAV_PLAYER"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return new Intent(context, FilterMediaActivity.class);
    }
}
