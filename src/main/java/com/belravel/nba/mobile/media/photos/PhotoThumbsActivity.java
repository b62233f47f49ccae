/*
 * Shows a gallery's photos as a grid of thumbnails, four per row, split into pages of at most
 * PAGE_MAX_THUMB_COUNT photos. The intent extras are read before super.onCreate runs, and they
 * pick the gallery type, the loading URL, the analytics keys and the slideshow extras.
 * loadWithNode keeps the parsed PhotoData, and populate lays out the current page. Thumbnails
 * without a bitmap are fetched from ThumbnailCache or read from a local file, and onImageRetreived
 * draws each one into the ImageView mapped to its Photo. The titlebar arrows switch pages, and
 * tapping a thumbnail opens the slideshow for the photos on the current page.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoThumbsActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

	/**
	 * When Config.CANNED is also set, a thumbnail with no bitmap is decoded from the local file
	 * path in thumbUrl rather than fetched through ThumbnailCache.
	 */
	private static boolean CANNED_THUMBS = true;
	/**
	 * A gallery with more photos than this is split into pages titled "Group x of y".
	 */
	public static int PAGE_MAX_THUMB_COUNT = 16;
	
	public static enum GalleryType {
		MEDIA, PLAYER, CHEER_GALLERY, CHEER_ROSTER, INSTAGRAM;
		
		public static GalleryType fromString(String s){
			// The comparison is case-insensitive, and a missing or empty type maps to MEDIA. Any
			// unrecognised value falls through to CHEER_ROSTER.
			if(TextUtils.isEmpty(s) || s.equalsIgnoreCase("MEDIA"))
				return MEDIA;
			else if(s.equalsIgnoreCase("PLAYER"))
				return PLAYER;
			else if(s.equalsIgnoreCase("INSTAGRAM"))
				return INSTAGRAM;
			else if(s.equalsIgnoreCase("CHEER_GALLERY"))
				return CHEER_GALLERY;
			else if(s.equalsIgnoreCase("CHEER_ROSTER"))
				return CHEER_ROSTER;
			else
				return CHEER_ROSTER;
		}
	}
	
	/*
	 * intent extras
	 */
	public static final String EXTRA_GALLERY_TYPE = "Photo thumbs activity extra gallery type";
	public static final String EXTRA_PATH = "Photo thumbs activity extra path";
	/**
	 * gallery_id is MEDIA, player_id is PLAYER, teamId is Instagram
	 */
	public static final String EXTRA_GALLERY_ID = "Photo thumbs activity extra gallery id";
	public static final String EXTRA_PLAYER_ID = "Photo thumbs activity extra player id";
	public static final String EXTRA_DATE = "Photo thumbs activity extra date";
	public static final String EXTRA_NAME = "Photo thumbs activity extra name";

	private GalleryType type;
	private String path;
	private String galleryId, date, playerId, name;

	
	
	
	private ViewGroup rowsFrame;
	private ImageView bannerView;

	private PhotoData data;
	private int gallery_photo_count;

	/**
	 * page_count stays 1 unless populate splits the gallery; current_page counts from 1.
	 */
	private int page_count = 1, current_page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		this.galleryId = intent.getStringExtra(EXTRA_GALLERY_ID);
		this.date = intent.getStringExtra(EXTRA_DATE);
		this.playerId = intent.getStringExtra(EXTRA_PLAYER_ID);
		this.name = intent.getStringExtra(EXTRA_NAME);
		this.type = GalleryType.fromString(intent.getStringExtra(EXTRA_GALLERY_TYPE));
		if(intent.hasExtra(EXTRA_PATH)){
			this.path = intent.getStringExtra(EXTRA_PATH);
		} else {
			this.path = null;
		}
		super.onCreate(savedInstanceState);
		RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_VIEW_GALLERY));


	}

	@Override
	protected String getLoadingUrl() {
		if(this.path != null){
			String loadingId = getLoadingId();
			// With path "photos/" and a MEDIA galleryId of "42", this gives the base URL plus
			// "photos/42". Instagram appends a "?teamId=" query instead, and with no path there is
			// no URL at all.
			return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path + ((loadingId != null) ? loadingId : "");
		} else {
			return null;
		}
	}

	@Override
	protected int getLoadingPath() {
		switch(type){
		case PLAYER:
			return R.string.LOADING_PATH_PLAYER_PHOTOS;
		case INSTAGRAM:
			return R.string.LOADING_PATH_INSTAGRAM;
		case MEDIA:
		default:
			return R.string.LOADING_PATH_PHOTOS;
		}
	}
	
	@Override
	protected String getLoadingId(){
		switch (this.type) {
		case MEDIA:
			return galleryId;
		case PLAYER:
			return this.playerId;
		case INSTAGRAM:
			return (this.galleryId != null) ? "?teamId="+galleryId : null;
		default:
			return null;
		}
	}

	@Override
	protected void loadWithNode(Node n) {
		data = new PhotoData(n);
		// This count decides in populate whether the gallery is paged.
		gallery_photo_count = data.size();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		View paging = this.inflate.inflate(R.layout.titlebar_split_arrows, null);
		titlebar.setLeftView(paging);
		pageLeft = paging.findViewById(R.id.titlebar_arrows_left);
		// Both arrows stay hidden until populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);

		pageRight = paging.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
	}


	private View pageLeft, pageRight;

	@Override
	protected void populateViews() {
		this.setContentView(R.layout.photo_thumbs_activity);
		rowsFrame = (ViewGroup) findViewById(R.id.photo_thumbs_frame);
		bannerView = (ImageView) findViewById(R.id.photo_thumbs_banner);
	}

	private Map<Photo, ImageView> photoToView;
	private ArrayList<ArrayList<Photo>> photos_for_page;
	private ArrayList<Photo> showing_photos;
	
	@Override
	protected void populate() {
		bannerView.setVisibility(View.GONE);
		// A banner is shown only for replay galleries. A cached bitmap is drawn at once; otherwise
		// the banner is fetched and shown later by onImageRetreived.
		if(data.replay_photos){
			if(ImageCache.containsImageForUrl(data.bannerUrl)){
				Bitmap b = ImageCache.cachedImageForUrl(data.bannerUrl);
				format.formatImageView(bannerView, b);
			} else {
				ImageCache.retreiveImage(mainHandler, data.bannerUrl, this, null);
			}
		}

		// Maps each laid-out Photo to its ImageView so that an async thumbnail callback can find
		// its view. Entries added when pages change are not removed.
		photoToView = new HashMap<Photo, ImageView>();

		
		if(gallery_photo_count > PAGE_MAX_THUMB_COUNT){
			// This is a ceiling division: 40 photos give 40/16 = 2 full pages plus 1 for the
			// remaining 8, so 3 pages, while 32 photos give exactly 2.
			page_count = gallery_photo_count/PAGE_MAX_THUMB_COUNT + ((gallery_photo_count % PAGE_MAX_THUMB_COUNT == 0) ? 0 : 1);
			photos_for_page = divvyUpPhotos(data, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page -1);
			this.setTitle("Group " + current_page + " of " + page_count);
		} else {
			// PhotoData is itself the list of Photos, so a single page shows it directly, under
			// the gallery's own title.
			showing_photos = data;
			this.setTitle(data.title);
		}
		populateRows(showing_photos);
		

		if(page_count > 1){
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);

			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);

		}
	}


	/**
	 * The index i carries over from page to page, and a page closes each time i reaches a multiple
	 * of perPage. For 40 photos at 16 per page this gives pages of 16, 16 and 8; any page_count
	 * beyond what the data fills adds empty pages.
	 */
	private ArrayList<ArrayList<Photo>> divvyUpPhotos(ArrayList<Photo> data,
			int page_count, int perPage) {
		ArrayList<ArrayList<Photo>> divvy = new ArrayList<ArrayList<Photo>>(page_count);
		int i = 0;
		for(int page = 0; page < page_count; page++){
			ArrayList<Photo> page_photos = new ArrayList<Photo>(perPage);
			while(i < data.size()){
				page_photos.add(data.get(i++));
				if(i % perPage == 0)
					break;
			}
			divvy.add(page_photos);
		}
		return divvy;
	}

	private int counter = 0;
	/**
	 * Clears the frame and restarts counter, so the Photos on the shown page are numbered from 0
	 * in display order.
	 */
	private void populateRows(ArrayList<Photo> photos) {
		rowsFrame.removeAllViews();
		counter = 0;
		// Adds one row per four photos: 10 photos start rows at 0, 4 and 8, and the last row fills
		// only two slots.
		for(int i = 0; i < photos.size(); i += 4){
			rowsFrame.addView(getThumbsRow(photos, i, photoToView));

		}
	}

	private View getThumbsRow(ArrayList<Photo> photos, int index, Map<Photo, ImageView> photoToView) {
		View v = inflate.inflate(R.layout.photo_thumbs_row, null);
		int[] ids = new int[] { R.id.photo_thumbs_row_thumb_0,
				R.id.photo_thumbs_row_thumb_1,
				R.id.photo_thumbs_row_thumb_2,
				R.id.photo_thumbs_row_thumb_3};

		for(int i = 0; i < ids.length; i++){
			int id = ids[i];
			int photo_index = index + i;
			// Slots beyond the end of the list are left as the row layout inflates them.
			if(photo_index < photos.size()){
				Photo p = photos.get(photo_index);
				p.counter = counter++;
				ImageView thumb = format.formatImageView(v, id, p.thumb);
				thumb.setOnClickListener(this);
				
				// Ads and photos without a description get no content description.
				if(!p.isAd && !TextUtils.isEmpty(p.description)) {
					thumb.setContentDescription(p.description);
				}
					
				photoToView.put(p, thumb);

				// The tag is how onClick tells a thumbnail from the arrows and finds its Photo.
				thumb.setTag(p);
				
				// The bitmap stays on the Photo, so paging back to a page fetches nothing again.
				if(p.thumb == null){
					if(Config.CANNED && CANNED_THUMBS){
						loadCannedThumb(p);
					} else {
						// The Photo goes along as the callback argument so that onImageRetreived
						// knows which thumbnail the bitmap belongs to.
						ThumbnailCache.retreiveImage(mainHandler, p.thumbUrl, this, p);
					}
				}
			}
		}


		return v;
	}




	@Override
	public void onClick(View view)  {
		if(view.equals(pageLeft)){
			// The arrows do nothing on the first and last pages, and that early return also skips
			// super.onClick.
			if(current_page == 1)
				return;
			decrementPage();
			this.titlebar.setCenterTitle("Group " + current_page + " of " + page_count);
		} else if(view.equals(pageRight)){
			if(current_page == page_count)
				return;
			incrementPage();
			this.titlebar.setCenterTitle("Group " + current_page + " of " + page_count);
			
		} else {
			Object tag = view.getTag();
			if(tag instanceof Photo){
				Photo data_photo = (Photo) tag;
				
				ArrayList<SlideshowPhoto> slideshow_photos = new ArrayList<SlideshowPhoto>();
				// The slideshow gets only the current page's photos, and its start index is the
				// tapped photo's position within that page.
				for(Photo p: showing_photos){
					slideshow_photos.add(new SlideshowPhoto(p));
				}
				
				Intent i = new Intent(PhotoThumbsActivity.this, PhotoSlideshowActivity.class);
				i.putExtra("Photo slideshow activity extra photos", slideshow_photos);
				i.putExtra("photo slideshow activity extra title", data.title);
				i.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(data_photo));
				i.putExtra("photo slideshow activity extra date", (date != null) ? date : "");
				if(playerId != null)
					i.putExtra("photo slideshow activity extra player id", playerId);
				if(galleryId != null)
					i.putExtra("photo slideshow activity extra gallery id", galleryId);
				
				i.putExtra("photo slideshow activity extra slideshow type", type.toString());

				super.startActivity(i);
			}
		}
		super.onClick(view);
	}

	private void decrementPage() {
		--current_page;
		// current_page counts from 1, so the page list is indexed with current_page - 1. The rows
		// are then rebuilt on the UI thread.
		showing_photos = photos_for_page.get(current_page - 1);
		runOnUiThread(new Runnable() { public void run () { populateRows(showing_photos); } });
	}

	private void incrementPage() {
		++current_page;
		showing_photos = photos_for_page.get(current_page - 1);
		runOnUiThread(new Runnable() { public void run () { populateRows(showing_photos); } });
	}

	@Override
	public synchronized void onImageRetreived(String url, Bitmap bitmap, Object arg) {
		if(data != null && url.equals(data.bannerUrl)){
			if(setBannerAdBitmap(bitmap))
				bannerView.setVisibility(View.VISIBLE);
		} else if(arg instanceof Photo){
			Photo p = (Photo) arg;
			p.thumb = bitmap;
			if(photoToView.containsKey(p)){
				format.formatImageView(photoToView.get(p), p.thumb);
			}
		}
	}

	private boolean setBannerAdBitmap(Bitmap data){
		if(data != null){
			int height = data.getHeight();
			int width = data.getWidth();

			int display_width = Config.DISPLAY_WIDTH;
			// Scales to the display width and keeps the aspect ratio: a 600x150 banner on a
			// 1200-wide display becomes 1200x300.
			int display_height = (display_width * height)/width;
			data = Bitmap.createScaledBitmap(data, display_width, display_height, true);
		}

		// A null bitmap returns false, and the banner stays hidden.
		if(data != null){
			bannerView.setImageBitmap(data);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Decodes the file synchronously and feeds the result through the same callback as a network
	 * fetch. A missing or forbidden file leaves the thumbnail blank.
	 */
	private void loadCannedThumb(Photo p){
		InputStream stream = null;
		try {
			File thumbFile = new File(p.thumbUrl);
			stream = new FileInputStream(thumbFile);
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			onImageRetreived(p.thumbUrl, bitmap, p);
		} catch(FileNotFoundException e){
			
		} catch(SecurityException e){
			
		} finally {
			// The stream is closed whether decoding succeeded or threw.
			if(stream != null){
				try {
					stream.close();
				} catch(IOException e) {}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Empties the shared image cache before the screen is left.
		ImageCache.clearCache();
		super.onBackPressed();
	}
	
	@Override
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource() {
		// Player galleries report under the player id, and every other gallery type reports under
		// the gallery id.
		return (this.type == GalleryType.PLAYER) ? R.string.analytics_res_major_player_photo_thumbs : R.string.analytics_res_major_photo_thumbs;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return (this.type == GalleryType.PLAYER) ? this.playerId : this.galleryId;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
