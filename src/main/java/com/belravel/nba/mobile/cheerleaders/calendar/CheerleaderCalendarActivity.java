/*
 * Displays calendar photo thumbnails in pages and runs the subscription purchase prompts for them.
 * Photo lists come in as intent extras, or are parsed from a loaded node when no calendar list was
 * passed. populate splits the list into pages of up to twenty, and populateRows lays out each page
 * as a cover row followed by rows of two thumbnails. A thumbnail is drawn at once from ImageCache
 * or later through onImageRetreived, which finds its view through photoToView. Taps open the
 * slideshow for the current page, swap to the gallery or videos screen, or call the static buy and
 * info helpers, and SubscriptionManager reports purchase results back through the listener
 * methods.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.web.WebActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows all the calendar photos (subscription necessary) for the cheerleaders
 */
public class CheerleaderCalendarActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface 
{
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	public static final String BILLING_NOT_SUPPORTED_MESSAGE = "Subscription services are currently not supported with your current configuration.  Ensure that you have at least version 3.0 of the Google Play Store app installed.";
	public static final String GENERIC_PROBLEM_MESSAGE = "There was a problem trying to initiate this purchase request.  Please try again later.";
	public static final String ALREADY_AUTHORIZED_MESSAGE = "You are already subscribed to this feature!";
	/**
	 * Static and mutable, so it stays null until something assigns it; launchBuyDialog passes it
	 * as the SKU of every purchase request.
	 */
	public static String SUBSCRIPTION_SKU;
	
	public static boolean FEATURE_ENABLED = false;

	/**
	 * Page size used by populate and divvyUpPhotos; lists at or below this size are shown on a
	 * single page without the group bar.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 20;
	
	public static final int MAX_PREVIEW_COUNT = 3;
	
	/**
	 * Both lists are forwarded as extras when switching to the gallery or videos screen, so the
	 * sibling screens can skip reloading.
	 */
	protected CheerleaderCalendarData calendarData, galleryData;
	
	private Titlebar groupBar;
	private View buttonCenter, buttonRight, buttonLeft, pageLeft, pageRight, buyButton, infoButton;
	
	private ViewGroup rowsFrame;
	
	/**
	 * Set only in loadWithNode; populate compares it with PAGE_MAX_THUMB_COUNT to decide whether
	 * to page.
	 */
	private int gallery_photo_count;
	private int page_count = 1;
	private int current_page = 1;
	
	/**
	 * Keeps the automatic buy prompt in populate to once per activity instance.
	 */
	private boolean prompted_user;
	
