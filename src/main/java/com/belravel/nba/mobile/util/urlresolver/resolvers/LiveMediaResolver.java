/*
 * Resolves LIVE_MEDIA links to the media screen. The loading path is fixed to the live media path
 * from resources, the screen is marked live, and the title comes from the parsed link.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.MediaActivity;

public class LiveMediaResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"LIVE_MEDIA"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {

        parseYCUrl(url);
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra("Media Activity extra path", context.getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
        // Put even when empty, unlike the general media resolver, which skips an empty title.
        intent.putExtra("Media Activity screen title", title);
        intent.putExtra("Media Activity extra is live", true);
        // The parameter string is read as a flag; MediaResolver passes true.
        intent.putExtra("Media Activity extra include live media seg button", Boolean.parseBoolean(url.getQueryParameter("IncludeLiveMedia")));



        return intent;
    }


}
