/*
 * Shows a list of photos passed in through the intent as a horizontal slideshow that the user
 * flings through, and gates most photos behind a subscription. populateViews builds one frame per
 * photo and maps each image URL to the ImageView that should show it. Each change of the selected
 * page recycles bitmaps far from it and asks ImageCache for the images near it. onImageRetreived
 * then fits each arriving bitmap into its view and records it under its URL. Taps on the slide or
 * the title bar download icon go through onClick to a web detail page, a save-to-storage flow or a
 * purchase prompt. The share methods build intents from the photo at selectedIndex.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.SizeChangeListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ImageSaver;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.DownloadWebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows cheerleader calendar photos in a HorizontalFlingerLayout slideshow.
 * Photos past the first three are only shown to subscribers.
 */
public class CheerleaderCalendarSlideshowActivity extends LandscapeEligibleActivity 
		implements
		FlingerListener,
		ImageCache.ImageCacheListener, View.OnClickListener, Shareable, ImageSaver, 
		SizeChangeListener {
	
	static private boolean CANNED_SLIDESHOW = true;
	/**
	 * Intent extra keys. Both the launching code and onCreate must use these constants, since the
	 * text itself is the key.
	 */
	static public final String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
	static public final String EXTRA_TITLE = "photo slideshow activity extra title";
	static public final String EXTRA_DATE = "photo slideshow activity extra date";
	static public final String EXTRA_PLAYER_ID = "photo slideshow activity extra player id";
	static public final String EXTRA_START_INDEX = "phto slidehow activity extra start index";
	static public final String EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
	static public final String EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type";
	/**
	 * Number of photos kept loaded on each side of the selected one. With 2, selecting index 5
	 * keeps the bitmaps for counters 3 through 7.
	 */
	static private final int PHOTO_RANGE = 2;
	static private final long LOAD_TIMEOUT = 30000;
	/**
	 * Request code that onActivityResult checks to recognise a finished tweet composer.
	 */
	static private final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	/**
	 * Position of the page currently shown, set in onSelectedChildChanged. onClick and the share
	 * methods use it to index photos, so it must stay within photos' bounds.
	 */
	private int selectedIndex;
	private String title;
	private String date;
	private int startingIndex;
	/**
	 * Lets the anonymous runnables and the timer task reach the activity.
	 */
	private Activity self;
	
	private HorizontalFlingerLayout frame;
	/**
	 * Maps an image URL, either the main one or the overlay, to the view that shows it. Only
	 * unlocked photos get entries. Two photos with the same URL leave only the later view in the
	 * map.
	 */
	private Map<String, ImageView> imageViews;
	/**
	 * Bitmaps that have been delivered, keyed by URL, so that recycleDistantBitmaps can free those
	 * outside the kept range.
	 */
	private Map<String, Bitmap> bitmaps;
	private ArrayList<CheerleaderCalendarPhoto> photos;
	private CalendarSlideshowType type;
	private View button;
	private View dlButton;
	private int windowWidth, windowHeight;
	
	private SpinnerTimerTask timer_task;
	private Timer spinner_timer;
	
	/**
	 * Selects which photo field holds the main image: CALENDAR uses slideUrl, and GALLERY or any
	 * other value uses imageUrl. onCreate parses it by name from EXTRA_SLIDESHOW_TYPE.
	 */
	public static enum CalendarSlideshowType {
		GALLERY,
		CALENDAR
	}
	
	/**
	 * Timeout check run by spinner_timer on its own background thread. It posts to the UI thread
	 * and shows the popup only if the user is still on the page the task was created for.
	 */
	public class SpinnerTimerTask extends TimerTask {

    	/**
    	 * A value of -1 never equals a page position, so a task whose index is never set shows
    	 * nothing.
    	 */
    	public int index = -1;
    	
		@Override
		public void run() {

			self.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if ( index == selectedIndex ) {
						Popup.popup(self, "Image Load Timeout", "The image failed to load.  Try pressing refresh or go back and reload the gallery.");
					}
				}
				
			});
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		
		// Enum.valueOf throws if the extra is missing or does not name a constant exactly, so
		// every sender must supply it.
		type = CalendarSlideshowType.valueOf(i.getStringExtra(EXTRA_SLIDESHOW_TYPE));
		photos = (ArrayList<CheerleaderCalendarPhoto>)i.getSerializableExtra(EXTRA_PHOTOS);
		title = i.getStringExtra(EXTRA_TITLE);
		date = i.getStringExtra(EXTRA_DATE);
		// Also receives the last viewed position, which onSaveInstanceState writes back into the
		// intent.
		startingIndex = i.getIntExtra(EXTRA_START_INDEX, 0);
	
		android.webkit.CookieSyncManager.createInstance(this);
		
		self = this;
		
		// The intent fields are assigned before super.onCreate so they are already set when the
		// base class's creation runs.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		outState.putSerializable(EXTRA_PHOTOS, photos);
		outState.putString(EXTRA_TITLE, title);
		// selectedIndex is written to both the bundle and the intent. onCreate reads only the
		// intent, so the copy in the intent is what reopens the slideshow at the last viewed
		// photo.
		outState.putSerializable(EXTRA_START_INDEX, selectedIndex);
		getIntent().putExtra(EXTRA_START_INDEX, selectedIndex);
		
		super.onSaveInstanceState(outState);
	}	
	
	@Override
	protected void onResume() {
		
		// Cookie syncing runs only while the activity is resumed and is stopped again in onPause.
		android.webkit.CookieSyncManager.getInstance().startSync();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		android.webkit.CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		this.titlebar.setCenterTitle("CHEERLEADERS");
		// Download icon. Its clicks reach the dlButton branch of onClick.
		dlButton = this.titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
		View view = dlButton.findViewById(R.id.view_button_titlebar_icon);
		view.setContentDescription(getString(R.string.acc_titlebar_button_cheerleader_download));
		dlButton.setOnClickListener(this);
	}
	
	@Override
	protected void populateViews() {
		
		setContentView(R.layout.cheerleader_calendar_slideshow_activity);
		
		button = findViewById(R.id.calendar_slideshow_button);
		button.setOnClickListener(this);
		
		// The field is static, so it points every HorizontalFlingerLayout at this activity's
		// notifySizeChange.
		HorizontalFlingerLayout.sizeChangeListener = this;

		frame = (HorizontalFlingerLayout)findViewById(R.id.calendar_slideshow_frame);
		frame.setFlingerListener(this);
		
		WindowManager manager = (WindowManager)getSystemService(WINDOW_SERVICE);
		// The display width is used as both the minimum and maximum width of each frame and image,
		// so that every page fills one screen width.
		int displayWidth = manager.getDefaultDisplay().getWidth();
		
		imageViews = new HashMap<String, ImageView>();
		bitmaps = new HashMap<String, Bitmap>();
		
		DLog.v("Given " + photos.size() + " photo objects for this gallery");
		int count = 0;
		for ( CheerleaderCalendarPhoto photo : photos ) {

			// counter records the photo's position in the list, which is also the child's position
			// in the frame. The loading, recycling and click code compares it against the selected
			// page.
			photo.counter = count;
			count++;
			
			PhotoFrame pFrame;
			// the first three photos are free, the rest need a subscription
			if ( photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized() ) {

				// Unlocked frame. Its slide and overlay views are registered in imageViews so that
				// onImageRetreived can find them by URL.
				pFrame = (PhotoFrame)inflate.inflate(R.layout.cheerleader_calendar_slideshow_view, null);
				ImageView view = (ImageView)pFrame.findViewById(R.id.calendar_slideshow_overlay);
				ImageView slideView = (ImageView)pFrame.findViewById(R.id.calendar_slideshow_image);
				
				view.setMinimumWidth(displayWidth);
				view.setMaxWidth(displayWidth);
				
				slideView.setMinimumWidth(displayWidth);
				slideView.setMaxWidth(displayWidth);
				
				pFrame.setMinimumWidth(displayWidth);
				
				String url;
				switch ( type ) {
				
				case CALENDAR:
					url = photo.slideUrl;
					break;
				case GALLERY:
				default:
					url = photo.imageUrl;
					break;
				}
				
				imageViews.put(url, slideView);
				
				// An overlay view is registered only when the photo has a non-empty overlay URL.
				if ( photo.overlayUrl.length() > 0 ) {
					imageViews.put(photo.overlayUrl, view);
				}
				
			} else {
				// Locked placeholder. No views are registered, and updateScrollingPhotos skips
				// these photos, so nothing is fetched for them.
				pFrame = (PhotoFrame)inflate.inflate(R.layout.cheerleader_calendar_slideshow_view_unauthorized, null);
				pFrame.setMinimumWidth(displayWidth);
			}
			
			frame.addView(pFrame);
		}

		frame.setStartIndex(startingIndex);
		// Called directly so that the starting photos load without waiting for a flinger callback.
		onSelectedChildChanged(startingIndex);
	}
	
	/**
	 * Replaces any pending timeout, shows the spinner and schedules a SpinnerTimerTask after delay
	 * milliseconds for page cancelIndex.
	 */
	private void initiateSpinner(long delay, int cancelIndex) {

		if ( timer_task != null ) {
			killSpinner();
			timer_task = null;
		}
		
		postShowSpinner();
		spinner_timer = new Timer();
		timer_task = new SpinnerTimerTask();
		timer_task.index = cancelIndex;
		spinner_timer.schedule(timer_task, delay);
		
	}
	
	/**
	 * Cancels only the task and leaves the Timer thread in place, then hides the spinner.
	 */
	private void killSpinner() {
		if ( timer_task != null )	timer_task.cancel();
		postHideSpinner();
	}
	
	@Override
	public void onChildCountChanged(int count, int position) {
	}

	@Override
	public void onSelectedChildChanged(int position) {
		
		// The index is stored before loading so that later clicks and shares act on the page now
		// shown.
		this.selectedIndex = position;
		updateScrollingPhotos(position);
	}	
	
	/**
	 * Recycles first, so that bitmaps leaving the range are freed before new requests start. Each
	 * request passes the photo as its cookie so that onImageRetreived can tell which photo a
	 * result belongs to.
	 */
	private void updateScrollingPhotos(int index) {
		
		recycleDistantBitmaps(index);
		
		for ( CheerleaderCalendarPhoto photo : photos ) {
			
			String url;
			switch ( type ) {
			case CALENDAR:
				url = photo.slideUrl;
				break;
			case GALLERY:
			default:
				url = photo.imageUrl;
				break;
			}
				
			// The strict bounds select index-2 through index+2, the same range
			// recycleDistantBitmaps keeps. At index 0 this means counters 0, 1 and 2; at index 4
			// it means 2 through 6.
			if (photo.counter > index - 3 
					&& photo.counter < index + 3 ) {
				
				// Uses the same free-or-subscribed rule as populateViews, so no image is requested
				// for a locked page.
				if ( photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized() ) {
					
					ImageCache.retreiveImage(mainHandler, url, this, photo);
					
					if (photo.overlayUrl.length() > 0)	{
						ImageCache.retreiveImage(mainHandler, photo.overlayUrl, this, photo);
					}
				}
			}
			
		}
	}
	
	private void recycleAllBitmaps() {
		
		Bitmap old;
		for ( CheerleaderCalendarPhoto photo : photos ) {
			old = bitmaps.get(photo);
			
			if ( old != null )	{
				bitmaps.remove(photo);
				old.recycle();
				DLog.v("Recycing slideshow bitmap");
			}
		}
	}
	
	/**
	 * Checks both the main URL and the overlay URL of every photo and frees any stored bitmap
	 * whose photo lies more than PHOTO_RANGE from index. At index 5, counter 2 is recycled and
	 * counter 3 is kept. Each freed entry is removed from the map so it is not recycled twice.
	 */
	private void recycleDistantBitmaps(int index) {

		Bitmap old;
		for ( CheerleaderCalendarPhoto photo : photos ) {
			String url = type == CalendarSlideshowType.CALENDAR ? photo.slideUrl : photo.imageUrl;
			for ( String key : new String[] { url, photo.overlayUrl } ) {
				old = bitmaps.get(key);
				
				if ( old != null ) {
					if (	photo.counter < index - PHOTO_RANGE 
							|| photo.counter > index + PHOTO_RANGE ) {
						bitmaps.remove(key);
						old.recycle();
						DLog.v("Recycing slideshow bitmap");
					}
				}
			}
		}
	}

		
	@Override
	public void onFlingerClicked() {
		// A tap on the flinger is handled as a tap on the slide button.
		DLog.v("CAlling on click form onFLignerClicked()");
		onClick(button);
	}
	
	@Override
	synchronized public void onImageRetreived(String url, Bitmap bitmap, Object cookie) {
		
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)cookie;
		
		String slideUrl;
		switch ( type ) {
		case CALENDAR:
			slideUrl = photo.slideUrl;
			break;
		case GALLERY:
		default:
			slideUrl = photo.imageUrl;
			break;
		}

		if ( url.equals(photo.overlayUrl) ) {
			
			ImageView view = imageViews.get(photo.overlayUrl);

			if ( view != null && frame != null )	{
				ImageFormatter.fillInsidePortraitViewport(bitmap, view, new Rect(0, 0, Config.DISPLAY_WIDTH, frame.getHeight()), this);
			}
			
			if (bitmap != null) {
				bitmaps.put(photo.overlayUrl, bitmap);
			}
			
		} else if ( url.equals(slideUrl) ) {
			
			ImageView view = imageViews.get(slideUrl);
			
			if ( view != null && frame != null ) {
				ImageFormatter.fillInsidePortraitViewport(bitmap, view, new Rect(0, 0, Config.DISPLAY_WIDTH, frame.getHeight()), this);
			}
			
			if (bitmap != null) {
				bitmaps.put(slideUrl, bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {

		DLog.v("Calling onClick()");
		
		if ( v.equals(button) ) {
			
			DLog.v("Calling button");
			// get throws if selectedIndex is out of range. The null check covers only a null list
			// element.
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			// Locked pages ignore slide taps, using the same rule as populateViews.
			if ( photo != null && ( photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized() ) ) {
				launchDetailActivity(photo);
			}
			
		} else if ( v.equals(dlButton) ) {
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			// Downloading needs a subscription even for the three free photos. Anyone else, or a
			// null photo, gets the purchase prompt.
			if ( photo != null && SubscriptionManager.isSubscriptionAuthorized() ) {
				// Falls back to the main image URL when the photo has no download URL.
				handleDownloadClick(photo.downloadUrl.length() > 0 ? photo.downloadUrl : photo.imageUrl);
			} else {
				CheerleaderCalendarActivity.onBuyButtonPressed(this);
			}
		}

		// The base class's onClick runs for every view, including the two handled here.
		super.onClick(v);
	}
	
	private void launchDetailActivity(CheerleaderCalendarPhoto photo) {
		
		Intent i = new Intent(this, DownloadWebActivity.class);
		
		i.putExtra("Web activity extra title", "Cheerleaders");
		i.putExtra("Web activity extra url", photo.imageUrl);
		i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_cheer_calendar_slideshow_detail));
		i.putExtra("Web activity extra analytics minor res", photo.id);
		// Uses the same download URL fallback as the title bar button.
		i.putExtra("Web activity extra download url", photo.downloadUrl.length() > 0 ? photo.downloadUrl : photo.imageUrl);
								
		startActivity(i);
	}
	
	private void handleDownloadClick(final String downloadUrl) {
		
		// Asks the user to confirm. OK fetches the image through WallpaperCache, and Cancel does
		// nothing.
		Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", 
			new Runnable()  {
				
				@Override
				public void run() {
			
					postShowSpinner();
					// The returned bitmap is used only as a success signal. save then reads the
					// cached bytes for the same URL.
					WallpaperCache.retreiveImage(mainHandler, downloadUrl, new ImageCache.ImageCacheListener() {
						@Override
						public void onImageRetreived(String url, Bitmap result, Object cookie) {
							postHideSpinner();
							
							if(result!=null) {
								save(downloadUrl);
							} else {
								Popup.popup(self, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
							}
						}
					}, new Object());
						
				}
			}, 
			"OK",
			new Runnable() {
				@Override
				public void run() {
					
				}
			},
			"Cancel");
	}
	
	/**
	 * Reads the cached bytes on the calling thread, then writes them on a new thread so file I/O
	 * stays off the caller. The spinner is hidden at the end of saveResultImageSync.
	 */
	private void save(final String downloadUrl) {
		
		super.showSpinner();
				
		final byte[] data = WallpaperCache.cachedBytesForUrl(downloadUrl);
		
		Thread t = new Thread() {
			
			@Override
			public void run() {
				saveResultImageSync(data);
			}
		};
		t.start();
		
	}
	
	/**
	 * Writes the downloaded image bytes to the media directory on external storage.
	 */
	private void saveResultImageSync(byte[] bitmapBuffer) {
	    if (bitmapBuffer!=null) {
			String state = Environment.getExternalStorageState();
			DLog.v("...External Storage state: "+state);
			boolean mediaAvaialble = false, mediaWriteable = false;
			
			// Only MEDIA_MOUNTED allows writing. A read-only mount and every other state both end
			// in the unavailable popup.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
			    // We can read and write the media
			    mediaAvaialble = mediaWriteable = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			    // We can only read the media
			    mediaAvaialble = true;
			    mediaWriteable = false;
			} else {
			    // Something else is wrong. It may be one of many other states, but all we need
			    //  to know is we can neither read nor write
			    mediaAvaialble = mediaWriteable = false;
			}
	
			if (mediaAvaialble && mediaWriteable) {
			    File dlPath = Environment.getExternalStorageDirectory();
			    File dir = new File(dlPath, getResources().getString(R.string.media_directory_name));
			    // The file name uses the current time in milliseconds, so successive saves do not
			    // overwrite each other.
			    String timestamp = String.valueOf(System.currentTimeMillis());
			    File imageFile = new File(dir, "image"+timestamp+".jpg");
					    
			    try {
					//Create Path to save Image
					dir.mkdirs(); //Create all parent dirs
			    		//Save Image to ExternalStorage
			    		DLog.v("...Attempting to save file to : "+imageFile.getAbsolutePath());
			    		OutputStream fOut = new FileOutputStream(imageFile);
			    		fOut.write(bitmapBuffer);
			    		fOut.close();
			    		
		    		MediaFileScanner mfs = new MediaFileScanner(this, imageFile);		//Make sure the media knows about the new file			    		
			    		mfs.scanFile();
			    		//Display File Location to Users
			    		self.runOnUiThread(new Runnable() {
			    			@Override
			    			public void run() {
			    				Popup.popupAndPop(self, "Image Saved", "The image has been successfully saved to your " + getResources().getString(R.string.media_directory_name)  + " media directory.");
			    			}
			    		});
			    } catch (IOException e) {
			    	DLog.v("ExternalStorage Error writing " + imageFile+ ": " + e.getMessage());
			    }
			    
	
			} else {
			    DLog.v("Device storage media unavailable: state:"+state);
			    self.runOnUiThread(new Runnable() {
			    	@Override
			    	public void run() {
			    		Popup.popup(self, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
			    	}
			    });
			}
	    } else {
	    		self.runOnUiThread(new Runnable() {
	    			@Override
	    			public void run() {
	    				Popup.popup(self, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
	    			}
	    		});
	    }
	    // Reached on every path, including null data and unavailable storage.
	    super.postHideSpinner();
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only tweet composer results are handled. A successful tweet records one analytics event
		// and two loyalty actions.
		if ( requestCode == TWEET_COMPOSER_REQUEST_CODE ) {
			if ( resultCode == Activity.RESULT_OK ) {
				// register a tweet submit analytics event
				String minor = getResources().getString(R.string.analytics_event_minor_tweet_submit);
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
				LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
				LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}
	
	@Override
    protected int getAnalyticsMajorResource() {
    	return R.string.analytics_res_major_cheer_calendar_slideshow;
    }

	@Override
	public String getAnalyticsMinorString() {
		// Every analytics event from this screen uses an empty minor string.
		return "";
	}
	
	@Override
	public void shareOnFacebook() {

		// In canned mode only a thank-you popup is shown, and nothing is shared or logged.
		if ( Config.CANNED ) {
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
		} else {
			String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
	    	CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
	    	
	    	Resources res = getResources();
			String pictureUrl = photo.imageUrl;
			if ( pictureUrl == null|| pictureUrl.equals("") ) {
				pictureUrl = res.getString(R.string.facebook_url_default_image);
			}
			
	    	Bundle params = new Bundle();
	        params.putString("description", photo.social.facebook);
	    	params.putString("picture", pictureUrl);
	        params.putString("link", photo.social.url);
	        params.putString("name", title);
	        
	    	
	    	// The dialog is shown only when ShareDialog can show link content, and it shares just
	    	// the photo's social URL.
	    	if ( ShareDialog.canShow(ShareLinkContent.class) ) {
		    	ShareLinkContent content = new ShareLinkContent.Builder()
		    		.setContentUrl(Uri.parse(photo.social.url))
		    		.build();
		    	shareDialog.show(content);
	    	}
		}
	}

	@Override
	public void shareInEmail() {

		String minor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		
		// The email chooser gets a fixed subject and the photo's social text as its body.
		Intent it = new Intent(Intent.ACTION_SEND);

		it.setType("plain/text");
		it.putExtra(Intent.EXTRA_EMAIL, "");
		it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.photo_email_share_subject));
		it.putExtra(Intent.EXTRA_TEXT, photo.social.text);

		startActivity(Intent.createChooser(it, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {

		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		
		// The SMS intent uses an empty address and the photo's social text as its body.
		Intent it = new Intent(Intent.ACTION_VIEW);
		
		it.putExtra("address", "");
		it.putExtra("sms_body", photo.social.text);
		it.setType("vnd.android-dir/mms-sms");
		
		startActivity(it);
	}

	@Override
	public void systemShare() {
		
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);

		Intent i = new Intent();
		i.setAction(Intent.ACTION_SEND);
		// The photo's social text and its URL are sent together, separated by a newline.
		i.putExtra(Intent.EXTRA_TEXT, photo.social.text + "\n" + photo.social.url);
		i.setType("text/plain");
	    startActivity(Intent.createChooser(i, null));
	}

	@Override
	public void saveImage() {
	}

	/**
	 * Runs the same storage check and write as saveResultImageSync, but shows its popups directly
	 * through this instead of posting them to the UI thread.
	 */
	private void saveImageSync(final byte[] bitmapBuffer) {
		
	    String state = Environment.getExternalStorageState();
		
		boolean mediaAvaialble = false, mediaWriteable = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
		    mediaAvaialble = mediaWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
		{
		    // We can only read the media
		    mediaAvaialble = true;
		    mediaWriteable = false;
		}
		else
		{
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mediaAvaialble = mediaWriteable = false;
		}
	
		if (mediaAvaialble && mediaWriteable)
		{
		    File dlPath = Environment.getExternalStorageDirectory();
		    File dir = new File(dlPath, getResources().getString(R.string.media_directory_name));
		    String timestamp = String.valueOf(System.currentTimeMillis());
		    File imageFile = new File(dir, "image"+timestamp+".jpg");
		    
		    try
		    {
				//Create Path to save Image
				dir.mkdirs(); //Create all parent dirs
		    		//Save Image to ExternalStorage
				OutputStream fOut = new FileOutputStream(imageFile);
				fOut.write(bitmapBuffer);
				fOut.close();
		    		
	    		MediaFileScanner mfs = new MediaFileScanner(this, imageFile);		//Make sure the media knows about the new file
				
		    		mfs.scanFile();
		    		//Display File Location to Users
		    		Popup.popupAndPop(this, "Image saved", "Image saved successfully in your " + getResources().getString(R.string.media_directory_name) + " directory!");
		    }
		    catch(IOException e)
		    {
		    		DLog.v("ExternalStorage Error writing " + imageFile + ": " + e.getMessage());
		    }
		    
	
		}
		else
		{
		    DLog.v("Device storage media unavailable: state:"+state);
		    Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
		}
		
		super.postHideSpinner();
	}
	
	@Override
	public void onBackPressed() {
		
		// The image cache is cleared before the base class handles back.
		ImageCache.clearCache();
		
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Treats imageUrl as a local file path, decodes it and routes the result through
	 * onImageRetreived as if it had been downloaded. A decode that returns null stores nothing
	 * there, and errors while closing the stream are ignored.
	 */
	private void loadCannedPhoto(CheerleaderCalendarPhoto photo) {
		
		InputStream in = null;
		Bitmap result = null;
		
		try {
			File file = new File(photo.imageUrl);
			in = new FileInputStream(file);
			result = BitmapFactory.decodeStream(in);
			
			// In GALLERY mode this matches the main slide URL. In CALENDAR mode it is applied only
			// if imageUrl equals the overlay URL or the slide URL.
			onImageRetreived(photo.imageUrl, result, photo);
			
		} catch (FileNotFoundException notFoundExc) {
			DLog.e("Unable to load canned photo from ("+photo.imageUrl+")", notFoundExc);
		} catch (SecurityException secExc) {
			DLog.e("Unable to load canned photo from ("+photo.imageUrl+")", secExc);
		}
		finally {
			try {
				if (in!=null) {
					in.close();
				}
			}
			catch (IOException e) {}
		}
	}
	
	@Override
	public void notifySizeChange(int width, int height, int oldWidth,
			int oldHeight) {
		
		DLog.v("Activity size change notified: w: " + width + " h: " + height + " oldw: " + oldWidth + " oldh: " + oldHeight);
		
		// Keeps the latest width and height reported through the static listener set in
		// populateViews.
		windowHeight = height;
		windowWidth = width;
	}
}
