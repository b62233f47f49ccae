/*
 * Resolves INSTAGRAM links to the photo thumbnail grid. It passes the INSTAGRAM gallery type, the
 * link's id as the gallery id, and an empty date.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;

public class InstagramResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        this.parseYCUrl(url);
        Intent intent = new Intent(context, PhotoThumbsActivity.class);
        // The type travels as the enum's name() String rather than as the enum value.
        intent.putExtra("Photo thumbs activity extra gallery type", PhotoThumbsActivity.GalleryType.INSTAGRAM.name());
        intent.putExtra("Photo thumbs activity extra gallery id", id);
        // The date extra is always an empty string for this gallery type.
        intent.putExtra("Photo thumbs activity extra date", "");
        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"INSTAGRAM"};
    }
}
