/*
 * Downloads an image by URL through Glide off the main thread and offers it to other apps through
 * a share chooser. doInBackground returns the original-size file Glide stores. onPostExecute turns
 * that file into a content URI through FileProvider, using the package name as authority, and then
 * starts an ACTION_SEND chooser.
 */
package com.belravel.nbamoji.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ShareTask extends AsyncTask<String, Void, File> {

    private String extension;
    private final Context context;

    public ShareTask(Context context) {
        this.context = context;
    }

    @Override
    protected File doInBackground(String... params) {
        String url = params[0];
        extension = url.substring(url.lastIndexOf(".") + 1);
        try {
            // get() blocks until the download completes, which is why it runs in doInBackground;
            // any failure is logged and yields null.
            return Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception ex) {
            Log.w("SHARE", "Sharing " + url + " failed",  ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        // A failed download ends silently, with no chooser shown.
        if (result == null) {
            return;
        }

        Context context = this.context;
        // getUriForFile needs a FileProvider declared with the package name as authority whose
        // paths cover Glide's cache file; otherwise it throws IllegalArgumentException.
        share(FileProvider.getUriForFile(context, context.getPackageName(), result));
    }

    private void share(Uri fileUri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The generic image type lets the chooser offer any app that accepts images, whatever the
        // file format.
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        context.startActivity(Intent.createChooser(shareIntent, "Choose an app"));
    }
}
