/*
 * Resolves a "WALLPAPERS" YCUrl to a bare WallpaperActivity intent. resolve skips parseYCUrl and
 * ignores the URL entirely, so no query value reaches the activity.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.wallpapers.WallpaperActivity;

@SuppressWarnings("unused")
public class WallpapersResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] {"WALLPAPERS"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        return new Intent(context, WallpaperActivity.class);
    }
}
