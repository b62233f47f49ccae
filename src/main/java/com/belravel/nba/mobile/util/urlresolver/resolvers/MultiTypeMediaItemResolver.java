/*
 * Resolver for MULTI_TYPE_MEDIA_ITEM that turns a link into an intent for
 * MediaItemResolverActivity carrying the link's media id.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.MediaItemResolverActivity;

/**
 * Opens a media item of any type (video, audio, gallery, article) by its id: the resolver
 * activity loads the item and opens the player or page its type needs.
 */
public class MultiTypeMediaItemResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] { "MULTI_TYPE_MEDIA_ITEM" };
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        Intent i = new Intent(context, MediaItemResolverActivity.class);
        // id is the inherited field read after parseYCUrl. It is passed on even when empty or
        // null, leaving the activity to handle a missing id.
        i.putExtra(MediaItemResolverActivity.EXTRA_MEDIA_ID, id);
        return i;
    }
}
