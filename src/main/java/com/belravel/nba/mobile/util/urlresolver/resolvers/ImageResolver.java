/*
 * Resolves IMAGE links by opening the photo viewer on the image address taken from the parsed
 * link.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.PhotoViewer;

public class ImageResolver extends AbstractYcUrlResolver {
    @Override
    public Intent resolve(YCUrl url, Context context) {
        this.parseYCUrl(url);
        Intent intent = new Intent(context, PhotoViewer.class);
        // this.url is the inherited String field filled by parseYCUrl, not the YCUrl parameter of
        // the same name.
        intent.putExtra("image url photo viewer activity", this.url);
        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"IMAGE"};
    }
}
