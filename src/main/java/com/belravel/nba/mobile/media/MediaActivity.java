/*
 * Shows a filterable list of media from a feed, and turns any single media item into an Intent
 * that plays or opens it. onCreate builds a MediaConfig from the intent extras. getLoadingUrl
 * derives the feed URL, and loadWithNode parses the reply into MediaData. populateViews creates
 * the widgets and empty per-filter lists, and must run before populate. populate splits the data
 * into one row list per SelectedType, kept in rows, and selectType pushes one of them into either
 * a RecyclerView grid or a ListView. Inline ads come from an Rx subscription made in onResume; the
 * readyForAds and populatedAds flags decide whether they are merged at once or stored until
 * populate runs. The static helpers pick a target screen by item type, subtype and video type, and
 * record viewed ids in SQLite on a background thread.
 */
package com.belravel.nba.mobile.media;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.ButtonItem;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen for one media feed; its mode (regular or live, blogs or general) and its sources come
 * from the EXTRA_ intent keys below.
 */
public class MediaActivity extends LoadingActivity implements  View.OnClickListener {
	
	/**
	 * Keys read by setup; the live and media switch in onClick reuses EXTRA_MEDIA_PATH,
	 * EXTRA_IS_LIVE and EXTRA_INCLUDE_LIVE to start a new instance.
	 */
	public static final String EXTRA_MEDIA_FEED_URL = "Media Activity extra feed url";
	public static final String EXTRA_MEDIA_PATH = "Media Activity extra path";
	public static final String EXTRA_MEDIA_PATH_RES_ID = "Media Activity extra path string res id";
	public static final String EXTRA_PARAM_STRING = "Media Activity param string";
	public static final String EXTRA_SPONSOR_IMAGE_URL = "Media Activity extra sponsor image url";
	public static final String EXTRA_SCREEN_TITLE = "Media Activity screen title";
	public static final String EXTRA_MEDIA_TYPE = "Media Activity extra media type";
	public static final String EXTRA_IS_LIVE = "Media Activity extra is live";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Extra analytics major res";
	public static final String EXTRA_MEDIA_BLOGS = "Extra boolean Media blogs";
	public static final String EXTRA_INCLUDE_LIVE = "Media Activity extra include live media seg button";

	/**
	 * Filter tabs; rows holds one row list per constant except FANFEEDR, which no code path fills.
	 */
	public enum SelectedType {
		ALL, NEWS, PHOTOS, VIDEO, AUDIO, FANFEEDR, BLOGS;
		
		/**
		 * Maps a single-letter button code from the feed; any code not listed, unknown ones
		 * included, falls to AUDIO, so FANFEEDR is never returned. A null str makes the string
		 * switch throw NullPointerException.
		 */
		public static SelectedType fromString(String str) {
			switch (str) {
			case "L":
				return ALL;
			case "N":
				return NEWS;
			case "G":
				return PHOTOS;
			case "V":
				return VIDEO;
			case "B":
				return BLOGS;
			default:
				return AUDIO;
			}
		}
		
	}
	
	/**
	 * The first selectType call clears this instead of calling registerTabChange, so the initial
	 * display is not reported as a tab change.
	 */
	boolean firstView = true;
	
	private MediaConfig config;
	private MediaData data;
	
	private ListView listView;
	private RecyclerView recyclerView;
	private MediaRecyclerViewAdapter adapter;
	private MediaListAdapter listAdapter;
	private LinearLayout listFilterButtonFrame;
	private ArrayList<View> listFilterButtons;
	private Bitmap sponsor_logo_bmp;
	private ImageView sponsorLogo;
	private SelectedType selectedType;
	/**
	 * Row lists per filter. populateViews seeds it, populate replaces every list, and
	 * populateInlineAds swaps in a whole new map on the UI thread.
	 */
	private Map<SelectedType, ArrayList<MediaRow>> rows;
	private View buttonMedia;
	private View buttonLive;
	private String analyticsMajorResource;
	private boolean standalone_blogs;
	/**
	 * inlineAds holds ads that arrived before the main data; readyForAds becomes true once
	 * populate has built rows; populatedAds records that the ads were already merged. onResume
	 * resets both flags so a resumed screen takes a fresh ad response.
	 */
	private AdsData.InlineAds inlineAds;
	private boolean populatedAds = false;
	private boolean readyForAds = false;
	int lastCount;
	int lastFirst;
	private int lastMax;
	private int lastMin;

	//Overrides
	public static TurnerLauncherInterface turnerVideoLauncher = new DefaultTurnerLauncher();
	public static OoyalaLauncherInterface ooyalaLauncherInterface = null;

	public static int MAX_MEDIA_ITEM_COUNT = 30;
	
	public static boolean USE_WIDE_THUMBNAILS = false, USE_TRUE_SIZE_IMAGE = false, INCLUDE_FANFEEDR = false;

	//ArrayList that stores all the news items in the listView
	private static ArrayList<MediaItem> newsItems = new ArrayList<MediaItem>();
	
