/*
 * An image cache listener that puts each retrieved bitmap into one fixed ImageView, moving to the
 * main thread when it is called from another one.
 */
package com.belravel.nba.mobile.util;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.belravel.common.android.util.ImageCache;

/**
 * Image cache listener that shows the retrieved image in one ImageView. Without a handler the cache
 * calls back on its download thread, so the image is then posted to the view.
 */
public class ImageCacheSetter implements ImageCache.ImageCacheListener {

    private final ImageView imageView;

    public ImageCacheSetter(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onImageRetreived(String url, final Bitmap image, Object object) {
        if (imageView == null || image == null) {
            return;
        }
        // Views may only be touched on the main thread. On that thread the bitmap is set at once;
        // otherwise View.post queues the same call onto it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            imageView.setImageBitmap(image);
        } else {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(image);
                }
            });
        }
    }
}