	/**
	 * One sublist per page, indexed from zero, while current_page counts from one.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	
	private boolean resizeThumbs = false;
	private CropData thumbCrop;
	/**
	 * Links each photo to the ImageView waiting for its bitmap, so asynchronous image callbacks
	 * know which view to fill.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle b)
	{
		// The extras are read before super.onCreate, so the fields are already set when the base
		// class runs its own setup from there.
		Intent originator = getIntent();
		if(originator.hasExtra(EXTRA_GALLERY_DATA) && originator.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			galleryData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>)originator.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		
		if(originator.hasExtra(EXTRA_CALENDAR_DATA) && originator.getSerializableExtra(EXTRA_CALENDAR_DATA) != null)
		{
			calendarData = new CheerleaderCalendarData((ArrayList<CheerleaderCalendarPhoto>)originator.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// Registers this activity to receive the purchase callbacks implemented further down.
		SubscriptionManager.setUserInterfaceListener(this);

		super.onCreate(b);
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The segmented control replaces the text title, with left for this calendar, center for
		// the gallery and right for the videos screen.
		View v = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(v);
		
		buttonCenter = v.findViewById(R.id.button_segmented_center);
		buttonLeft = v.findViewById(R.id.button_segmented_left);
		buttonRight = v.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.cheerleader_calendar_activity);
		
		View subbar = (View)findViewById(R.id.calendar_sub_bar);
		buyButton = subbar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subbar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		groupBar = (Titlebar)findViewById(R.id.cheerleader_calendar_group_bar);
		View v = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(v);

		groupBar.setBackgroundResource(R.drawable.titlebar);
		
		// The page arrows start hidden and get click listeners only once populate finds more than
		// one page.
		pageLeft = v.findViewById(R.id.titlebar_arrows_left); pageLeft.setVisibility(View.INVISIBLE);
		pageRight = v.findViewById(R.id.titlebar_arrows_right); pageRight.setVisibility(View.INVISIBLE);
		
		
		rowsFrame = (ViewGroup)findViewById(R.id.calendar_thumbs_frame);

		photoToView = new HashMap<CheerleaderCalendarPhoto, ImageView>();
	}

	@Override
	protected boolean loadRequired() 
	{
		// A network load is needed only when no calendar list arrived as an extra.
		return (calendarData == null);
	}

	@Override
	protected void loadWithNode(Node node) 
	{
		calendarData = new CheerleaderCalendarData(node);
		gallery_photo_count = calendarData.size();

		DLog.v("Calendar photo count: " + gallery_photo_count);
	}

	@Override
	protected void populate() 
	{
		if(gallery_photo_count > PAGE_MAX_THUMB_COUNT)
		{
			// Ceiling division: 45 photos gives 45/20 = 2 with remainder 5, so page_count becomes
			// 3.
			page_count = (int)(gallery_photo_count/PAGE_MAX_THUMB_COUNT);
			if(gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) page_count++;
			
			photos_for_page = divvyUpPhotos(calendarData, page_count, PAGE_MAX_THUMB_COUNT);
			// current_page counts from one, so the first sublist is at index 0.
			showing_photos = photos_for_page.get(current_page - 1);
			
			setGroupTitle();
		}
		else
		{
			// CheerleaderCalendarData is used directly as the photo list, so a single page shows
			// the whole list without copying it.
			showing_photos = calendarData;
		}
				
		populateRows(showing_photos);
		
		if(page_count > 1)
		{
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		}
		else
		{
			groupBar.setVisibility(View.GONE);
		}
		
		setGroupTitle();
		
		if(!prompted_user)
		{
			prompted_user = true;
			// Passing false keeps already subscribed users from getting a popup every time the
			// screen fills.
			this.onBuyButtonPressed(this, false);
		}
	}

	private void populateRows(ArrayList<CheerleaderCalendarPhoto> images)
	{
		// Clears the previous page's rows first, so a page change replaces the grid instead of
		// adding to it.
		rowsFrame.removeAllViews();

		if(images.size() > 0)
		{
			// The first photo of the page always gets the large cover row; an empty list adds no
			// rows at all.
			View coverRow = getCoverRow(images.get(0), photoToView);
			rowsFrame.addView(coverRow);
		}
		
		//Remaining photos are shown two per row after the cover
		for(int i=1 ; i < images.size(); i+=2)
		{
			View row = getThumbsRow(images, i, photoToView);
			rowsFrame.addView(row);
		}	
	}
	
	private View getCoverRow(CheerleaderCalendarPhoto cover, Map<CheerleaderCalendarPhoto, ImageView> updateOnNewImage)
	{
		View _v = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
			
		ImageView thumb = (ImageView)_v.findViewById(R.id.calendar_cover_image);
		
		// A cached bitmap is drawn at once; otherwise the photo is passed along with the request
		// so onImageRetreived can find this view later.
		if(ImageCache.containsImageForUrl(cover.thumbUrl))
		{
			Bitmap b = ImageCache.cachedImageForUrl(cover.thumbUrl);
			format.formatImageView(thumb, b);
		}
		else
		{
			ImageCache.retreiveImage(mainHandler, cover.thumbUrl, this, cover);
		}
		
		// The view is registered even when the bitmap was cached, so a later callback for the same
		// photo still finds a target.
		updateOnNewImage.put(cover, thumb);
		// The tag is what onClick uses to recognise a thumbnail tap and find which photo was
		// chosen.
		thumb.setTag(cover);
		thumb.setOnClickListener(this);
		
		return _v;
	}
	
	
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> images, int index, Map<CheerleaderCalendarPhoto, ImageView> updateOnNewImage)
	{
		View _v = inflate.inflate(R.layout.cheerleader_calendar_row, null);

		final int id_set[] = { R.id.calendar_image_left, R.id.calendar_image_right };
		
		for( int i = 0; i < 2; i++)
		{
			int id = id_set[i];
			int image_index = index + i;
			
			// When the page has an odd count of remaining photos, the right slot of the last row
			// is left as the layout defines it; with 4 photos the rows are (1,2) and (3).
			if(image_index < images.size())
			{
				CheerleaderCalendarPhoto data = images.get(image_index);
				
				ImageView thumb = (ImageView)_v.findViewById(id);
				
				if(ImageCache.containsImageForUrl(data.thumbUrl))
				{
					Bitmap b = ImageCache.cachedImageForUrl(data.thumbUrl);
					format.formatImageView(thumb, b);
				}
				else
				{
					ImageCache.retreiveImage(mainHandler, data.thumbUrl, this, data);
				}
				
				updateOnNewImage.put(data, thumb);
				thumb.setTag(data);
				thumb.setOnClickListener(this);
			}
		}
		
		return _v;
	}
	
	private void setGroupTitle()
	{
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}

	//Works out the arraylists of photos for each individual page of the pager
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> all, int page_count, int max_count)
	{
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> to_return = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(page_count);

		int image_count = 0;
		for(int i = 0; i < page_count; i++)
		{
			ArrayList<CheerleaderCalendarPhoto> temp = new ArrayList<CheerleaderCalendarPhoto>(max_count);
			
			// Each pass adds photos until the running total reaches a multiple of max_count. With
			// max 20 and 45 photos the pages hold indices 0 to 19, 20 to 39 and 40 to 44, and any
			// extra page beyond the photos stays empty.
			while(image_count < all.size())
			{
				temp.add(all.get(image_count));
				image_count++;
				if( (image_count % max_count) == 0) break;
			}
			
			to_return.add(temp);
		}
		
		return to_return;
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view.equals(buttonLeft))
		{
			//Already showing the calendar
		}
		else if(view.equals(buttonCenter))
		{
			Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);
			
			if(this.galleryData != null) intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
			if(this.calendarData != null) intent.putExtra(EXTRA_CALENDAR_DATA, this.calendarData);
			
			// Data is forwarded only when present, so the target screen can tell a missing list
			// from an empty one.
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if(view.equals(buttonRight))
		{
			Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
			
			if(this.galleryData != null) intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
			if(this.calendarData != null) intent.putExtra(EXTRA_CALENDAR_DATA, this.calendarData);
			
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if(view.equals(pageLeft))
		{
			// The page arrows stop at either end rather than wrapping around.
			if(current_page == 1) return;
			decrementPage();
		}
		else if(view.equals(pageRight))
		{
			if(current_page == page_count) return;
			incrementPage();
		}
		else if(view.equals(buyButton))
		{
			this.onBuyButtonPressed(this);
		}
		else if(view.equals(infoButton))
		{
			this.launchInfoPage(this);
		}
		else if(view.getTag() instanceof CheerleaderCalendarPhoto)
		{
			CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) view.getTag();
			
			Intent intent = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
			
			// Only the current page's list is sent, so the start index below is relative to that
			// page.
			intent.putExtra("Photo slideshow activity extra photos", showing_photos);
			
			intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
			intent.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(photo));
			intent.putExtra("photo slideshow activity extra date", "");
			intent.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.CALENDAR.name());
			
			super.startActivity(intent);
		}
		else super.onClick(view);
	}
	
	/**
	 * Static so other activities can open the same info page with their own context.
	 */
	public static void launchInfoPage(Activity context)
	{
		Intent intent = new Intent(context, WebActivity.class);
		
		intent.putExtra("Web activity extra title", "CHEERLEADERS");
		intent.putExtra("Web activity extra url", "http://smarturl.it/xrfkrf");
		intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_cheer_calendar_info));
		intent.putExtra("Web activity extra analytics minor res", "");
		
		context.startActivity(intent);
	}
	
	public static void onBuyButtonPressed(Activity context)
	{
		onBuyButtonPressed(context, true);
	}
	
	/**
	 * The buy dialog appears only when the user is not subscribed and subscription billing is
	 * supported; the already-subscribed popup is optional because the automatic prompt in populate
	 * suppresses it.
	 */
	public static void onBuyButtonPressed(Activity context, boolean displayMessageIfAlreadySubscribed)
	{
		if(!SubscriptionManager.isSubscriptionAuthorized())
		{
			if ( !SubscriptionManager.isSubscriptionBillingSupported())
			{
				Popup.popup(context, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
			}
			else
			{
				launchBuyDialog(context);
			}
			
		}
		else
		{
			if(displayMessageIfAlreadySubscribed) Popup.popup(context, "Already Subscribed", ALREADY_AUTHORIZED_MESSAGE);
		}
	}
	
	private static void launchBuyDialog(final Activity activity)
	{
		Popup.actionPopup(activity, "Not Purchased", "Purchase this feature for $1.99?"
				, new Runnable()
		{
			@Override
			public void run() 
			{
				// The "subs" type marks a subscription purchase, and a false result means the
				// request was never scheduled.
				boolean purchaseScheduled = SubscriptionManager.requestPurchase(activity, SUBSCRIPTION_SKU, "subs", null);
				
				//give client notice if play store too old for subscription billing
				if(!purchaseScheduled)
				{
					// Support is checked again here so a failed request is reported as either
					// missing billing support or a general problem.
					if ( !SubscriptionManager.isSubscriptionBillingSupported())
					{
						Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
					}
					else
					{
						Popup.popup(activity, "Problem with Purchase", GENERIC_PROBLEM_MESSAGE);
					}
				}
					
			}	
		}, "Purchase", new Runnable()
		{
			// Choosing the free preview runs an empty action, so the user stays on the screen with
			// no purchase made.
			@Override
			public void run() 
			{
				//do nothing as of yet
			}	
		}, "Free Preview");
	}
	
	/** Managing on image retreival on different thread **/
	@Override
	public synchronized void onImageRetreived(String url, Bitmap b, Object associated) 
	{
		// Every request in this class passes a CheerleaderCalendarPhoto as the associated object,
		// so the cast holds for callbacks started here.
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto)associated;
		
		// A photo with no registered view is ignored, and the bitmap is simply not shown.
		if(photoToView.containsKey(photo)) 
		{
			format.formatImageView(photoToView.get(photo), b);
		}	
	}
	
	private void decrementPage()
	{
		//Decrement page count.
		current_page--;
		
		// showing_photos is updated before the rows are rebuilt because the thumbnail click
		// handler also reads it.
		showing_photos = photos_for_page.get(current_page - 1 /*0 based*/);
		
		// onClick already runs on the UI thread, where runOnUiThread runs the action at once.
		runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				populateRows(showing_photos);
				setGroupTitle();		
			}	
		
		});
	}
	
	private void incrementPage()
	{
		//Increment page count.
		current_page++;
		
		showing_photos = photos_for_page.get(current_page - 1 /*0 based*/);
		
		runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				populateRows(showing_photos);
				setGroupTitle();
			}	
		});
		
	}
	
	private Method mStartIntentSender;
	/**
	 * Holds five slots, one for each parameter in START_INTENT_SENDER_SIG.
	 */
	private Object[] mStartIntentSenderArgs = new Object[5];
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
	    IntentSender.class, Intent.class, int.class, int.class, int.class
	};
	
	
	private void initCompatibilityLayer()
	{
		   try 
		   {
		        // Looks up the five-argument startIntentSender by reflection and leaves the field
		        // null if it is missing or access is denied.
		        mStartIntentSender = getClass().getMethod("startIntentSender", START_INTENT_SENDER_SIG);
		    } 
		   catch (SecurityException e) 
		   {
		        mStartIntentSender = null;
		    } 
		   catch (NoSuchMethodException e) 
		   {
		        mStartIntentSender = null;
		   }
	}
	
	
	@Override
    public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) 
	{
		try 
		{
			// Sends the billing PendingIntent with this activity as context and the given intent
			// as fill-in data, using request code 0.
			pendingIntent.send(this, 0 /* code */, intent);
		} 
		catch (PendingIntent.CanceledException e) 
		{
			// A cancelled intent is only logged and the user sees nothing.
			DLog.e("ERROR starting activity for in app purchase", e);
		}
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) 
	{
		// Only these four states show a popup; any other state passes through silently.
		switch(purchaseState)
		{
		case PURCHASED:
			Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			break;
		case CANCELED:
			Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			break;
		case REFUNDED:
			Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			break;
		case EXPIRED:
			Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			break;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_cheer_calendar;
	}
	
	@Override	
	protected int getLoadingPath() {
		// Returns a string resource id that the base loading activity uses as the loading path.
		return R.string.LOADING_PATH_CHEERLEADER_CALENDAR;
	}
	
	@Override
    protected boolean usesRefreshButton() { return true; }
}
