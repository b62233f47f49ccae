/*
 * Resolves MEDIA_ITEM links to an activity that receives the link's id as the media id; parseYCUrl
 * runs first so that id is filled.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaItemResolverActivity;

public class MediaItemActionResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"MEDIA_ITEM"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        Intent i = new Intent(context, MediaItemResolverActivity.class);
        i.putExtra("Media Item Resolver Media Id", id);
        return i;
    }
}
