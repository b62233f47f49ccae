/*
 * Builds a photo gallery intent from a "GALLERY" URL, and buildURLFromMediaItem does the reverse,
 * writing a MediaItem as a GALLERY URL with id, type, title and date parameters.
 * Config.USE_REDESIGN_FEATURE_PAGES picks which activity to open, but both receive the same
 * extras. A default loading path is supplied when the URL gives none.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoGridThumbsActivity;
import com.belravel.nba.mobile.media.photos.RedesignPhotoThumbsActivity;
import com.belravel.nba.mobile.util.config.Config;

public class GalleryResolver extends AbstractYcUrlResolver {
	
	@Override
	public String[] getFeatures() {
		return new String[] {  "GALLERY" };
	}

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Fills the inherited id and title fields that are used for the extras below.
        parseYCUrl(ycUrl);

        Intent intent;
        // When the flag is set, the grid variant opens; otherwise RedesignPhotoThumbsActivity
        // does. PhotoThumbsActivity is used only for its GalleryType enum.
        if(Config.USE_REDESIGN_FEATURE_PAGES) {
            intent = new Intent(context, RedesignPhotoGridThumbsActivity.class);
        }
        else {
            intent = new Intent(context, RedesignPhotoThumbsActivity.class);
        }

        String galleryType = ycUrl.getQueryParameter("type");
        String date = ycUrl.getQueryParameter("date");

        intent.putExtra("Photo thumbs activity extra gallery id", id);
        intent.putExtra("Photo thumbs activity extra name", title);
        intent.putExtra("Photo thumbs activity extra gallery type", galleryType);
        intent.putExtra("Photo thumbs activity extra date", date);

        String path = ycUrl.getQueryParameter("path");
        // Example: with no path parameter, the LOADING_PATH_PHOTOS string is used; path=foo is
        // passed through unchanged.
        intent.putExtra("Photo thumbs activity extra path", TextUtils.isEmpty(path) ? context.getString(R.string.LOADING_PATH_PHOTOS) : path);
        intent.putExtra("Extra default button link label", context.getString(R.string.gallery_open_link_label));

        return intent;
    }

	/**
	 * Utility method that creates a yc url for a gallery from a MediaItem,
	 * so that it can be parsed by the gallery resolver.
	 * @param mediaItem the media item to build the url from
	 * @return a url
	 */
	public static String buildURLFromMediaItem(MediaItem mediaItem) {
		return "yc://FEATURE/GALLERY" + "?id=" + mediaItem.id + "&type=" + PhotoThumbsActivity.GalleryType.MEDIA.toString() + "&title=" + mediaItem.title + "&date=" + mediaItem.date;
	}
}