	public static boolean MP_VIDEO = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// setup and the default filter run before super.onCreate, so config and selectedType are
		// set before any of the base class's creation work.
		config = setup();
		selectedType = SelectedType.ALL;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		populatedAds = false;
		readyForAds = false;
		// The callback runs on the computation scheduler, not the UI thread, which is why
		// populateInlineAds posts its list swap to the UI thread. If populate has already built
		// rows, the ads are merged now; otherwise they are stored for populate to merge.
		subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.subscribe(new Action1<AdsData.InlineAds>() {
					@Override
					public void call(AdsData.InlineAds someInlineAds) {
						DLog.v("In MediaActivity InlineAdsReceived");
						DLog.v("readyForAds = " + readyForAds);
						if (readyForAds && !populatedAds) {
							populateInlineAds(someInlineAds);
							populatedAds = true;
						} else {//waiting for main data to load
							inlineAds = someInlineAds;
							populatedAds = false;
						}

					}
				}));
	}

	@Override
	public void onPause () {
		super.onPause();
	}

	/**
	 * Copies the intent extras into a new MediaConfig; absent extras keep the MediaConfig
	 * defaults: null paths, empty title and sponsor URL, false flags.
	 */
	private MediaConfig setup() {
	
		Intent intent = getIntent();
		MediaConfig config = new MediaConfig();
		
		// feed_url is assigned only when the extra exists, and hasExtraUrl is true only when the
		// extra is also non-empty.
		config.hasExtraUrl = intent.hasExtra(EXTRA_MEDIA_FEED_URL) && !(config.feed_url = intent.getStringExtra(EXTRA_MEDIA_FEED_URL)).equals("");
		// Only one of path_res_id and path is taken from the intent; the resource-name extra wins
		// when both are present.
		if (intent.hasExtra(EXTRA_MEDIA_PATH_RES_ID)) {
			config.path_res_id = intent.getStringExtra(EXTRA_MEDIA_PATH_RES_ID);
		} else if (intent.hasExtra(EXTRA_MEDIA_PATH)) {
			DLog.v("config.path = "+intent.getStringExtra(EXTRA_MEDIA_PATH));
			config.path = intent.getStringExtra(EXTRA_MEDIA_PATH);
		}
		
		if (intent.hasExtra(EXTRA_PARAM_STRING)) {
			config.param_string = intent.getStringExtra(EXTRA_PARAM_STRING);
		}
		
		if (intent.hasExtra(EXTRA_SPONSOR_IMAGE_URL)) {
			config.sponsor_image_url = intent.getStringExtra(EXTRA_SPONSOR_IMAGE_URL);
		}
		
		if (intent.hasExtra(EXTRA_SCREEN_TITLE)) {
			config.title = intent.getStringExtra(EXTRA_SCREEN_TITLE);
		}
		DLog.v("Media Type found: "+intent.getStringExtra(EXTRA_MEDIA_TYPE));
		if (intent.hasExtra(EXTRA_MEDIA_TYPE)) {
			// Enum valueOf throws IllegalArgumentException if the extra does not name a
			// MediaItem.Type constant exactly.
			config.type = MediaItem.Type.valueOf(intent.getStringExtra(EXTRA_MEDIA_TYPE));
		}
		
		if (intent.hasExtra(EXTRA_IS_LIVE)) {
			config.is_live = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
		}
		
		// The blogs flag is read only when no analytics resource is passed, so standalone_blogs
		// stays false whenever EXTRA_ANALYTICS_MAJOR_RES is present, and the blogs title is then
		// never used.
		if (intent.hasExtra(EXTRA_ANALYTICS_MAJOR_RES)) {
			analyticsMajorResource = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		} else {
			standalone_blogs = getIntent().getBooleanExtra(EXTRA_MEDIA_BLOGS, false);
			analyticsMajorResource = getString(standalone_blogs? R.string.analytics_res_major_media_blogs : R.string.analytics_res_major_media);
		}

		config.include_live_media = intent.getBooleanExtra(EXTRA_INCLUDE_LIVE, false);
		return config;
	}
	
	/**
	 * An explicit feed URL is returned as is. Otherwise the path is the default media path,
	 * replaced by config.path or by the resource named in path_res_id, with the parameter string
	 * appended. Example: path "/media" and params "team=1" give base URL + "/media?team=1"; with
	 * no params the result is base URL + "/media" with no "?".
	 */
	protected String getLoadingUrl () {
		if (config.feed_url != null && config.feed_url.length() > 0)
			return config.feed_url;
		
		String path = getResources().getString(R.string.LOADING_PATH_MEDIA_LONG);
		
		if (config.path != null && !"".equals(config.path)) {
			path = config.path;
		} else if (config.path_res_id != null && !"".equals(config.path_res_id)) {
			// The stored string is turned into a resource id through ResourceCache, and that
			// resource is read as the path.
			path = getResources().getString(ResourceCache.retrieveStringResourceId(this, config.path_res_id));
		}
		
		
		if (!path.contains("?") && config.param_string != null) {
			path += "?";
		}
		
		String param_string = (config.param_string != null) ? config.param_string : "";

		String full_url = Config.getBaseUrl(getOverrideLeagueString())+path+param_string;
		DLog.v("Loading media url: "+full_url);
		return full_url;
	}
	
	/**
	 * Replaces data on each load; selectType does nothing while data is still null.
	 */
	protected void loadWithNode (Node node) {
		data = new MediaData (node);
	}
	
	protected void populateTitlebar () {
		super.populateTitlebar();
		// With the live switch shown, the segmented control takes the title's place and the
		// selected half follows config.is_live.
		if (config.include_live_media) {
			View titlebar_seg_controller = inflate.inflate(R.layout.media_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(titlebar_seg_controller);
			
			buttonMedia = titlebar_seg_controller.findViewById(R.id.media_titlebar_seg_l);
			buttonMedia.setOnClickListener(this);
			buttonMedia.setSelected(!config.is_live);
			
			buttonLive = titlebar_seg_controller.findViewById(R.id.media_titlebar_seg_r);
			buttonLive.setOnClickListener(this);
			buttonLive.setSelected(config.is_live);
		} else {
			
			// title defaults to "", so an empty title falls back to the blogs or general media
			// title.
			if (config.title.length()>0)
				setTitle(config.title);
			else
				setTitle((standalone_blogs)? getBlogsTitle(Config.APP_ID): this.getResources().getString(R.string.MEDIA_SCREEN_TITLE));
		}
	}


	/**
	 * Returns a fixed title for one app id and "Blogs" for every other id.
	 */
	private String getBlogsTitle(String toWhom) {
		if(toWhom.equals("NHL_DET")){
			return "The Wheel Deal Blog";
		}else{
			return "Blogs";
		}
	}


	/**
	 * Builds the layout, the sponsor logo, both list widgets and empty row lists. Only the adapter
	 * for the style picked by Config.isCardsStyleApp is created, so the other stays null and
	 * selectType must branch on the same check.
	 */
	@SuppressWarnings("unchecked") 
	protected void populateViews() {
		setContentView(R.layout.media_activity);
		sponsorLogo = (ImageView) findViewById(R.id.media_activity_sponsor_logo);
		sponsorLogo.setVisibility(View.GONE);
		
		// Same as "URL non-empty and (market rule off or user in market)"; the logo stays hidden
		// otherwise.
		if ( !config.sponsor_image_url.equals("") && (!BaseConfig.IN_MARKET_SPONSOR || BaseConfig.IN_MARKET_SPONSOR && inMarket()) ){
			sponsorLogo.setVisibility(View.VISIBLE);
			
			DLog.v("Sponsor image url = "+config.sponsor_image_url);
			
			// A bitmap kept from an earlier pass is not reapplied here; the cached or fetched
			// bitmap is set only when none is held yet.
			if (sponsor_logo_bmp == null) {
				if (ImageCache.containsImageForUrl(config.sponsor_image_url)) {
					sponsor_logo_bmp = ImageCache.cachedImageForUrl(config.sponsor_image_url);
					sponsorLogo.setImageBitmap(sponsor_logo_bmp);
					sponsorLogo.setVisibility(View.VISIBLE);
				} else {
					// The fetch callback may arrive off the UI thread, so the view update is
					// posted through runOnUiThread.
					ImageCache.retreiveImage(mainHandler, config.sponsor_image_url, new ImageCache.ImageCacheListener() {
						
						@Override
						public void onImageRetreived(String url, Bitmap bitmap, Object context) {
							DLog.v("Retrieved sponsor logo");
							sponsor_logo_bmp = bitmap;
							MediaActivity.this.runOnUiThread(new Runnable () {
								public void run () {
									sponsorLogo.setImageBitmap(sponsor_logo_bmp);
									sponsorLogo.setVisibility(View.VISIBLE);
								}
							});	
						}
					}, null);
				}
			}
		}else {
			DLog.v("Sponsor image url is blank");
		}
		
		listFilterButtonFrame = (LinearLayout) findViewById(R.id.media_filter_button_frame);
		listFilterButtons = new ArrayList<View>();
		
		recyclerView = (RecyclerView) findViewById(R.id.media_list);
		
		listView = (ListView) findViewById(R.id.media_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaRow row = (MediaRow) listAdapter.itemAtIndex(position);
				// getResourceId supplies the VOD analytics name for video rows and null for the
				// rest; the video branch of getIntentToPlayMediaItem fills the same default when
				// it is null.
				MediaActivity.playMediaItem(MediaActivity.this, row.item, getResourceId(row.item.type));
			}
		});
		
		if (Config.isCardsStyleApp()) {
			recyclerView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			int spanCount = getResources().getInteger(R.integer.home_screen_span_count);
			StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);

			adapter = new MediaRecyclerViewAdapter();
			
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setAdapter(adapter);
		} else {
			recyclerView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
			listView.setAdapter(listAdapter);
		}
		
		// Every filter fromString can return gets a list here, so rows.get never returns null for
		// a tag set by inflateTabs even before the first populate.
		rows = new HashMap<MediaActivity.SelectedType, ArrayList<MediaRow>>();
		rows.put(SelectedType.ALL, new ArrayList<MediaRow>());
		rows.put(SelectedType.AUDIO, new ArrayList<MediaRow>());
		rows.put(SelectedType.BLOGS, new ArrayList<MediaRow>());
		rows.put(SelectedType.NEWS, new ArrayList<MediaRow>());
		rows.put(SelectedType.PHOTOS, new ArrayList<MediaRow>());
		rows.put(SelectedType.VIDEO, new ArrayList<MediaRow>());
	}
	
	protected void populate () {
		// Tabs are built only while the frame is empty, so a refresh keeps the existing buttons
		// even if the feed's button list changed.
		if (listFilterButtonFrame.getChildCount()==0) {
			inflateTabs(data.buttons);
		}

		DLog.v("Data buttons size = "+data.buttons.size());
		// Two or fewer buttons hide the filter bar and its spacer.
		if(data.buttons.size() <=2){
			findViewById(R.id.media_filter_bar_group).setVisibility(View.GONE);
			findViewById(R.id.media_spacer).setVisibility(View.GONE);
		}else{
			findViewById(R.id.media_filter_bar_group).setVisibility(View.VISIBLE);
			findViewById(R.id.media_spacer).setVisibility(View.VISIBLE);
		}
		
		MediaItem lastNewsItem = null;
		newsItems.clear();
		
		ArrayList<MediaRow> allRows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> newsRows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> audioRows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> photoRows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> videoRows = new ArrayList<MediaRow>();
		ArrayList<MediaRow> blogRows = new ArrayList<MediaRow>();
		
		// Group header rows go into the all list when the group has any media flag, and into each
		// type list whose flag is set, so a header can appear in several lists.
		for (MediaGroup group: data) {
			
			MediaRow headerRow = new MediaRow(group);
			
			if (group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo) {
				allRows.add(headerRow);
			}
			
			if (group.hasAudio) audioRows.add(headerRow);
			if (group.hasBlogs) blogRows.add(headerRow);
			if (group.hasNews) newsRows.add(headerRow);
			if (group.hasPhotos) photoRows.add(headerRow);
			if (group.hasVideo) videoRows.add(headerRow);
			
			int i = 0;
			for (MediaItem item: group) {
				// Skipped items do not advance i, so resource minors count only shown items within
				// each group, starting at 0.
				if (item.type == MediaItem.Type.VIDEO && item.video_type == MediaItem.VideoType.TURNER && getAppCustomizations().hideTurnerVideos() ) {
					continue; //skip turner video items
				}
				item.setResourceMajor(getAnalyticsMajorString());
				item.setResourceMinor(Integer.toString(i));
				
				// An item's own thumbnail type decides large-image layout; without one, the
				// feed-wide hasLargeImages flag applies.
				MediaRow row = new MediaRow(item,
						(item.thumbnailType != null) ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : data.hasLargeImages,
								data.topCropImages);

				i++;
				
				allRows.add(row);
				switch (item.type) {
				case AUDIO: audioRows.add(row); break;
				case BLOG: blogRows.add(row); break;
				// lastNewsItem carries across groups, so news items form one chain in feed order:
				// for A then B, B.nextItem is A and A.prevItem is B.
				case NEWS: if(lastNewsItem != null){
								lastNewsItem.prevItem = item;
						   }
						   item.nextItem = lastNewsItem;
					newsRows.add(row);
					newsItems.add(item);
					lastNewsItem = item;
					break;
				case VIDEO: videoRows.add(row); break;
				case PHOTOS: photoRows.add(row); break;
				// A MULTIPLE row goes into every type list whose bit is set in typeMask, but never
				// into newsItems and never gets chain links.
				case MULTIPLE: 
					if ((item.typeMask & MediaItem.Type.AUDIO.getBitmask()) != 0) audioRows.add(row); 
					if ((item.typeMask & MediaItem.Type.BLOG.getBitmask()) != 0) blogRows.add(row);
					if ((item.typeMask & MediaItem.Type.NEWS.getBitmask()) != 0) {
						newsRows.add(row);
					}
					if ((item.typeMask & MediaItem.Type.PHOTOS.getBitmask()) != 0) photoRows.add(row);
					if ((item.typeMask & MediaItem.Type.VIDEO.getBitmask()) != 0) videoRows.add(row);
					break;
				}
				
			}
		}
		
		// Each empty list gets a single NO_MEDIA row so the filter shows a placeholder instead of
		// nothing.
		if (allRows.isEmpty()) {
			allRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		if (audioRows.isEmpty()) {
			audioRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		if (blogRows.isEmpty()) {
			blogRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		if (newsRows.isEmpty()) {
			newsRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		if (photoRows.isEmpty()) {
			photoRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		if (videoRows.isEmpty()) {
			videoRows.add(new MediaRow(MediaRow.Type.NO_MEDIA));
		}
		
		// Replacing the lists drops any ad rows merged earlier; stored ads are merged again below
		// while populatedAds is false.
		rows.put(SelectedType.ALL, allRows);
		rows.put(SelectedType.AUDIO, audioRows);
		rows.put(SelectedType.BLOGS, blogRows);
		rows.put(SelectedType.NEWS, newsRows);
		rows.put(SelectedType.PHOTOS, photoRows);
		rows.put(SelectedType.VIDEO, videoRows);

		// From here on, ads arriving in the onResume callback are merged directly instead of being
		// stored.
		readyForAds = true;
		if (!populatedAds) {
			if (inlineAds != null) {
				populateInlineAds(inlineAds);
			}
		}
		// Shows the current filter at once; ads merged above appear only when the posted UI-thread
		// swap runs.
		selectType(selectedType);
	}
	
	/**
	 * Rebuilds the filter buttons from the feed's button list. Each button is tagged with its
	 * SelectedType, which onClick and setButtonSelection read back.
	 */
	private void inflateTabs (ButtonData buttons) {
		listFilterButtons.clear();
		listFilterButtonFrame.removeAllViews();
		for (int i = 0; i < buttons.size(); i++) {
			ButtonItem list_filter_button = (ButtonItem) buttons.get(i);
			SelectedType type = SelectedType.fromString(list_filter_button.type);
			View filterButtonView = inflate.inflate(R.layout.media_filter_button, null);
			// Zero width with weight 1 makes every button take an equal share of the bar.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			filterButtonView.setLayoutParams(params);
			filterButtonView.setTag(type);
			ImageView buttonIcon = (ImageView) filterButtonView.findViewById(R.id.home_filter_button_icon);
			buttonIcon.setImageResource(getFilterIcon(type));
			filterButtonView.setOnClickListener(this);
			filterButtonView.setContentDescription(getFilterIconDescription(type));
			listFilterButtonFrame.addView(filterButtonView);
			listFilterButtons.add(filterButtonView);
		}

	}

	@Override
	public void onClick(View v) { 
		// Filter buttons are recognised by membership in listFilterButtons rather than by id,
		// because they are inflated at run time.
		if (listFilterButtons.contains(v)) {
			selectType((SelectedType) v.getTag());
		} else if (v.equals(buttonLive)) {
			buttonLive.setSelected(true);
			buttonMedia.setSelected(false);
			// Tapping the half already active only updates selection; otherwise the top activity
			// is replaced by a new instance in the other mode, keeping include_live so the switch
			// stays visible.
			if (!config.is_live) {
				Intent intent = new Intent(MediaActivity.this,MediaActivity.class);
				intent.putExtra(MediaActivity.EXTRA_MEDIA_PATH, getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
				intent.putExtra(EXTRA_IS_LIVE, true);
				intent.putExtra(EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, intent);
			}
		} else if (v.equals(buttonMedia)) {
			buttonMedia.setSelected(true);
			buttonLive.setSelected(false);
			if (config.is_live) {
				// No path extra is passed, so the new instance loads the default media path.
				Intent intent = new Intent(MediaActivity.this,MediaActivity.class);
				intent.putExtra(MediaActivity.EXTRA_IS_LIVE, false);
				intent.putExtra(EXTRA_INCLUDE_LIVE, config.include_live_media);
				NavigationManager.replaceTopActivity(this, intent);
			}
		}
		super.onClick(v);
	}
	

	/**
	 * Records the filter, reports analytics for video, news and all only, updates button states
	 * and hands that filter's rows to the active adapter.
	 */
	private void selectType(final SelectedType type) {
		if (data == null) return;
		selectedType = type;

		if (analyticsInterface != null) {
			switch (selectedType) {
				case VIDEO:
					analyticsInterface.trackEvent("news:video");
					break;
				case NEWS:
					analyticsInterface.trackEvent("news:news");
					break;
				case ALL:
					analyticsInterface.trackEvent("news:all");
					break;
				default:
					break;
			}
		}

		if(!firstView){
			registerTabChange(selectedType.name());
		}else{
			firstView = false;
		}

		setButtonSelection(INCLUDE_FANFEEDR);
		// After populateInlineAds this reads the swapped map, which has the same keys, so the
		// lookup stays non-null.
		final ArrayList<MediaRow> rowList = rows.get(selectedType);
		if (Config.isCardsStyleApp()) {
			// The cards adapter takes an array copy, while the list adapter gets the list itself.
			adapter.setItems(rowList.toArray(new MediaRow[rowList.size()]));
			adapter.notifyDataSetChanged();
		} else {
			listAdapter.setItems(rowList);
			listAdapter.notifyDataSetChanged();
			listView.invalidateViews();
		}	
	}
	
	/**
	 * A button is selected exactly when its tag is the current type; enum constants are
	 * singletons, so == is enough.
	 */
	private void setButtonSelection (boolean has_fanfeedr) {
		for (View button: listFilterButtons) {
			button.setSelected((selectedType == button.getTag()));
		}
	}
	
	/**
	 * Java needs a return after a switch with no default; every current constant returns earlier,
	 * and FANFEEDR shares the news icon.
	 */
	private int getFilterIcon (SelectedType type) {
		switch (type) {
		case ALL: return R.drawable.icon_all;
		case AUDIO: return R.drawable.icon_audio;
		case BLOGS: return R.drawable.icon_blogs;
		case FANFEEDR: return R.drawable.icon_news;
		case NEWS: return R.drawable.icon_news;
		case PHOTOS: return R.drawable.icon_photo;
		case VIDEO: return R.drawable.icon_video;
		}
		return 0;
	}

	/**
	 * Accessibility text for each filter button, matching the icon chosen above.
	 */
	private String getFilterIconDescription (SelectedType type) {
		switch (type) {
		case ALL: return "All Items";
		case AUDIO: return "Audio";
		case BLOGS: return "Blogs";
		case FANFEEDR: return "News";
		case NEWS: return "News";
		case PHOTOS: return "Photo gallery";
		case VIDEO: return "Video";
		}
		return null;
	}
	
	/**
	 * True for the four media row kinds in normal and large form; blog, header, placeholder and ad
	 * rows give false.
	 */
	private boolean isMedia (MediaRow.Type type) {
		switch (type) {
		case AUDIO:
		case AUDIO_LG:
		case NEWS:
		case NEWS_LG:
		case PHOTOS:
		case PHOTOS_LG:
		case VIDEO:
		case VIDEO_LG:
			return true;
		default:
			return false;
		}
	}
	
	private boolean isInlineAd(MediaRow.Type type) {
		switch (type) {
			case INLINE_AD:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Verizon-exclusive builds get one of two string resources chosen by a second carrier lookup;
	 * any other carrier gets a built message naming Config.EXCLUSIVE_CARRIER.
	 */
	public static String getCarrierMessage (Context context) {
		CarrierData.WirelessCarrier carrier = CarrierData.getCarrier();
		switch (carrier) {
		case VZW:
			if (CarrierData.getCarrier() != CarrierData.WirelessCarrier.U && CarrierData.getCarrier() != CarrierData.WirelessCarrier.ATT) {
				return context.getResources().getString(R.string.VZW_EXCLUSIVE_UNDETECTED_CARRIER);
			}
			return context.getResources().getString(R.string.VZW_EXCLUSIVE_ANOTHER_CARRIER);
		default:
			return "The content you have selected is only available for " + CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER)
						+ " "
						+ "customers.  If you have received this message in error please email support@app-support.example with your phone model.";
		}
	}
	
	/**
	 * Uses the item id, or the group id when the id is empty; with both empty nothing is recorded.
	 * Each call starts its own thread.
	 */
	public static void markItemAsRead(MediaItem item, Context c) {
		String id = null;
		if (!TextUtils.isEmpty(item.id)) {
			id = item.id;
		} else if (!TextUtils.isEmpty(item.groupId)) {
			id = item.groupId;
		}
		if (id != null) {
			new MarkItemAsReadThread(c, id).start();
		}
	}	
	
	public static void playMediaItem (Context context, MediaItem mediaItem, String analyticsMajor) {
		playMediaItem(context,mediaItem,analyticsMajor,null);
	}
	
	/**
	 * Exclusive items send unauthenticated users to the sign-in landing page, unless an ooyala
	 * launcher is set. AFL apps return before any read marking or launch. The app id in the second
	 * branch skips read marking; all others record the id in the background.
	 */
	public static void playMediaItem (Context context, MediaItem mediaItem, String analyticsMajor, String override_league) {
		
		final Resources res = context.getResources();
			
		/***** SSO *****/
		if (mediaItem.exclusive && !BelravelAccountManager.isUserAuthenticated() && (ooyalaLauncherInterface == null)) {
			context.startActivity(BelravelAccountManager.initLandingPage(context, res.getString(R.string.default_exclusive_media_sso_feature), null, false));
			return;
		}
		
		/***** AFL ***********/
		if (Config.isAFLApp()){
			return;
		}else if(Config.isAFLApp() || Config.APP_ID.equalsIgnoreCase("AHL_LV")){ //these apps skip mark as read
		}else{
			String id = null;
			
			if (TextUtils.isEmpty(mediaItem.id)) {
				if (!TextUtils.isEmpty(mediaItem.groupId)) id = mediaItem.groupId;
			} else id = mediaItem.id;
			if (id != null) {
				new MarkItemAsReadThread(context, id).start();
			}
		}
		
		Intent intent = getIntentToPlayMediaItem(context, mediaItem, analyticsMajor);
		// A null intent starts nothing, for example a native video with an empty URL, an OOYALA
		// video or an unmatched video type.
		if (intent != null){
			if (override_league != null){
				intent.putExtra("YinzMenuActiivty override league param", override_league);
			}
			context.startActivity(intent);		
		}
	}
	
	/**
	 * Chooses a target by type: a WEBSITE subtype opens a web screen with title, URL and analytics
	 * extras, and a YCURL subtype is resolved by YCUrlResolver without launching. Otherwise each
	 * type has its own screen. Several paths post a loyalty event to the named RxBus. The result
	 * can be null, and any non-null intent gets the item's Adobe analytics id.
	 */
	public static Intent getIntentToPlayMediaItem (Context context, MediaItem mediaItem, String analyticsMajor) {
		
		Intent ret = null;

		switch (mediaItem.type) { 
		case NEWS:
			
			
			if (mediaItem.subtype == MediaItem.Subtype.WEBSITE) {
				ret = new Intent(context, WebActivity.class);
				ret.putExtra("Web activity extra title", mediaItem.title);
				ret.putExtra("Web activity extra url", mediaItem.url);
				ret.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_web_news));
				ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_ARTICLE));
				break;
			} else if (mediaItem.subtype == MediaItem.Subtype.YCURL) {
				YCUrl url = new YCUrl(mediaItem.url);
				ret = YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_ARTICLE));
				break;
			}
			//Calls the NewsActivity to launch and get the news article details and to read it

				ret = new Intent(context, NewsActivity.class);
				// Before opening the article, the static newsItems list from the last populate in
				// this process is written to "list_of_mediaitems" in the app's files directory,
				// overwriting it each time. Write errors are only printed, and the intent is still
				// returned.
				ret.putExtra("news activity extra article id", mediaItem.id);
				
				try {
					FileOutputStream fos = new FileOutputStream(new File(new ContextWrapper(context).getFilesDir(), "list_of_mediaitems"));
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(newsItems);
					oos.close();
				} catch (EOFException eofe) {
					eofe.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (Config.isAFLApp()) {
				ret.putExtra("news activity extra media item", mediaItem);
			}
			break;
			
		case PHOTOS:
			if (mediaItem.subtype == MediaItem.Subtype.WEBSITE) {
			ret = new Intent(context, WebActivity.class);
				ret.putExtra("Web activity extra title", mediaItem.title);
				ret.putExtra("Web activity extra url", mediaItem.url);
				ret.putExtra("Web activity extra analytics major res", "WEB_GALLERY");
				ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_GALLERY));
				break;
			} else if (mediaItem.subtype == MediaItem.Subtype.YCURL) {
				YCUrl url = new YCUrl(mediaItem.url);
				ret = YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				break;
			}	
			
			// Plain gallery items are turned into a gallery URL and then into an intent by the
			// same resolver.
			String url = GalleryResolver.buildURLFromMediaItem(mediaItem);
			ret = YCUrlResolver.get().intentForUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			break;
		case BLOG:
			if (mediaItem.subtype == MediaItem.Subtype.WEBSITE) {
				ret = new Intent(context, WebActivity.class);
				ret.putExtra("Web activity extra title", mediaItem.title);
				ret.putExtra("Web activity extra url", mediaItem.url);
				ret.putExtra("Web activity extra analytics major res", "WEB_BLOG");
				ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
				break;
			} else if (mediaItem.subtype == MediaItem.Subtype.YCURL) {
				YCUrl ycUrl = new YCUrl(mediaItem.url);
				ret = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				break;
			}
			
			// Plain blog items open the article screen by id without writing the news list or
			// posting a loyalty event.
			ret = new Intent(context, NewsActivity.class);
			ret.putExtra("news activity extra article id", mediaItem.id);
			break;
		case VIDEO:
			
			// The VOD name replaces an empty analytics value only for this call; the caller's
			// argument is unchanged.
			if (TextUtils.isEmpty(analyticsMajor)) {
	    		//Setting the major res var here in this case.
				analyticsMajor = context.getResources().getString(R.string.analytics_res_major_video_vod);
	    	}
			
			if (mediaItem.subtype == MediaItem.Subtype.WEBSITE) {
				ret = new Intent(context, NBAVideoWebActivity.class);
				ret.putExtra("Web activity extra title", mediaItem.title);
				ret.putExtra("Web activity extra url", mediaItem.url);
				ret.putExtra("Web activity extra analytics major res", analyticsMajor);
				ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
				//TODO: Handle video:analytics Major String Categories
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
				break;
			} else if (mediaItem.subtype == MediaItem.Subtype.YCURL) {
				YCUrl ycUrl = new YCUrl(mediaItem.url);
				ret = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
				break;
			}
			
			if (mediaItem.video_type == MediaItem.VideoType.NATIVE) {
				// rtmp URLs go to the web RTMP screen with live-play analytics; an empty URL shows
				// a toast and returns null, so playMediaItem starts nothing.
				if (mediaItem.url.startsWith("rtmp://")) {
					ret = new Intent(context, RtmpWebActivity.class);
					ret.putExtra("Web activity extra url", mediaItem.url);
					ret.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_video_live_play));
					ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
					//TODO: Handle video:analytics Major String Categories
					RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
					break;
				} else if (TextUtils.isEmpty(mediaItem.url)) {
					Toast.makeText(context, "Please check back again later!", Toast.LENGTH_LONG).show();
					return null;
				}
				// Both players take the same three extras; Config.USE_HERO_PLAYER picks the
				// autoplay player.
				if(Config.USE_HERO_PLAYER){
						ret = new Intent(context,ImaVideoAutoPlayerActivity.class);
						ret.putExtra("Video player activity extra media item", mediaItem);
						ret.putExtra("Video player activity extra analytics major res", analyticsMajor);
						ret.putExtra("Video player activity extra analytics minor res", mediaItem.id);
				}else {
					ret = new Intent(context, ImaVideoPlayerActivity.class);
					ret.putExtra("Video player activity extra media item", mediaItem);
					ret.putExtra("Video player activity extra analytics major res", analyticsMajor);
					ret.putExtra("Video player activity extra analytics minor res", mediaItem.id);
				}
				break;
			} else if (mediaItem.video_type == MediaItem.VideoType.YOUTUBE) {
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
				try {
					// When no installed app handles the vnd.youtube scheme, the YouTube web
					// fallback below is used instead.
					ret = new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("vnd.youtube:" + mediaItem.video_id + "?fs=1&autoplay=1"));
					// Throwing here sends the no-handler case into the same catch block as a real
					// lookup failure, so both use the web URL.
					if (ret.resolveActivity(context.getPackageManager()) == null) {
						throw new ActivityNotFoundException();
					}
				} catch (ActivityNotFoundException e) {
					String youTubeUrl = "https://www.youtube.com/v/" + mediaItem.video_id + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
					ret = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse(youTubeUrl));
				}
				break;
			} else if (mediaItem.video_type == MediaItem.VideoType.TURNER) {
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
				ret = turnerVideoLauncher.launchVideo(context, mediaItem, analyticsMajor, false);
				break;
			} else if (mediaItem.video_type == MediaItem.VideoType.OOYALA) {
				// The launcher starts playback itself and ret stays null; with no launcher set,
				// nothing happens.
				if (ooyalaLauncherInterface != null) {
					RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
					ooyalaLauncherInterface.launchVideo(context, mediaItem, analyticsMajor);
				}
				break;
			} else if (mediaItem.video_type == MediaItem.VideoType.FACEBOOK) {
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO));
				ret = new Intent(Intent.ACTION_VIEW, Uri.parse(mediaItem.url));
				break;
			}
			
			break;
		case AUDIO:
			
			/** Launches a web activity to play the audio podcast */
				
			if (mediaItem.subtype == MediaItem.Subtype.WEBSITE) {
				ret = new Intent(context, WebActivity.class);
				ret.putExtra("Web activity extra title", mediaItem.title);
				ret.putExtra("Web activity extra url", mediaItem.url);
				ret.putExtra("Web activity extra analytics major res", "WEB_POD");
				ret.putExtra("Web activity extra analytics minor res", mediaItem.id);
				RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_LISTEN_PODCAST));
				break;
			}

			// With the hero player on, audio reuses the video player, with the audio analytics
			// name as its default.
			if(Config.USE_HERO_PLAYER){
				ret = new Intent(context,ImaVideoAutoPlayerActivity.class);
				if (TextUtils.isEmpty(analyticsMajor)) {
					analyticsMajor = context.getResources().getString(R.string.analytics_res_major_audio);
				}
				ret.putExtra("Video player activity extra media item", mediaItem);
				ret.putExtra("Video player activity extra analytics major res", analyticsMajor);
				ret.putExtra("Video player activity extra analytics minor res", mediaItem.id);
				break;
			}

			// The audio screen gets a SerializableMediaItem wrapper plus the item's social share
			// data.
			ret = new Intent(context, AudioActivity.class);
			ret.putExtra("Audio activity extra item", new SerializableMediaItem(mediaItem));
			ret.putExtra("Audio activity extra social share data", mediaItem.social);
			break;
		case MULTIPLE:
			YCUrl ycUrl = new YCUrl(mediaItem.url);
			ret = YCUrlResolver.get().resolveUrl(ycUrl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			break;

		}
		if (ret != null) {
			ret.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, mediaItem.adobeAnalyticsId);
		}
		return ret;
		
	}
	
	/**
	 * Only video rows get an analytics name here; every other type gets null.
	 */
	private String getResourceId (MediaItem.Type type) {
		switch (type) {
		case VIDEO: return getResources().getString(R.string.analytics_res_major_video_vod);
		default: return null;
		}
	}
	
	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajorResource;
	}
	
	/**
	 * For each filter list, picks ad slots: the starting index, then every media row i where
	 * (starting_index + i) is a multiple of frequency; a frequency of 0 gives only the starting
	 * slot. Each ad goes after its slot, past any headers, and is skipped if that position already
	 * holds an ad. Ads cycle through the list; for example, 3 slots and 2 ads give ads 0, 1, 0.
	 * Copies of the lists in rows are changed, and the copies are swapped in on the UI thread.
	 */
	private void populateInlineAds(AdsData.InlineAds someInlineAds) {

		// The new lists are built on the callback thread and published only through the UI-thread
		// swap below, so the lists on screen are not edited while shown.
		final Map<SelectedType, ArrayList<MediaRow>> tempRows = new HashMap<SelectedType, ArrayList<MediaRow>>();
		for (Map.Entry<SelectedType, ArrayList<MediaRow>> entry : rows.entrySet()) {
			//loop through all the lists in rows

			ArrayList<MediaRow> curRows = new ArrayList<MediaRow>(entry.getValue());
			LinkedList<Integer> adRows = new LinkedList<Integer>();
			int curIndex = someInlineAds.starting_index;
			adRows.add(curIndex);
			// Example with starting_index 2 and frequency 3: i runs from 3, and (2 + i) % 3 is 0
			// at i = 4, 7, 10…, giving slots 2, 4, 7, 10. Header and placeholder rows never become
			// slots.
			for (int i = curIndex + 1; i < curRows.size(); i++) {
				MediaRow curRow = curRows.get(i);
				if (curRow.type == MediaRow.Type.HEADER || curRow.type == MediaRow.Type.NO_MEDIA) continue;
				if (someInlineAds.frequency != 0  && ((someInlineAds.starting_index + i) % someInlineAds.frequency == 0)) {
					adRows.add(curRows.indexOf(curRow));
				}
			}

			// index counts slots handled so far; each earlier insertion shifts later rows by one,
			// so slot 4 lands at position 4 + 1 + 1 = 6. index also advances when a slot is
			// skipped.
			int index = 0;
			for (Integer ret : adRows) {
				int position = ret + index + 1;
				// Once a position falls past the end, all remaining slots are dropped.
				if (position >= curRows.size()) break;
				// skip headers, stopping at the last row
				while (curRows.get(position).type == MediaRow.Type.HEADER) {
					if (position + 1 >= curRows.size()) break;
					position += 1;
				}
				// Skips the slot when the row there is already an ad, which happens when lists
				// that already hold ads are merged again.
				if (curRows.get(position).type != MediaRow.Type.INLINE_AD) {
					MediaRow ad = new MediaRow(someInlineAds.ads[index % someInlineAds.ads.length]);
					curRows.add(position, ad);
				}
				index += 1;
			}
			tempRows.put(entry.getKey(), curRows);
		}

		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// rows is replaced and redrawn on the UI thread, since this method runs on the Rx
				// computation thread.
				rows = tempRows;
				selectType(selectedType);
			}
		});

	}

	@Override
	public Object getAnalyticsExtraDataObject() {
		return getAnalyticsMajorString();
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
	
	/**
	 * Intent settings parsed by setup. sponsor_image_url and title start as "", so populateViews
	 * and populateTitlebar can call equals and length on them without a null check.
	 */
	public static class MediaConfig implements Serializable {
		
		/**
		 * Fixed so serialized MediaConfig data stays readable across builds.
		 */
		private static final long serialVersionUID = 6383449112573248851L;
		
		public boolean hasExtraUrl;
		public String feed_url;
		public String path_res_id;
		public String path;
		public String param_string;
		public String sponsor_image_url = "";
		public String title = "";
		public MediaItem.Type type;
		public boolean is_live;
		public boolean hide_videos;
		public boolean include_live_media;
	}
	
	/**
	 * Records one media id as read in the "entry" table of the viewed-media database, off the
	 * caller's thread.
	 */
	static class MarkItemAsReadThread extends Thread {
		
		Context context;
		String id;
		
		MarkItemAsReadThread (Context c, String mediaid) {
			id = mediaid;
			context = c;
		}
		
		public void run () {
			if (context == null) return;
			ViewedMediaDbHelper database = new ViewedMediaDbHelper(context);
			SQLiteDatabase sqlite = database.getWritableDatabase();
			// Check then insert: an id already present is not written again, so each id has at
			// most one row from this thread.
			if (!dbContainsId(sqlite, id)) {
				ContentValues cv = new ContentValues();
				cv.put("mediaid", id);
				cv.put("isread", 1);
				sqlite.insert("entry", null, cv);
			}
			// The database is opened per run and closed here after the optional insert.
			sqlite.close();
		}
		
		/**
		 * Parameterised query on mediaid; the cursor is closed on both return paths, and any
		 * matching row gives true.
		 */
		boolean dbContainsId (SQLiteDatabase db, String id) {
    		Cursor cursor = db.rawQuery("Select * from entry where mediaid = ?", new String[] { id });
    		if (cursor.getCount()<=0) {
    			cursor.close();
    			return false;
    		} 
    		cursor.close();
    		return true;
		}
		
	}

}
