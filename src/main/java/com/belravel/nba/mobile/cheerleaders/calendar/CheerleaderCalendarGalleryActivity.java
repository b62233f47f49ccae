/*
 * Shows the calendar gallery as a paged grid of thumbnails, three to a row and at most 27 to a
 * page, and routes taps to the sibling calendar screens, the slideshow or billing. The gallery
 * data comes from the launching intent or, when that is absent, from a loaded node. populate then
 * splits it into pages held in photos_for_page and renders the current page through populateRows.
 * Cached thumbnails are set at once and the rest arrive later through onImageRetreived, which uses
 * photoToView to find each photo's view. The activity also serves as SubscriptionManager's user
 * interface, launching the buy page and reporting purchase results.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarGalleryActivity extends LoadingActivity implements
		ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface {

	/**
	 * Maps each photo to the ImageView most recently built for it in getThumbsRow, so a bitmap
	 * that arrives later can be placed in the right view.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	
	private Titlebar groupBar;	
	
	/**
	 * galleryData is what this screen shows; calendarData is never displayed here and is only
	 * handed on to the sibling screens in onClick.
	 */
	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;
	
	private int gallery_photo_count;	
	/**
	 * Holds one list per page at index current_page - 1, and is only built when there are more
	 * than PAGE_MAX_THUMB_COUNT photos.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	/**
	 * Both counters are 1-based; the default of one page keeps the group bar hidden and the arrows
	 * inactive.
	 */
	private int page_count = 1;
	private int current_page = 1;
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	private boolean resizeThumbs = false;	
	private CropData thumbCrop;
	
	private View pageLeft, pageRight;
	private View buttonLeft, buttonCenter, buttonRight;
	
	private ViewGroup rowsFrame;
	
	private View buyButton;
	private View infoButton;

	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";

	/**
	 * Twenty-seven thumbnails fill nine rows of three.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 27;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		//See if data was provided.
		Intent intent = this.getIntent();
		// Both the key and a non-null value are required; the serialized list is wrapped in a new
		// CheerleaderCalendarData.
		if (intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			this.galleryData = new CheerleaderCalendarData((ArrayList) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		
		if (intent.hasExtra(EXTRA_CALENDAR_DATA) && intent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			this.calendarData = new CheerleaderCalendarData((ArrayList) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// The billing listener and both data fields are set before the superclass onCreate runs.
		SubscriptionManager.setUserInterfaceListener(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// The title is hidden so the segmented control can take the centre of the bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);		
		
		//Add the segmented control to the titlebar.
		View view = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(view);
		buttonCenter = view.findViewById(R.id.button_segmented_center);
		buttonLeft = view.findViewById(R.id.button_segmented_left);
		buttonRight = view.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		
		// The centre segment stands for this gallery screen, so it starts selected and its click
		// does nothing.
		buttonCenter.setSelected(true);
	}
	
	@Override
	protected void populateViews() {
		
		setContentView(R.layout.cheerleader_calendar_gallery_activity);
		View buttonFrame = (View) findViewById(R.id.calendar_sub_bar);
		buyButton = buttonFrame.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = buttonFrame.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		groupBar = (Titlebar) findViewById(R.id.cheerleader_calendar_group_bar);
		View groupArrowsTV = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(groupArrowsTV);
		groupBar.setBackgroundResource(R.drawable.titlebar);   	
		pageLeft =  groupArrowsTV.findViewById(R.id.titlebar_arrows_left);
		// Both arrows stay invisible and have no listener until populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = groupArrowsTV.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
		
		rowsFrame = (ViewGroup) findViewById(R.id.calendar_gallery_thumbs_frame);
		
		photoToView = new HashMap<CheerleaderCalendarPhoto, ImageView>();
	}

	@Override
	protected boolean loadRequired() {
		// A load is needed only when the intent carried no gallery data; loadWithNode then builds
		// it from the node.
		return galleryData == null;
	}

	@Override
	protected void loadWithNode(Node node) {

			//We have a calendar to load.  
			this.galleryData = new CheerleaderCalendarData(node);
			// The photo count is also set in populate(), so galleryData that came in through the
			// intent is paged as well.
			gallery_photo_count = this.galleryData.size();
			DLog.v("Calendar photo count: " + gallery_photo_count);
	}

	@Override
	protected void populate() {

		gallery_photo_count = this.galleryData.size();

		//If there are too many photos to display on one page we need to 
		//divide them into pages.
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
			
			//The number of photos per page.
			int photos_per_page = PAGE_MAX_THUMB_COUNT;
			
			//Determine the page count for a full page.
			int full_page_count = gallery_photo_count/photos_per_page;
			
			//If there is any extra page count.
			if (gallery_photo_count%photos_per_page != 0)
				full_page_count ++;
			
			// For example, 60 photos give 60 / 27 = 2 full pages with remainder 6, so page_count
			// becomes 3.
			page_count = full_page_count;
			
			photos_for_page = divvyUpPhotos(this.galleryData, full_page_count, photos_per_page);
			// current_page is not reset here, so this shows whatever page it holds, which is 1 on
			// first display.
			showing_photos = photos_for_page.get(current_page-1);
			
			setGroupTitle();
		}
		else {
			// With 27 or fewer photos the whole data set is shown and photos_for_page stays
			// unbuilt; the arrows that read it are never enabled in that case.
			showing_photos = this.galleryData;
		}
		
		//Actually display the photos.
		populateRows(showing_photos);

		//Handle group activation.
		if (page_count > 1) {
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			// The arrow listeners are attached only in the multi-page branch.
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		}
		else {
			groupBar.setVisibility(View.GONE);
		}			

		setGroupTitle();
	}
		
	private void populateRows(ArrayList<CheerleaderCalendarPhoto> photos) {
		// Rows from the previous page are dropped before the new page's rows are added.
		rowsFrame.removeAllViews();
		
		// One row per step of three: 7 photos give rows starting at 0, 3 and 6, and the last row
		// fills only its left slot.
		for (int i = 0; i < photos.size(); i+=3) {
			rowsFrame.addView(getThumbsRow(photos, i, photoToView));
		}
	}
	
	/*
	 * @param photos		A list of photos to construct thumbnails for.
	 * @param start_index	The index at which to start constructing the thumbnail row.
	 * 						Takes this index and the two succeeding indeces.  Expects 
	 * 						index pointer is less than array size.
	 */
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> photos, int start_index, Map<CheerleaderCalendarPhoto, ImageView> photoToView){

		View row = inflate.inflate(R.layout.cheerleader_calendar_gallery_row, null);
		
		
		
		int[] thumb_ids = new int[]{R.id.calendar_image_left, R.id.calendar_image_center, R.id.calendar_image_right};
		for (int j = 0; j<thumb_ids.length;j++) {
			int id = thumb_ids[j];
			int photo_index = start_index+j;
			// Slots past the end of the list are left as the row layout defines them.
			if (photo_index < photos.size()) {
				CheerleaderCalendarPhoto photo = photos.get(photo_index);
				ImageView thumb = (ImageView) row.findViewById(id);
				
				if (ImageCache.containsImageForUrl(photo.thumbUrl)) {
					Bitmap bmp = ImageCache.cachedImageForUrl(photo.thumbUrl);
					format.formatImageView(thumb, bmp);
				}
				else {
					// The photo is passed as the callback tag so onImageRetreived can look up its
					// view in photoToView.
					ImageCache.retreiveImage(mainHandler, photo.thumbUrl, this, photo);
				}
				photoToView.put(photo, thumb);
				// The tag is how onClick recognises a thumbnail and finds its photo.
				thumb.setTag(photo);
				thumb.setOnClickListener(this);
			}			
		}
		
		return row;
	}
	
	
	private void setGroupTitle(){
		//Print the current page/total page count.
			groupBar.setCenterTitle("Group " + this.current_page + " of " + this.page_count);
	}	

	
	
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> all_photos, int page_count, int photos_per_page) {
		
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(page_count);
		int page_index = 0;
		int image_index = 0;		
		
		// The outer loop always adds exactly page_count lists, and the inner loop breaks each time
		// image_index reaches a multiple of photos_per_page. With 60 photos and 27 per page it
		// breaks at 27 and 54, and the third page takes the remaining 6.
		while (page_index < page_count) {
			ArrayList<CheerleaderCalendarPhoto> current_page = new ArrayList<CheerleaderCalendarPhoto>(photos_per_page);
			while (image_index < all_photos.size()) {
				CheerleaderCalendarPhoto img = (CheerleaderCalendarPhoto) all_photos.get(image_index);
				current_page.add(img);
				image_index++;
				if (image_index % photos_per_page == 0) {
					break;
				}
			}
			photos.add(current_page);
			page_index++;
		}		
		return photos;
	}	

	
	@Override
	public void onClick(View v) {
		
		// The left and right segments open the calendar and videos screens, passing along
		// whichever data sets are present; null ones are left out.
		if (v.equals(buttonLeft)) {
	    	Intent intent = new Intent(this, CheerleaderCalendarActivity.class);
	    	if (this.galleryData != null) {
	    		intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
	    	}
	    	if (this.calendarData != null) {
	    		intent.putExtra(EXTRA_CALENDAR_DATA, this.calendarData);
	    	}
	    	NavigationManager.replaceTopActivity(this, intent);			
		}
		else if (v.equals(buttonCenter)) {
			//Do nothing
		}
		else if (v.equals(buttonRight)) {
	    	Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
	    	if (this.galleryData != null) {
	    		intent.putExtra(EXTRA_GALLERY_DATA, this.galleryData);
	    	}
	    	if (this.calendarData != null) {
	    		intent.putExtra(EXTRA_CALENDAR_DATA, this.calendarData);
	    	}
	    	NavigationManager.replaceTopActivity(this, intent);			
		}
		else if (v.equals(pageLeft)) {
			// The arrow clicks are bounded by the 1-based range 1 to page_count, so
			// photos_for_page is never indexed outside its pages.
			if (this.current_page == 1) {
				//No left pagination possible.
				return;
			}
			else {
		    	decrementPage();
			}			
		}
		else if (v.equals(pageRight)) {
			if (this.current_page == this.page_count) {
				//Cannot go right.
				return;
			}
			else {
  	    		incrementPage();
			}			
		}
		else if (v.equals(buyButton)) {
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		}
		else if (v.equals(infoButton)) {
			CheerleaderCalendarActivity.launchInfoPage(this);
		}
		else if ((v.getTag() instanceof CheerleaderCalendarPhoto)) {
			CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) v.getTag();
			
			
			
	    	Intent intent = new Intent(this, CheerleaderCalendarSlideshowActivity.class);
	    	// Only the current page's photos go to the slideshow, so the start index is the
	    	// photo's position within that page, not within the whole gallery.
	    	intent.putExtra("Photo slideshow activity extra photos", showing_photos);
	    	intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
	    	intent.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(photo));
	    	intent.putExtra("photo slideshow activity extra date", "");
	    	intent.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.GALLERY.name());
	    	
	    	super.startActivity(intent);
		}
		else {
			super.onClick(v);
		}
	}

	
	@Override
	public synchronized void onImageRetreived(String url, Bitmap bitmap,
			Object tag) {
		CheerleaderCalendarPhoto img = (CheerleaderCalendarPhoto) tag;
		// A bitmap is applied only if the photo has a view recorded; the tag is the photo that
		// getThumbsRow passed to retreiveImage.
		if (photoToView.containsKey(img)) {
			ImageView view = photoToView.get(img);
			this.format.formatImageView(view, bitmap);
		}		
	}
	
	private void decrementPage() {
	
		--current_page;
		// The page counter and showing_photos change before the rows are rebuilt, and the rebuild
		// reads showing_photos.
		showing_photos = photos_for_page.get(current_page-1);
		
		// Clicks arrive on the UI thread, so runOnUiThread runs this block at once rather than
		// posting it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateRows(CheerleaderCalendarGalleryActivity.this.showing_photos);
				setGroupTitle();
			}
		});
	}
	
	private void incrementPage() {

		++current_page;
		showing_photos = photos_for_page.get(current_page-1);
			
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateRows(CheerleaderCalendarGalleryActivity.this.showing_photos);
				setGroupTitle();
			}
		});
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_gallery;
	}
	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
        try {
            // The billing page is started from the pending intent's sender with no flag changes
            // and no extra flags.
            startIntentSender(pendingIntent.getIntentSender(),
                intent, 0, 0, 0);           
        } catch (IntentSender.SendIntentException e) {
        	// A failure to start the billing page is shown to the user in a popup rather than
        	// thrown.
        	Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
        	e.printStackTrace();
        }
	}
	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) {
	    // Each of the four handled states shows a matching popup; any other state shows nothing.
	    switch (purchaseState) {
	    case PURCHASED:
	    	Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription." );
	        break;
	    case CANCELED:
	    	Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged." );
	        break;
	    case REFUNDED:
	    	Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle." );
	    	break;
	    case EXPIRED:
	    	Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time." );	    	
	    }	
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}	
}
