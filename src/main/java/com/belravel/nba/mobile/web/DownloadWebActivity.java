/*
 * Extends the web screen with a download button in the titlebar that saves the image at
 * EXTRA_DOWNLOAD_URL to external storage. A click checks the subscription: unsubscribed users go
 * to the buy flow, and subscribed users get a confirmation popup. The image is then fetched
 * through WallpaperCache behind a spinner, and its cached bytes are written on a background thread
 * into the app's media directory and handed to MediaFileScanner. Every save outcome ends by hiding
 * the spinner through postHideSpinner.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebSettings;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * EXTRAS: EXTRA_AUTHORIZED, EXTRA_DOWNLOAD_URL
 */
public class DownloadWebActivity extends WebActivity
{
	public static final String EXTRA_AUTHORIZED = "Web activity extra download authorized";
   public static final String EXTRA_DOWNLOAD_URL = "Web activity extra download url";

   
	private boolean authorized_for_dl;
    
   private String dlUrl;

   private View dlButton;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	// The parent runs first, so dlUrl and the authorisation flag are still unset during the
    	// parent's onCreate.
    	super.onCreate(savedInstanceState);

      // store all information about the page to be loaded
      final Intent intent = getIntent();
      authorized_for_dl = intent.getBooleanExtra(EXTRA_AUTHORIZED , false);
      dlUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
    }
   
   @Override
   protected void onResume()
   {
	   super.onResume();
   }
    
   @Override 
   protected void onPause()
   {
	   super.onPause();
   }
   
   @Override
   protected void populateTitlebar()
   {
	   super.populateTitlebar();
	   
	   // This activity is the button's click listener, so taps arrive in onClick below.
	   dlButton = titlebar.setRightIconButton(R.drawable.icon_downloads, this);
	   dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_download));
   }
   
	@Override
	protected void setUseWideViewPort(WebSettings settings) 
	{
      // Wide viewport is always on for this screen.
      settings.setUseWideViewPort(true);
	}
	
	@Override
	protected void setLoadWithOverviewMode(WebSettings settings) 
	{
      // Overview mode is always on for this screen.
      settings.setLoadWithOverviewMode(true);
	}
   
	 public void onClick(View v)
	 {
		 // Download taps are handled here, and every click, including the download button, is
		 // still forwarded to super.onClick.
		 if(v.equals(dlButton))
		 {
			 if(SubscriptionManager.isSubscriptionAuthorized())
			 {
				 // A null or empty download URL makes the click do nothing for subscribers.
				 if((dlUrl != null) && (dlUrl.length() > 0))
					 handleDownloadClick();
			 }
			 else
			 {
           CheerleaderCalendarActivity.onBuyButtonPressed(this);
			 }
		 }
		 
		 super.onClick(v);
	 }
   
   private void handleDownloadClick()
   {
	   Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", 
			   new Runnable()
			   {
				   public void run()
				   {
					   postShowSpinner();
					   // The retrieved bitmap only signals success, because save() reads the raw
					   // bytes back from the cache by URL. The Cancel action is an empty Runnable.
					   WallpaperCache.retreiveImage(mainHandler, dlUrl, 
							   new ImageCache.ImageCacheListener()
								{
									public void onImageRetreived(String url, Bitmap bitmapResult, Object cacheObject) 
									{
										postHideSpinner();
										
										if(bitmapResult != null)
										{
											save();
										}
										else
										{
											Popup.popup(DownloadWebActivity.this, "Problem Downloading Image",  
													"There was a problem downloading the image.  Please try again.");
										}
									}
				            	 
								}, new Object());
				    }
			   }, "OK",
			   new Runnable()
			   {
				    public void run(){}
			   }, "Cancel");
	   
   }
   
   private void save()
   {
      // The spinner is shown here on the calling thread. It is hidden at the end of
      // saveResultImageSync on the worker thread, which uses postHideSpinner.
      showSpinner();
      
      // Bytes are read from the cache before the thread starts; null means they are no longer
      // cached and is handled in saveResultImageSync.
      final byte[] imageData = WallpaperCache.cachedBytesForUrl(dlUrl);

      new Thread() 
      {
     	  public void run() 
    	  {
    			  saveResultImageSync(imageData);
    	  };
      }.start();
   }
   
   /**
    * Runs on the worker thread started by save(). Every path, including the null-data early return
    * and the IOException path, ends in postHideSpinner.
    */
   private void saveResultImageSync(byte[] imageData){
	   
	   	if(imageData == null){
			 Popup.popup(this, "Unable to Save Image",  
						"There was a problem saving the image.  Please try again.");
			 super.postHideSpinner();
			 return;
		   }
		 
		   String state = Environment.getExternalStorageState();
		   DLog.v("...External Storage state: " + state);
		   boolean mSdCardAvailable = false;
		   boolean mSdCardWritable = false;
		   
		   // Only MEDIA_MOUNTED allows saving; read-only and every other state lead to the
		   // "unavailable" popup.
		   if (Environment.MEDIA_MOUNTED.equals(state)) 
		   {
		       // We can read and write the media
			   mSdCardAvailable = true;
			   mSdCardWritable = true;
			}
			 else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			 {
			       // We can only read the media
				 mSdCardAvailable = true;
				 mSdCardWritable = false;
			 } 
			 else 
			 {
				 // Something else is wrong. It may be one of many other states, but all we need
			     // to know is we can neither read nor write
			      mSdCardAvailable = false;
			      mSdCardWritable = false;
			 }
			  
			 if(mSdCardAvailable && mSdCardWritable)
			 {
			 	File path = Environment.getExternalStorageDirectory();
				
			 	File mediaDir = new File(path, this.getResources().getString(R.string.media_directory_name));

				// The name uses the current millisecond count, giving "image<millis>.jpg".
				String t = String.valueOf(System.currentTimeMillis() );

				File file = new File(mediaDir, "image" + t + ".jpg");
			 	
			 	try 
			 	{
			 		// The mkdirs result is ignored; if the directory can't be created, the
			 		// FileOutputStream constructor throws IOException, which the catch below
			 		// handles.
			 		mediaDir.mkdirs();
			 		
			       DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
			 		OutputStream fOut = new FileOutputStream(file);
			 		fOut.write(imageData);
			 		fOut.close();
         
		            MediaFileScanner scanner = new MediaFileScanner(this, file);
		            scanner.scanFile();

			 		// popupAndPop is used only on success, while the failure paths use a plain
			 		// popup.
			 		Popup.popupAndPop(this, "Image Saved",  
			 				"The image has been successfully saved to your " + this.getResources().getString(R.string.media_directory_name) + " media directory.");
			 	} 
			 	catch (IOException e) 
			 	{
			 		// A write failure is only logged; the user gets no popup, though the spinner
			 		// is still hidden after this block.
			 		DLog.v("ExternalStorage Error writing " + file + ": "+e.getMessage());
			 	}
			 }
			 else
			 {
			 	DLog.v("Device storage media unavailable: state:" + state);
			 	
			 	Popup.popup(this, "Unable to Save Image",  
				 				"Device storage media is currently unavailable.  Please check your removable media card and try again."); 				 
			 }
      
      super.postHideSpinner();

   }

}
