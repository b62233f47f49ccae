/*
 * Turns a "VOD" YCUrl into a player intent, choosing between a bundled raw resource and a streamed
 * feed. resolve runs parseYCUrl first and only then reads the inherited url, title and resource
 * fields. A local file wins only when url is empty and localFilename is set, opening
 * VideoPlayerActivity with a resource URI; every other case wraps url in a MediaItem for
 * ImaVideoPlayerActivity, along with an ad channel and analytics extras.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

/**
 * UrlResolver for resolving video on demands. Will return an intent that opens up a video player activity
 */
public class VideoOnDemandResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] {"VOD"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        DLog.v("YCUrl", "Video url found: " + url);

        Intent intent;

        boolean playLocal = false;

        //if there is a local file specified and no feed url, play that
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(ycUrl.getQueryParameter("localFilename"))) {
            playLocal = true;
            url = "android.resource://" + context.getPackageName() + "/raw/" + ycUrl.getQueryParameter("localFilename");
        }

        if (playLocal) {
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", url);
        } else {
            String adChannel = ycUrl.getQueryParameter("adChannel");
            // An absent or empty adChannel falls back to the vod_default_ad_channel string
            // resource.
            if (TextUtils.isEmpty(adChannel)) {
                adChannel = context.getString(R.string.vod_default_ad_channel);
            }

            // This branch also runs when url is empty or null and no localFilename is given, so
            // the MediaItem may carry no usable url.
            MediaItem mediaItem = new MediaItem(url);
            mediaItem.ad_channel = adChannel;
            mediaItem.title = title;

            intent = new Intent(context, ImaVideoPlayerActivity.class);
            intent.putExtra("Video player activity extra media item", mediaItem);
            intent.putExtra("Video player activity extra analytics major res", majorResource);
            intent.putExtra("Video player activity extra analytics minor res", minorResource);
            intent.putExtra("Extra default button link label", context.getString(R.string.vod_open_link_label));
        }

        return intent;
    }
}
