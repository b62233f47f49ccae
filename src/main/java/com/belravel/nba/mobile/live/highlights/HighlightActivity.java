/*
 * Shows the replay highlights for a game, loaded from a path passed in the launching intent, and
 * sends each tapped row to the matching player or camera screen. onCreate reads the intent extras
 * into fields that getLoadingUrl and getLoadingId later return. loadWithNode turns the parsed feed
 * into HighlightData, and populate flattens that into HighlightRow entries for the adapter. For
 * the app ids in showOverlayOnHighlights, a venue location check runs after creation; its callback
 * shows or hides the unavailable overlay, updates the ad and reloads. Static flags and title
 * strings are shared by all instances and decide which rows and titlebar layout appear.
 */
package com.belravel.nba.mobile.live.highlights;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.live.cameras.CustomFencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity;
import com.belravel.nba.mobile.live.cameras.drive.VideoDriveActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.live.highlights.list.HighlightRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.util.ArrayList;

public class HighlightActivity extends GeoFencedVenueActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

	/**
	 * Extra keys written by getIntent and read back in onCreate. The title key is also written as
	 * the literal "EXTRA TITLE" in both places, so it must stay equal to EXTRA_TITLE.
	 */
	public static final String EXTRA_GAME_ID = "Highlight activity extra game id";
	public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
	public static final String EXTRA_SHOW_OVERLAY = "EXTRA_SHOW_OVERLAY";
	public static final String EXTRA_HIDE_TABS = "EXTRA_HIDE_TABS";
	public static final String EXTRA_TITLE = "EXTRA TITLE";

	private ListView list;
	private HighlightAdapter listAdapter;
	/**
	 * Stays null until loadWithNode runs. handleOverlay checks for null but populate does not, so
	 * populate relies on a load having finished first.
	 */
	private HighlightData data;
	private ImageView instruction_overlay_image_view;

	/**
	 * Static, so a title from one launch stays set for later instances; onCreate overwrites it
	 * only when the extra is present.
	 */
	public static String ycurlTitle = "";
	public static String LIVE_TITLE = "";

	/**
	 * Static switches, false by default. LIVE_CAMERAS_DISABLED and SEGMENTED_FEATURE pick the
	 * first row in populate, USE_NEW_PLAYER picks the player in openHighlight, and
	 * LIVE_MEDIA_COMBO with SEGMENTED_FEATURE picks the titlebar layout.
	 */
	public static boolean LIVE_CAMERAS_DISABLED;
	public static boolean SEGMENTED_FEATURE;
	public static boolean USE_NEW_PLAYER;
	public static boolean LIVE_MEDIA_COMBO;
	public static ArrayList<Integer> canned_resources;

	private boolean alreadyPromptedGPS;
	/**
	 * Request code checked in onActivityResult, where an OK result for it finishes this screen.
	 */
	private static final int REQUEST_LOC_SETTINGS = 1;
	private boolean alreadyPromptedLBS;

	private String gameId;
	private String path;
	private String showOverlay;
	private	boolean hideTabs;

	private TextView titlebarButtonLeft;
	private TextView titlebarButtonRight;
	private TextView titlebarButtonCenter;

	/*
	 * Options Accssors
	 */

	public static boolean alwaysShowDrivesItem(String appId){
		// Each option accessor matches one exact app id string, so any other id gives false; a
		// null id throws because equals is called on it.
		return appId.equals("NFL_NE");
	}

	public static boolean showRewindListItem(String appId) {
		return appId.equals("NRL_VODWAR");
	}

	public static boolean showListItemDescriptions(String appId) {
		return appId.equals("NFL_NE");
	}

	public static boolean showOverlayOnHighlights(String appId){
		// App ids listed here get both the venue check in onCreate and the unavailable overlay
		// whenever the user is not in the venue.
		return appId.equals("NBA_NYK") || appId.equals("NHL_NYR") || appId.equals("WNBA_NYL") ;
	}

	/*
	 *
	 * Lifecycle
	 *
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Extras are read before super.onCreate, so the fields are already set if the base class
		// asks for the loading URL or id while it is being created. The superclass getIntent is
		// named explicitly because this class declares its own static getIntent overloads.
		Intent intent = super.getIntent();

		if (intent.hasExtra(EXTRA_REPLAY_PATH ))
			path = intent.getStringExtra(EXTRA_REPLAY_PATH );

		// A missing game id becomes an empty string rather than null.
		if (intent.hasExtra(EXTRA_GAME_ID))
			gameId = intent.getStringExtra(EXTRA_GAME_ID);
		else gameId = "";

  		// Without the extra, showOverlay stays null; populateViews shows the instruction image
  		// only when the value is exactly "yes".
  		if(intent.hasExtra(EXTRA_SHOW_OVERLAY))
			showOverlay = intent.getStringExtra(EXTRA_SHOW_OVERLAY);

		if(intent.hasExtra("EXTRA TITLE"))
			ycurlTitle = intent.getStringExtra("EXTRA TITLE");

		// Defaults to false, so the segmented tabs show unless the caller asks to hide them.
		hideTabs = intent.getBooleanExtra(EXTRA_HIDE_TABS, false);
		super.onCreate(savedInstanceState);

		if (showOverlayOnHighlights(Config.APP_ID)){
			initiateVenueCheck();
		}
	}

	private void initiateVenueCheck(){
		// A check is forced when the user is not known to be in the venue. Otherwise it runs only
		// if the venue lacks 4G or the cached location has expired. Example: in venue with 4G and
		// a fresh cache gives no check; any one condition failing starts a check with both LBS and
		// GPS enabled.
		boolean areCheckingLocation = !userIsInVenue();
		if (!BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || areCheckingLocation) {
			performVenueCheck(true, true, areCheckingLocation);
		}
	}

	private void performVenueCheck(boolean enableLBS, boolean enableGPS, boolean force){
		super.venueCheck(enableLBS, enableGPS, new GeoFencedVenueActivity.LocationUpdateListener() {
			@Override
			public void onLocationUpdated(boolean gpsDisabled, boolean lbsDisabled) {
				// The callback's work is posted to the UI thread because handleOverlay, updateAd
				// and refresh all change views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleOverlay();
						if(AdService.LOCATION_ADS_ENABLED){
							updateAd(true);
						}
						// The reload follows the overlay update, so the list is rebuilt for the
						// location just found.
						refresh(false, false);
					}
				});
				return;
			}

		}, force);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*
	 *
	 * Loading & Parsing
	 *
	 */

	@Override
	protected String getLoadingUrl() {
		// Plain concatenation with no separator added, so the path must carry whatever leading
		// separator the base URL needs. With no path the URL is null.
		if (!TextUtils.isEmpty(path))
			return Config.getBaseUrl() + path;
		return null;
	}

	@Override
	protected String getLoadingId() {
		return gameId;
	}

	@Override
	public void onImageRetreived(String url, Bitmap result, Object listener_data) {
	}

	/**
	 * Together with shouldRefreshOnResume returning false, reloads here come from the venue
	 * callback and the refresh button.
	 */
	@Override
	protected boolean useHttpCachePolicy() {
		return false;
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return false;
	}

	@Override
	protected void loadWithNode(Node node) {
		// Each load replaces the previous data; populate reads this new object afterwards.
		data = new HighlightData(node);
	}

	/*
	 *
	 * Population & Drawing
	 *
	 */

	@Override
	protected void populateTitlebar() {

		TextView titlebar_button_left;
		TextView titlebar_button_right;

		super.populateTitlebar();

		// Three layouts. The combo bar selects the left segment; the segmented bar, unless
		// hideTabs is set, selects the right HIGHLIGHTS segment; otherwise a plain title is set.
		// In each segmented layout only the unselected segment gets this activity as its click
		// listener.
		if (LIVE_MEDIA_COMBO) {
			View segmented_view = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);

			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(segmented_view);

			titlebar_button_left = (TextView) segmented_view.findViewById(R.id.button_segmented_left);
			titlebar_button_left.setText(resources.getString(R.string.live_combo_seg_left_text));
			titlebarButtonLeft = titlebar_button_left;

			titlebar_button_right = (TextView) segmented_view.findViewById(R.id.button_segmented_right);
			titlebar_button_right.setText(resources.getString(R.string.live_combo_seg_right_text));
			titlebarButtonRight = titlebar_button_right;
			titlebarButtonRight.setOnClickListener(this);

			setSegButtons(Titlebar.Position.LEFT);

		} else if (SEGMENTED_FEATURE && !hideTabs) {
			View segmented_view = inflate.inflate(R.layout.live_video_titlebar_segmented_combo, null);

			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(segmented_view);

			titlebar_button_left = (TextView) segmented_view.findViewById(R.id.button_segmented_left);
			titlebar_button_left.setText("LIVE VIDEO");
			titlebarButtonLeft = titlebar_button_left;
			titlebarButtonLeft.setOnClickListener(this);

			titlebar_button_right = (TextView) segmented_view.findViewById(R.id.button_segmented_right);
            titlebar_button_right.setText("HIGHLIGHTS");
			titlebarButtonRight = titlebar_button_right;

			setSegButtons(Titlebar.Position.RIGHT);

        } else {
			// Title precedence is the intent title, then LIVE_TITLE, then "LIVE VIDEO". Example:
			// an empty ycurlTitle and LIVE_TITLE "REPLAYS" gives "REPLAYS".
			String neue_title = "LIVE VIDEO";
			if (!TextUtils.isEmpty(ycurlTitle)) {
				neue_title = ycurlTitle;
			} else if (!TextUtils.isEmpty(LIVE_TITLE)) {
				neue_title = LIVE_TITLE;
			}
			setTitle(neue_title);
		}

	}

	/**
	 * Leaves exactly one segment selected. titlebarButtonCenter is never assigned in this class,
	 * so the null checks let a two-segment bar work.
	 */
	private void setSegButtons(Titlebar.Position position) {
		switch (position) {
			case LEFT:
				titlebarButtonLeft.setSelected(true);
				if (titlebarButtonCenter != null) {
					titlebarButtonCenter.setSelected(false);
				}
				titlebarButtonRight.setSelected(false);
				break;
			case CENTER:
				titlebarButtonLeft.setSelected(false);
				if (titlebarButtonCenter != null) {
					titlebarButtonCenter.setSelected(true);
				}
				titlebarButtonRight.setSelected(false);
				break;
			case RIGHT:
				titlebarButtonLeft.setSelected(false);
				if (titlebarButtonCenter != null) {
					titlebarButtonCenter.setSelected(false);
				}
				titlebarButtonRight.setSelected(true);
				break;

		}
	}

	@Override
	protected void populateViews() {

		// The layout must supply the instruction_overlay_image_view and list ids that are cast
		// below.
		setContentView(R.layout.list_loading_activity);

		instruction_overlay_image_view = (ImageView) findViewById(R.id.instruction_overlay_image_view);
		list = (ListView) findViewById(R.id.list);

		// The adapter starts empty and populate fills it once data has loaded.
		listAdapter = new HighlightAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);

		/* Instruction overlay, dismissed by tapping it */
		if(showOverlay != null && showOverlay.equals("yes")){

			// The image covers the list until tapped, then goes GONE and comes back only if
			// populateViews runs again.
			instruction_overlay_image_view.setVisibility(View.VISIBLE);
			instruction_overlay_image_view.setImageResource(R.drawable.replay_overlay_mob);
			instruction_overlay_image_view.setScaleType(ImageView.ScaleType.CENTER_CROP);

			instruction_overlay_image_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					instruction_overlay_image_view.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	protected void populate() {
		// Rows go in this order: an optional first row; when there are no sections, an optional
		// drives row and a no-highlights row; then for each section a header, one row per
		// highlight and a drives row if flagged. Example: cameras on and one section with two
		// highlights and the all-plays flag give CAMERAS, header, HIGHLIGHT, HIGHLIGHT, DRIVES,
		// five rows.
		ArrayList<HighlightRow> items = new ArrayList<>();

		// Rewind item where enabled for this app, otherwise the live cameras item
		if(showRewindListItem(Config.APP_ID) && !Config.isNRLApp()){
			items.add(new HighlightRow(HighlightRow.Type.REWIND));
		} else if (!LIVE_CAMERAS_DISABLED && !SEGMENTED_FEATURE) {
			items.add(new HighlightRow(HighlightRow.Type.CAMERAS, showListItemDescriptions(Config.APP_ID)));
		}
		
		// With zero sections the loop below adds nothing, so the no-highlights row carries the
		// feed's unavailable text and image URL instead.
		if(data.size() == 0){
			if(alwaysShowDrivesItem(Config.APP_ID)){
				items.add(new HighlightRow(HighlightRow.Type.DRIVES, showListItemDescriptions(Config.APP_ID)));
			}
			items.add(new HighlightRow(HighlightRow.Type.NO_HIGHLIGHTS, true, data.unavailable_text, data.unavailableImageUrl));
		}

		for (HighlightSection section : data) {

			items.add(new HighlightRow(section));
			for(Highlight highlight : section)
				items.add(new HighlightRow(highlight));
			
			if (section.show_all_plays_link) {
				items.add(new HighlightRow(HighlightRow.Type.DRIVES));
			}
		}

		listAdapter.setItems(items);
		list.invalidateViews();
		// unavailable_text must be non-null here because setOverlayText calls indexOf on it.
		setOverlayText(data.unavailable_text);
	}

	/*
	 * 
	 * Events & Actions
	 * 
	 */
	
	private void setOverlayText(String text){

		// Splits at the first newline: the text before it becomes the header and the rest the
		// label. Example: "Closed\nBack soon" gives header "Closed" and label "Back soon", and
		// later newlines stay in the label. With no newline only the label is set, so the header
		// keeps its previous text.
		int newlineIndex = text.indexOf('\n');
		if(newlineIndex == -1){
			overlayLabel.setText(text);
		} else {
			overlayHeader.setText(text.substring(0, newlineIndex));
			overlayLabel.setText(text.substring(newlineIndex + 1));
		}
	}

	private void handleOverlay(){
		if(showOverlayOnHighlights(Config.APP_ID) && !userIsInVenue()){
			overlayView.setVisibility(View.VISIBLE);

			if(data != null){
				setOverlayText(data.unavailable_text);
			} else {
				// Fallback used when the overlay appears before any data has loaded.
				overlayLabel.setText("This feature is currently unavailable.");
			}

			overlayView.setOnClickListener(this);
			// The drawable is looked up by name, and an id above zero means it exists. Only when
			// the logo view is also found is the list hidden, so that the overlay image stands
			// alone.
			int id = ResourceCache.retrieveDrawableResourceId(this, "unavailable_overlay_background");
			if(id > 0){
				ImageView overlayImageView = (ImageView) overlayView.findViewById(RESOURCE_ID_OVERLAY_LOGO);
				if(overlayImageView != null){
					overlayImageView.setImageResource(id);
					overlayImageView.setVisibility(View.VISIBLE);
					list.setVisibility(View.INVISIBLE);
				}
			}
		} else{
			overlayView.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// With the segmented feature on, the left tab replaces this screen with camera selection,
		// passing the game id; the right tab only reselects itself. Otherwise the refresh button
		// reruns the venue check and reloads. super.onClick runs after every branch.
		if(SEGMENTED_FEATURE) {
			if (v.equals(titlebarButtonLeft)) {
				setSegButtons(Titlebar.Position.LEFT);
				Intent i;
				if (BaseConfig.VENUE_CHECK_VERSION > 0) {
					i = new Intent(this, FencedCameraSelectionActivity.class);
					i.putExtra("Camera selection activity extra game id", gameId);
				} else {
					i = new Intent(this, FencedCameraSelectionActivity.class);
					i.putExtra("Camera selection activity extra game id", gameId);
				}
				NavigationManager.replaceTopActivity(this, i);
			} else if (v.equals(titlebarButtonRight)) {
				setSegButtons(Titlebar.Position.RIGHT);
			}

		} else if (v.equals(refreshButton)) {
			initiateVenueCheck();
			refresh(true, false);
		}
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> av, View item, int index, long id) {

		// The index maps straight onto adapter rows, headers included. Section headers and the
		// no-highlights row reach the default branch and do nothing.
		HighlightRow row = listAdapter.itemAtIndex(index);

		switch (row.type) {
			case HIGHLIGHT:
				openHighlight(this, row.highlight);
				break;
			case CAMERAS:
				Intent i;
				if (BaseConfig.VENUE_CHECK_VERSION > 0) {
					i = new Intent(this, FencedCameraSelectionActivity.class);
				} else {
					i = new Intent(this, FencedCameraSelectionActivity.class);
				}

				// A group id is passed only for NCAA apps, and only when a loading group is set.
				if(Config.isNCAAApp() && getLoadingGroup() != null){
					i.putExtra("Extra string group id parameter value", getLoadingGroup());
				}
				startActivity(i);

				break;
			case REWIND:
				// Rewind opens through the URL resolver with a fixed camera path and title.
				YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/CAMS_LIVE?path=/Live/Cameras/Rewind&title=REWIND"), this);
				break;
			case DRIVES:
				startActivity(new Intent(this, VideoDriveActivity.class));
				break;
			default:
				break;

		}

	}

	/*
	 * openHighlight
	 *
	 * Launch the the proper highlight player
	 *
	 * - USE_NEW_PLAYER: HighlightPlayerActivity
	 * - All Blacks custom camera
	 * - Default camera
	 */

	public static void openHighlight(Context context, Highlight highlight){
		// The short form passes no league override.
		openHighlight(context, highlight, null);
	}

	/**
	 * USE_NEW_PLAYER opens the highlight player with the id. Otherwise camera selection is opened
	 * with the id and title, unless isAllBlacksApp is true, in which case
	 * CustomFencedCameraSelectionActivity builds the intent. A non-null league_override is added
	 * to whichever intent was chosen.
	 */
	public static void openHighlight(Context context, Highlight highlight, String league_override){

		Intent intent;

		if (USE_NEW_PLAYER) {
			intent = new Intent(context, HighlightPlayerActivity.class);
			intent.putExtra("Highlight Player extra replay id", highlight.id);
		} else if (!Config.isAllBlacksApp()) {
			intent = new Intent(context, FencedCameraSelectionActivity.class);
			intent.putExtra("Camera selection extra replay id", highlight.id);
			intent.putExtra("Camera selection extra replay title", highlight.title);
		} else {
			intent = CustomFencedCameraSelectionActivity.buildIntent(context, highlight.id, highlight.title);
		}

		if (league_override != null) {
			intent.putExtra("YinzMenuActiivty override league param", league_override);
		}

		context.startActivity(intent);
	}

	/**
	 * Analytics are keyed by game id, which is an empty string when the intent gave none.
	 */
	@Override
	public String getAnalyticsMinorString() {
		return gameId;
	}

	@Override
	protected int getAnalyticsMajorResource(){
		return R.string.analytics_res_major_highlights;
	}

	@Override
	protected int getLoadingPath(){
		return R.string.LOADING_PATH_HIGHLIGHTS;
	}

	@Override
	protected void onActivityResult(int request_code, int result_code, Intent data) {
		// Only an OK result for REQUEST_LOC_SETTINGS closes this screen; other codes and results
		// are ignored here.
		if (request_code == REQUEST_LOC_SETTINGS && result_code == Activity.RESULT_OK) {
			DLog.v("Calling on ACtivty for result");
			finish();
		}
	}

	/**
	 * The shorter overloads fill the missing arguments with null.
	 */
	public static Intent getIntent(Context context, boolean hideTabs, String replayListPath) {
		return getIntent(context, hideTabs, replayListPath, null, null, null);
	}

    public static Intent getIntent(Context context, boolean hideTabs, String replayListPath, String showOverlay) {
            return getIntent(context, hideTabs, replayListPath, showOverlay, null, null);
    }

	/**
	 * Only non-empty strings are added as extras, so null or empty values leave the extra unset
	 * and the defaults in onCreate apply.
	 */
	public static Intent getIntent(Context context, boolean hideTabs, String replayListPath, String showOverlay, String gameId, String liveTitle) {
		Intent i = new Intent(context, HighlightActivity.class);
		i.putExtra(EXTRA_HIDE_TABS, hideTabs);

		if (!TextUtils.isEmpty(replayListPath))
			i.putExtra(HighlightActivity.EXTRA_REPLAY_PATH , replayListPath);

		if (!TextUtils.isEmpty(showOverlay))
			i.putExtra(HighlightActivity.EXTRA_SHOW_OVERLAY, showOverlay);

		if (!TextUtils.isEmpty(gameId))
			i.putExtra(HighlightActivity.EXTRA_GAME_ID, gameId);

		if (!TextUtils.isEmpty(liveTitle))
			i.putExtra("EXTRA TITLE", liveTitle);


		return i;
	}

	@Override
	protected boolean reportLocationParameters() {
		return true;
	}
	
	@Override
	protected boolean requestPositionFixWithLoad() {
		return false;
	}
	
	/**
	 * Returning true here goes with onClick, which handles taps on refreshButton by rerunning the
	 * venue check and forcing a reload.
	 */
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

}
