/*
 * Keeps one thumbnail bitmap per MediaItem.Type in a static map, downloaded in the background from
 * a URL picked by the app's configuration. init starts one download thread per type and returns at
 * once; later calls do nothing. getGenericBitmap reads the map, so it depends on init having
 * created it. Until a type's download lands, it falls back to the NEWS thumbnail, and after that
 * to a bundled drawable that is decoded once and reused. Failed or undecodable downloads leave
 * their type out of the map, so the fallbacks stay in use for that type.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

public class MediaIconFactory {

    private static final String IMAGE_URL_BASE = "https://app-resources.example/";
    private static final String IMAGE_FOLDER_PATH = "/images/thumbnails/thumbnail_";
    private static final String IMAGE_FILE_EXTENSION = ".jpg";

    /**
     * Filled by the download threads, one entry per type. A missing key means the download has not
     * finished or did not produce a bitmap.
     */
    private static HashMap<MediaItem.Type, Bitmap> imageMap;
    private static boolean init = false;

    public static void init(Context context)
    {
        // Makes repeat calls no-ops, so each type is downloaded only once per process.
        if (init) return;

        imageMap = new HashMap<>(MediaItem.Type.values().length);
        // The lowercased app id becomes a path segment of every thumbnail URL.
        String triCode = context.getString(R.string.app_id).toLowerCase();

        // Loop through and initiate image download threads
        for (MediaItem.Type type : MediaItem.Type.values())
        {
            if (type == null) continue;
            // Each thread fetches and stores only its own type, so the downloads run independently
            // and can finish in any order.
            new ImageDownloadThread(triCode, type).start();
        }

        init = true;
    }

    private static Bitmap genericThumb;
    public static Bitmap getGenericBitmap(Context context, MediaItem.Type mediaType){
        // Lookup order: the requested type, then NEWS, then the bundled image. For example, a
        // request for a type not yet downloaded, while NEWS is already present, returns the NEWS
        // bitmap.
        if(imageMap.containsKey(mediaType))
            return imageMap.get(mediaType);
        if(imageMap.containsKey(MediaItem.Type.NEWS))
            return imageMap.get(MediaItem.Type.NEWS);
        if(genericThumb == null)
            genericThumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.item_news_overlay_large_mob);
        return genericThumb;
    }

    private static class ImageDownloadThread extends Thread
    {
        String triCode;
        MediaItem.Type type;

        public ImageDownloadThread(String triCode, MediaItem.Type type)
        {
            this.triCode = triCode;
            this.type = type;
        }

        @Override
        public void run()
        {
            String url = getBitmapUrl(triCode, type);
            Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, false, false, true, 30 * 1000, 30 * 1000);
            // A null body counts as a failed fetch. The URL and response code are logged, and no
            // entry is stored.
            byte [] img = connection.data;
            if (img != null)
            {
                BitmapFactory.Options opts = getOpts(img);
                try
                {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length, opts);

                    // decodeByteArray returns null for data it cannot decode, and in that case the
                    // type stays absent.
                    if (bitmap != null)
                    {
                        imageMap.put(type, bitmap);
                    }
                }
                catch (OutOfMemoryError e)
                {
                    DLog.e("Out of memory decoding (" + url + ")", e);
                }

            } else {
                DLog.v("MediaIconFactory: Connection data is null for url: " + url);
                DLog.v("MediaIconFactory: Connection response code for url: " + connection.code);
            }

        }

        /**
         * The first decode has inJustDecodeBounds set, so it reads only the width and height
         * without allocating pixels. Those sizes set the scale for the real decode. For example, a
         * 1000x600 image with a maximum size of 400 gives ceil(1000 / 400) = 3.
         */
        private static BitmapFactory.Options getOpts(byte [] img){
            BitmapFactory.Options localOpts = new BitmapFactory.Options();
            localOpts.inJustDecodeBounds = true;
            localOpts.inPurgeable = true;
            localOpts.inInputShareable = true;
            BitmapFactory.decodeByteArray(img, 0, img.length, localOpts);

            // now turn decoded size into a scaling factor
            int maxDimension = localOpts.outWidth > localOpts.outHeight ? localOpts.outWidth : localOpts.outHeight;
            int fraction_sample_size = (int)Math.ceil((double)maxDimension / (double)ImageCache.getMaxImageSize(0));
            // The result is 0 only when no size was decoded; it is raised to 1 so the real decode
            // runs unscaled.
            fraction_sample_size = fraction_sample_size ==0 ? 1 : fraction_sample_size;
            BitmapFactory.Options realOpts = new BitmapFactory.Options();
            realOpts.inSampleSize = fraction_sample_size;
            realOpts.inPurgeable = true;
            realOpts.inInputShareable = true;

            return realOpts;
        }
    }

    /**
     * WNBA is checked first, then each league in turn, and the first match wins. The WNBA and
     * default URLs use MediaItem.Type.toChar; the others use the first character of
     * type.toString(). For example, if NEWS's toString gives "NEWS", an NHL app builds
     * .../nhl/shared/<triCode>/images/thumbnails/thumbnail_N.jpg.
     */
    private static String getBitmapUrl(String triCode, MediaItem.Type type) {

        if (Config.APP_ID.startsWith("WNBA")) {
            // wnba link is different
            return "https://app-resources.example/wnba/shared/" + triCode + IMAGE_FOLDER_PATH +  MediaItem.Type.toChar(type) + IMAGE_FILE_EXTENSION;
        } else {
            // The Big East and NCAA branches build the same URL.
            if(Config.isBigEastApp())
                return "https://app-resources.example/ncaa/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isNCAAApp())
                return "https://app-resources.example/ncaa/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isAHLApp())
                return "https://app-resources.example/ahl/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isNHLApp())
                return "https://app-resources.example/nhl/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isMLSApp())
                return "https://app-resources.example/mls/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isVenueApp())
                return "https://app-resources.example/venues/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isNFLApp())
                return "https://app-resources.example/nfl/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isAFLApp())
                return "https://resources-afl.example/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isNRLApp())
                return "https://resources-nrl.example/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else if(Config.isAllBlacksApp())
                return "https://resources-au.example/ru/shared/" + triCode + IMAGE_FOLDER_PATH +  type.toString().substring(0,1) + IMAGE_FILE_EXTENSION;
            else
                return IMAGE_URL_BASE + "nba" + "/shared/" + triCode + IMAGE_FOLDER_PATH +  MediaItem.Type.toChar(type) + IMAGE_FILE_EXTENSION;
        }
    }

}
