/*
 * Shows one exclusive image and lets the user save it to external storage. onCreate reads the
 * image URL and title from extras. onStart sends unauthorized users to login. populateViews shows
 * the image from the thumbnail cache or fetches it. populateTitlebar adds a download icon. Tapping
 * it asks for confirmation and fetches the image through WallpaperCache. The cached bytes are then
 * written on a background thread into a media folder, and the file is handed to MediaFileScanner.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.ImageCacheSetter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExclusiveImageActivity extends LandscapeEligibleActivity implements View.OnClickListener{

	public static final String EXTRA_IMAGE_URL = "Exclusive image activity image url";
	public static final String EXTRA_TITLE = "Exclusive image activity title";
	
	private ImageView image;
	private View dlButton;
	private String imageUrl;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
		title = intent.getStringExtra(EXTRA_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart(){
		if( !TicketmasterManager.isAuthorized() ){			
			startActivity( new Intent(this,TicketmasterLoginActivity.class));
			finish();
		}
		super.onStart();
	}	
	
	@Override
	protected void populateViews() {
		setContentView(R.layout.exclusive_image_activity);
		image = (ImageView)findViewById(R.id.exclusive_image_photo);
		
		if( ThumbnailCache.containsImageForUrl(imageUrl) ){
			format.formatImageView(image, ThumbnailCache.cachedImageForUrl(imageUrl),true);
		}
		else{
			// The URL itself is passed as the last argument to the cache fetch.
			ThumbnailCache.retreiveImage(null, imageUrl, new ImageCacheSetter(image), imageUrl);
		}	
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle(title);
		
		// The returned view is kept so that onClick can recognize it by equality.
		dlButton = titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
		dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_download));
		dlButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the download button is handled; any other click is ignored.
		if( v.equals(dlButton)){

			Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?",
				new Runnable(){
					public void run(){
						// The spinner shows while the full image is fetched. The callback hides it
						// whether or not a bitmap arrived.
						postShowSpinner();
						WallpaperCache.retreiveImage(mainHandler,imageUrl, new ImageCache.ImageCacheListener(){
								public void onImageRetreived(String url,Bitmap image, Object response ){
									postHideSpinner();
									// A null bitmap means the fetch failed, so the user is told to
									// retry instead of saving.
									if( image != null ){
										// The save reads bytes for the field's URL from
										// WallpaperCache, not the bitmap passed to this callback.
										save(imageUrl);
									}
									else {
										Popup.popup(ExclusiveImageActivity.this, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
									}
								}
							},new Object());
					}
				},
				"OK",
				new Runnable(){
					// Cancel runs an empty action.
					public void run(){					
					}
				},
				"Cancel");
		}
	}

	private void save(String url) {
        showSpinner();
        // The bytes are taken from the cache on the calling thread. A null result is handled
        // inside saveResultImageSync.
        final byte[] data = WallpaperCache.cachedBytesForUrl(url);
        // File writing runs on a new thread so that disk I/O stays off the main thread.
        new Thread(){
            public void run(){
                saveResultImageSync(data);
            }
        }.start();
    }

    // This method is called after deciding that a valid image is available at the desired location
    private void saveResultImageSync(byte[] data) {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = null;

        // With no cached bytes, this shows an error, hides the spinner and returns before touching
        // storage.
        if(data == null ){
            Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
            super.postHideSpinner();
            return;
        }

        state = Environment.getExternalStorageState();
        DLog.v("...External Storage state: " + state);

        if (Environment.MEDIA_MOUNTED.equals(state)){
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            // A read-only mount leaves writeable false, so the save falls through to the
            // unavailable-media message.
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // If available and writable, write to external storage, using a timestamp for unique naming
        if( (mExternalStorageWriteable == true) && (mExternalStorageAvailable == true) ){

            File root = Environment.getExternalStorageDirectory();
            File folder = new File(root, this.getResources().getString(R.string.media_directory_name));
            // A clock value of 12345 gives the file name image12345.jpg inside the media folder.
            String millisecs = String.valueOf(System.currentTimeMillis());
            File file = new File(folder, "image" + millisecs + ".jpg");

            try {

                OutputStream ostream;
                // The folder is created if missing; the result of mkdirs is not checked, so a
                // failure surfaces as an IOException when the stream is opened.
                folder.mkdirs();

                DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
                ostream = new FileOutputStream(file);
                ostream.write(data);
                ostream.close();
                // The scanner is given the file only after the stream is closed, so it sees the
                // complete data.
                new MediaFileScanner(ExclusiveImageActivity.this, file).scanFile();

                Popup.popupAndPop( this, "Image Saved", "The image has been successfully saved to your " + this.getResources().getString(R.string.media_directory_name) + " media directory.");

            } catch (IOException e) {
                // A write error is only logged. The user gets no popup, and the spinner is still
                // hidden below.
                DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
            }
        } else {
            DLog.v("Device storage media unavailable: state:" + state);
            Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
        }

        // This runs after both the success path and the media-unavailable path. The null-data path
        // already hid the spinner before returning.
        super.postHideSpinner();
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_image;
    }
}
