/*
 * Shows a cheerleader calendar's videos as a list of thumbnail rows, paged in groups of up to 50.
 * A segmented title control switches to two sibling calendar screens and passes them the same
 * calendar and gallery data. loadWithNode builds videoData from a loaded node. populate then
 * splits it into pages and fills rowsFrame, using views that populateViews must already have
 * created. Thumbnails come straight from ImageCache or arrive later through onImageRetreived,
 * which finds the row's ImageView in videoToView. Tapping a thumbnail plays its video, but the
 * fourth video onward needs an authorized subscription, and billing results come back through the
 * SubscriptionManager callbacks.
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
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarVideosActivity extends LoadingActivity implements  
	ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface 
{
	/**
	 * Null until loadWithNode runs, which is how loadRequired tells that loading is still needed;
	 * positions in this full list decide which videos need a subscription.
	 */
	protected ArrayList<MediaItem> videoData;
	/**
	 * Rebuilt from the intent extras in onCreate and left null when an extra is missing; both are
	 * only forwarded unchanged to the sibling screens.
	 */
	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;
	
	/**
	 * With 120 videos this gives three pages holding 50, 50 and 20 rows.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 50;
	
	/**
	 * page_count stays 1 unless there are more than 50 videos; current_page is 1-based, so the
	 * matching items_for_page index is current_page - 1.
	 */
	private int page_count = 1;
	private int current_page = 1;
	
	private View buttonCenter, buttonLeft, buttonRight;
	
	private View buyButton, infoButton;
	
	private Titlebar groupBar;
	private View pageLeft, pageRight;
	
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	private int gallery_photo_count;
	
	private ViewGroup rowsFrame;

	/**
	 * Either the current page's sublist or, with a single page, videoData itself.
	 */
	private ArrayList<MediaItem> showing_items;

	private CropData thumbCrop;
	private boolean resizeThumbs = false;

	// items for each page
	// Note here that each of the ArrayList<MediaItem>
	// has same size except for the last one
	private ArrayList<ArrayList<MediaItem>> items_for_page;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		Intent data = getIntent();
		
		
		// Each extra is wrapped only when present and non-null, so a screen opened without one
		// keeps that field null.
		if (data.hasExtra(EXTRA_GALLERY_DATA) && data.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			galleryData = new CheerleaderCalendarData((ArrayList)data.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if (data.hasExtra(EXTRA_CALENDAR_DATA) && data.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			calendarData = new CheerleaderCalendarData((ArrayList)data.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// Registered before super.onCreate so billing callbacks already reach this activity while
		// the base class sets up.
		SubscriptionManager.setUserInterfaceListener(this);
		
		super.onCreate(savedInstanceState);
	}
	
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		View centerView = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(centerView);
	
		buttonCenter = centerView.findViewById(R.id.button_segmented_center);
		buttonLeft = centerView.findViewById(R.id.button_segmented_left);
		buttonRight = centerView.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		
		// This screen is the right-hand segment, which is also why onClick ignores taps on
		// buttonRight.
		buttonRight.setSelected(true);
	}

	@SuppressWarnings("deprecation")
	protected void populateViews() {
		this.setContentView(R.layout.cheerleader_calendar_videos_activity);
		
		// sub bar
		View subBar = this.findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		//Group Menu
		groupBar = (Titlebar) this.findViewById(R.id.cheerleader_calendar_group_bar);
		View titlebarView = (View)inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(titlebarView);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		
		pageLeft = titlebarView.findViewById(R.id.titlebar_arrows_left);
		// Both arrows stay hidden until populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);
		
		pageRight = titlebarView.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);

		rowsFrame = (ViewGroup) this.findViewById(R.id.calendar_video_thumbs_frame);
		// Created here because populateRows writes into it, so populateViews has to run before
		// populate.
		videoToView = new HashMap<MediaItem, ImageView>();
	}
	
	@Override
	protected boolean loadRequired() {
		if (videoData == null){
			return true;
		}
		return false;
	}

	@Override
	protected void loadWithNode(Node node) {
		MediaData data = new MediaData(node);
		
		// Only the first list in the media data is used; with none, an empty list keeps videoData
		// non-null for later code.
		if (data.size() > 0)
		{
			videoData = (ArrayList<MediaItem>) data.get(0);
		} else {
			videoData = new ArrayList<MediaItem>();
		}
		
		gallery_photo_count = videoData.size(); 
		DLog.v("Calendar VIDEO count: "+gallery_photo_count);
	}

	@Override
	protected void populate() {
		// Ceiling division: 101 videos give 101 / 50 = 2 plus one for the remainder, so 3 pages;
		// exactly 50 stays a single page.
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT)
		{
			page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			if ((gallery_photo_count % PAGE_MAX_THUMB_COUNT) != 0)
			{
				page_count++;
			}
			
			items_for_page = divvyUpPhotos(videoData, page_count, PAGE_MAX_THUMB_COUNT);
			
			showing_items = items_for_page.get(current_page - 1);
			
			setGroupTitle();
			
		} else {
			showing_items = videoData;
		}
		
		populateRows(showing_items);
		
		// Arrow listeners are attached only when paging is possible.
		if (page_count > 1)
		{
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		} else {
			groupBar.setVisibility(View.GONE);
		}
		
		setGroupTitle();
	}
	
	private Map<MediaItem, ImageView> videoToView;
	
	private void populateRows(ArrayList<MediaItem> items) {
		// Clears the previous page's rows before the new ones are added.
		rowsFrame.removeAllViews();
		
		for( int i = 0; i < items.size(); i++)
		{
			rowsFrame.addView(getThumbRow(items.get(i), videoToView));
		}
	}

	private View getThumbRow(MediaItem item, Map<MediaItem, ImageView> cache)
	{
		View row = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
		
		ImageView imageView = (ImageView)row.findViewById(R.id.calendar_cover_image);
		
		// A cached bitmap is applied at once; otherwise the fetch is started with the item as its
		// tag so onImageRetreived can find this row's view.
		if (ImageCache.containsImageForUrl(item.featureImageUrl)) {
			Bitmap image = ImageCache.cachedImageForUrl(item.featureImageUrl);
			format.formatImageView(imageView, image);
			LogoFactory.antiAliasLogo(imageView);
		} else {
			ImageCache.retreiveImage(mainHandler, item.featureImageUrl,this, item);
		}
		
		// Putting the item again when its page is shown later replaces the old ImageView, so late
		// images go to the visible row.
		cache.put(item, imageView);
		
		// The tag is how onClick recognises a thumbnail and learns which video it shows.
		imageView.setTag(item);
		imageView.setOnClickListener(this);
		
		return row;
	}
	
	private void setGroupTitle()
	{
		// For example "Group 2 of 3".
		groupBar.setCenterTitle("Group "+current_page+ " of "+page_count);
	}
	
	/****
	 * method that divides up photos to pass to calendar pages
	 * @param data all items
	 * @param pages number of pages
	 * @param img_per_page maximum number of items on one page
	 ***/
	private ArrayList<ArrayList<MediaItem>> divvyUpPhotos(ArrayList<MediaItem> data, int pages, int img_per_page)
	{
		// des is shared by all pages, so each page resumes where the last one stopped. The inner
		// loop breaks after an item whose 1-based position is a multiple of img_per_page, and
		// bumps des itself because break skips the loop update. With 120 items and 50 per page,
		// des reaches 49, moves to 50 and breaks. Page two takes 50–99, and page three runs
		// 100–119 to the end of the data. Pages beyond the data come out empty.
		ArrayList<ArrayList<MediaItem>> pagination_data = new ArrayList<ArrayList<MediaItem>>(pages);
		
		int des = 0;
		
		for( int i = 0; i < pages; i++)
		{
			ArrayList<MediaItem> items = new ArrayList<MediaItem>(img_per_page);
			
			for ( ; des < data.size(); des++)
			{
				items.add(data.get(des));
				
				if ((des + 1) % img_per_page == 0)
				{
					des++;
					break;
				} 
			}
			pagination_data.add(items);
		}
		
		return pagination_data;
	}
	
	@Override
	public void onClick(View view) {
		// Known views are matched by identity first; the tag test comes last so other views fall
		// through to the base class.
		if (view.equals(buttonLeft))
		{
			Intent intent = new Intent(this, CheerleaderCalendarActivity.class);
			if (galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			// The sibling screen replaces this one and gets whichever data objects are present.
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (view.equals(buttonCenter))
		{
			Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);
			if (galleryData != null) {
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null) {
				intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (view.equals(buttonRight))
		{ // we are already here!
			return;
		}
		
		else if (view.equals(pageLeft))
		{
			// These checks keep current_page within 1..page_count before it is changed.
			if (current_page == 1)
			{
				//do nothing
				return;
			}
			decrementPage();
		}
		else if (view.equals(pageRight))
		{
			if (current_page == page_count)
			{
				//do nothing
				return;
			}
			incrementPage();
		}
		else if(view.equals(buyButton))
		{
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		}
		else if (view.equals(infoButton))
		{
			CheerleaderCalendarActivity.launchInfoPage(this);
		}
		else if (view.getTag() instanceof MediaItem)
		{
			MediaItem mediaItem = (MediaItem)view.getTag();
			
			if (mediaItem == null)
			{
				return; // this indicates a problem
			}
			
			// The index is taken in the full list, not the page. On page two the first thumbnail
			// has index 50 and so needs a subscription.
			int index = videoData.indexOf(mediaItem);
			
			if (index == -1)
			{
				// this indicates a problem
				return;
			}
			
			// only the first three videos play without a subscription
			if (index >= 3)
			{
				if (!SubscriptionManager.isSubscriptionAuthorized())
				{
					Popup.popup(this, "Not Authorized", "To view this video you must purchase this calendar.");
					return ;
				}
			}
						
			// The analytics string identifies this playback as video on demand.
			MediaActivity.playMediaItem(this, mediaItem, getResources().getString(R.string.analytics_res_major_video_vod));
		}
		else
		{
			super.onClick(view);
		}
	}

	@Override
	public synchronized void onImageRetreived(String url, Bitmap image,Object tag) {
		// The tag is the MediaItem given to retreiveImage; images for items that no longer have a
		// view in the map are dropped.
		MediaItem item = (MediaItem)tag;
		if (videoToView.containsKey(item))
		{
			format.formatImageView(videoToView.get(item), image);
		}
	}

	private void decrementPage()
	{
		// The page index changes at once, while the rows are rebuilt in a UI-thread runnable that
		// reads showing_items when it runs.
		current_page--;
		showing_items = items_for_page.get(current_page - 1);
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
				
			}
		});
	}
	
	private void incrementPage()
	{
		// Mirrors decrementPage; the caller has already made sure current_page is below
		// page_count.
		current_page++;
		showing_items = items_for_page.get(current_page - 1);
		
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
			}
		});
	}
	
	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent,
			Intent intent) {
		try {
			// Launches the billing page given by SubscriptionManager; if it cannot be sent, the
			// user gets a popup instead.
			startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
		}
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) {
		// Only these four states show a popup; any other state passes without feedback.
		switch (purchaseState)
		{
			case PURCHASED:
			{
				Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
				break;
			}
			case CANCELED:
			{
				Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
				break;
			}
			case REFUNDED:
			{
				Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
				break;
			}
			case EXPIRED:
			{
				Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
				break;
			}
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_media;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
	}

	@Override
	protected boolean usesRefreshButton() {
		// Asks the base class to offer a refresh button on this screen.
		return true;
	}
}
