/*
 * Runs the home screen: a swipeable headline strip over a background photo, an optional alert
 * banner, and a tab bar whose tabs each host a list page in a ViewPager. Three DataSupportLoaders
 * feed it. The home loader builds HomeData, whose headline items become views in
 * processHeadlineItems. The waistband loader builds the tab set. The watch/listen loader fills a
 * dialog of watch and radio buttons opened from box-score buttons. Box-score headlines wait for
 * GameStatsCardData callbacks before the strip is rebuilt. Shared fields such as selectedTab,
 * homeData, gameDataMap and mHandler tie scroll tracking, timers and refreshes together, and
 * mContext and mHandler are only set from onAttach on.
 */
package com.belravel.nba.mobile.home.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.fragment.LoadingSupportFragment;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.model.Media;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.MediaSection;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.EdgeGlowRadioButtonListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.analytics.events.HomePageTabPageViewStartedEvent;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.calendar.events.VenueEvent;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.gamestats.soccer.SoccerStatsCardData;
import com.belravel.nba.mobile.home.Blur;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivityListener;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.HeadlineGame;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HeadlineLink;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.KeyDate;
import com.belravel.nba.mobile.home.data.OffseasonData;
import com.belravel.nba.mobile.home.data.WaistbandData;
import com.belravel.nba.mobile.home.data.WatchListenItem;
import com.belravel.nba.mobile.home.view.DraftHeadlineView;
import com.belravel.nba.mobile.http.CurrentGameRequest;
import com.belravel.nba.mobile.http.MediaRequest;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.ui.RedesignHeadlineScrollView;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * In charge of presenting the homescreen data objects to the user in BelraVel apps
 * feed cards and the header area.
 */
public class NBAHomeFragment
		extends LoadingSupportFragment
		implements		TabLayout.OnTabSelectedListener,
						GameStatsCache.GameStatsListener,
						YinzMenuActivity.InlineAdListener,
						View.OnClickListener,
						InlineAdsProvider,
						NBAHomeActivityListener
{

	private static final String TAG = "NBAHomeFragment";
	private PageControl mPagerIndicator;

	/**
	 * The ids of alerts already shown are kept as one comma-joined string under PREF_ALERTS in
	 * this private preferences file. loadAlertIds reads it and addAlertId appends to it.
	 */
	public final String PREFS_FILE_NAME = "Home activity shared preferences";
	public final String PREF_ALERTS = "Home activity preference previous alert ids";

	/**
	 * Set in onCreate from the context's inflater service, and used by every insert and render
	 * method that builds headline views.
	 */
	private LayoutInflater mLayoutInflater;

	private ThirdPartyAnalyticsInterface analyticsInterface;

	/**
	 * Public so the owning activity can reach it; OnModeSwitcherVisibilityChanged shows or hides
	 * it, and it becomes non-null only in onCreateView.
	 */
	public AppBarLayout mAppBarLayout;

    private RedesignHeadlineScrollView headlineScrollView;

	private TabLayout mTabLayout;
	/**
	 * Index of the headline page in view, not of the tab bar. A value of -1 means no page has been
	 * chosen yet, so the next populateHeadlineContent or processHeadlineItems takes HomeData's
	 * default headline index instead. The scroll callback, the autoscroll runnable and onResume
	 * all read or move it.
	 */
	private int selectedTab;
	/**
	 * Set in onCreate and cleared in processHeadlineItems the first time the strip is built, which
	 * triggers exactly one extra rebuild 500 ms later.
	 */
	boolean firstTimeShown = false;

	private View alertView, alert_go, alert_close, headlineAreaParent;
	private HomeData homeData;

	/**
	 * Number of headline pages that the autoscroll runnable wraps around. It is only set when
	 * there is more than one headline item.
	 */
	private int headlineScrollSize;
	private ViewPager listPager;

	/**
	 * Stats card data per game id, which is also the id of the headline item. populate and
	 * populateRefresh create or refresh entries, onGameStatsLoaded replaces them, and
	 * processHeadlineItems reads boxScoreData from the entry for each BOXSCORE item.
	 */
	public ConcurrentHashMap<String, GameStatsCardData> gameDataMap;
    /**
     * Box state last seen for each game id, recorded whenever a box-score view is inserted into
     * the strip.
     */
    private ConcurrentHashMap<String, BoxScoreData.BoxState>headlineBoxScoreState;

	private String tabViewKey;
	private HeadlineGameChangedListener mListener;
	private ArrayList<FilterBarTab> currentTabs;

	/**
	 * The radio item the user last tapped in the watch/listen dialog. The geo-check callbacks read
	 * it, and checkUpdatedLocationForRadio may swap it for a refreshed copy from
	 * watchListenButtonMap.
	 */
	private WatchListenItem requestedListenItem;

	/**
	 * Created in initLoaders; each dispatch and refresh subscribes to it again to update the
	 * loyalty "game is active" flag.
	 */
	private CurrentGameRequest currentGameRequest;
    private WaistbandData waistbandData;

    private Context mContext;

    /**
     * These numbers only tell the loader callbacks (loadWithNode, populate, populateRefresh) which
     * loader a result came from. Each value must stay distinct.
     */
    private static final int LOADER_TYPE_WATCH = 8;
	private static final int LOADER_TYPE_HOME = 1;
	private static final int LOADER_TYPE_WAISTBAND = 19;
    private DataSupportLoader homeLoader, waistbandLoader, watchListenLoader;

    /**
     * Path appended to the base URL by watchListenLoader. A headline button click sets it,
     * together with watchListenGameId, before loadWatchListen runs, so the loader builds its URL
     * from the tapped button.
     */
    private String watchListenPath = "";

	/**
	 * Autoscroll for the headline strip. It advances selectedTab and wraps from the last page back
	 * to page 0; with four pages the order is 0→1→2→3→0.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			DLog.v("Scroll", "executing autoscroll runnable");
			if (selectedTab == headlineScrollSize - 1)
				headlineScrollView.snapToChild(0);
			else
				headlineScrollView.snapToChild(++selectedTab);
			// Reposts itself every 10 s. The first post, 30000 ms, comes from
			// processHeadlineItems, and onDetach removes any pending run.
			mHandler.postDelayed(runnable, 10000);
		}
	};

    private ImageView backgroundImage;
	private ImageView unblurredBackgroundImage;

    private Handler mHandler;
	/**
	 * Interval of the background photo flip (featureImageFlip). It is used both for the first
	 * delay and for every repeat.
	 */
	private int delayMillis = 10000;

	/**
	 * Static switches shared by every instance of this fragment: autoscrolling of the headline is
	 * off unless set, and background photo flipping is on.
	 */
	public static boolean autoscrollHeadline = false;
	public static boolean flipFeatureImages = true;
	public static boolean MERGED_EVENT_LIST = true;


	/**
	 * Static hooks that app code can set. When one is non-null, the matching insert method uses
	 * its view instead of inflating the built-in layout, for every instance of this fragment.
	 */
	public static CustomizeHeadlineBoxScoreView customBoxScore = null;
	public static CustomizeHeadlineEventView customEvent = null;
	public static CustomizeHeadlineLinkView customLinkView = null;
	public static CustomizeHeadlineBlankView customBlankView = null;
	public static CustomizeHeadlineMediaView customMediaView = null;
	public static CustomizeHeadlineKeydatesView customKeydatesView = null;
	public static CustomizeDraftView customDraftView = null;
	public static boolean GAMES_INLINE_ADS_DISABLED = false;

	public static NBAHomeFragment newInstance() {
		return new NBAHomeFragment();
	}

    public NBAHomeFragment() {
    }

    @Override
    public void OnModeSwitcherVisibilityChanged(int newVisibility) {
    	if(newVisibility==View.VISIBLE || newVisibility == View.INVISIBLE || newVisibility == View.GONE) {
			if(mAppBarLayout !=null)
				mAppBarLayout.setVisibility(newVisibility);
		} else {
			Log.d(TAG, "Invalid visibility value");
		}

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gameDataMap = new ConcurrentHashMap<String, GameStatsCardData>();
        headlineBoxScoreState = new ConcurrentHashMap<>();

		// -1 makes the first headline build fall back to HomeData's default headline index.
		selectedTab = -1;
		firstTimeShown = true;

		// On a force-refresh event from the named "MODE_UPDATE_BUS", selectedTab is reset so the
		// rebuilt strip returns to its default page, and all loaders are dispatched again.
		// onDestroy ends this subscription.
		forceReloadSubscription = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ForceRefreshDataEvent.class, new Action1<ForceRefreshDataEvent>() {
			@Override
			public void call(ForceRefreshDataEvent event) {
				selectedTab = -1;
				dispatchLoaders();
			}
		});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_nbahome, container, false);

		mTabLayout = (TabLayout) v.findViewById(R.id.home_screen_tabs);
		headlineScrollView = (RedesignHeadlineScrollView) v.findViewById(R.id.redesign_headline_headline_scroll);
		headlineAreaParent = v.findViewById(R.id.headline_area_parent);
		alertView = v.findViewById(R.id.home_screen_alert);

		mPagerIndicator = (PageControl)v.findViewById(R.id.redesign_headline_headline_indicator);
		// Gives the page-indicator dots their headline look before any dot count is set in
		// populateHeadlineContent.
		mPagerIndicator.setHeadlineTheme();

		mAppBarLayout = (AppBarLayout) v.findViewById(R.id.appbar_layout);
		backgroundImage = (ImageView) v.findViewById(R.id.headline_scroll_background_image);
		unblurredBackgroundImage = (ImageView) v.findViewById(R.id.headline_scroll_background_image_unblurred);


		listPager = (ViewPager)v.findViewById(R.id.nba_homescreen_viewpager);

		mTabLayout.addOnTabSelectedListener(this);
		// Keeps two things in step with the scroll position: the alpha of the unblurred background
		// image while the user swipes between pages that differ in disableBlur, and selectedTab
		// once the strip comes to rest exactly on a page.
		headlineScrollView.setScrollUpdateListener(new RedesignHeadlineScrollView.ScrollUpdateListener()
		{
			float percentAlpha;
			@Override
			public void onScrollUpdate(int x, int y, float dx, float dy) {
				DLog.v("Scroll", "HeadlineScroll x:" + x + " y:" + y);
				DLog.v("Scroll", "selected tab on scroll update: " + selectedTab);

				int tab;                // Keep track of current tab that you're facing in the headline scroll
				int scrollXinTab;       // Offset along x-axis in terms of pixels for the calculated tab

				// Pixels scrolled into the current page. For example, with DISPLAY_WIDTH 1080 and
				// x 1350, scrollXinTab is 270.
				scrollXinTab = x % BaseConfig.DISPLAY_WIDTH;
				tab = selectedTab;

				// Mid-swipe, the target page is the neighbour in the scroll direction, clamped to
				// the first and last index. Exactly on a page boundary, the alpha is snapped to
				// fully shown (1.0) or hidden (0.0) by that page's disableBlur flag.
				if(scrollXinTab != 0) {
					DLog.v("ScrollDX", "dx = " + dx);
					if(dx < 0) {
						tab = Math.max(selectedTab - 1, 0);
					} else if(dx > 0) {
						tab = Math.min(selectedTab+ 1, homeData.headlineItems.size() - 1);
					}
				} else {
					percentAlpha = homeData.headlineItems.get(selectedTab).disableBlur ? 1.0F : 0.0F;
					unblurredBackgroundImage.setImageAlpha((int)(percentAlpha*255));
				}

				// The cross-fade only runs when the source and target pages differ in disableBlur.
				// Example: moving right (dx > 0) from page 1, which is blurred, to page 2, which
				// has disableBlur, with scrollXinTab 270 of 1080 gives alpha 0.25, so the image
				// alpha is 63 of 255. The same swipe in the other direction uses (1080 − 270) /
				// 1080.
				if(homeData.headlineItems.get(tab).disableBlur != homeData.headlineItems.get(selectedTab).disableBlur) {
					if(homeData.headlineItems.get(tab).disableBlur) {
						if(dx > 0) {
							percentAlpha = (float)scrollXinTab/(float)BaseConfig.DISPLAY_WIDTH;
						} else if(dx < 0 ) {
							percentAlpha = (float)(BaseConfig.DISPLAY_WIDTH - scrollXinTab)/(float)BaseConfig.DISPLAY_WIDTH;
						}
					} else {
						if(dx > 0) {
							percentAlpha = (float)(BaseConfig.DISPLAY_WIDTH - scrollXinTab)/(float)BaseConfig.DISPLAY_WIDTH;
						} else if(dx < 0) {
							percentAlpha = (float)scrollXinTab/(float)BaseConfig.DISPLAY_WIDTH;
						}
					}
					DLog.v("Scroll", "Scrolling from " + selectedTab + " to " + tab + " with alpha = " + percentAlpha);
					unblurredBackgroundImage.setImageAlpha((int)(percentAlpha * 255));
				}
				// The first callback after a reset is skipped (scrollReset), because reset() moves
				// the strip itself. headlineWidth stays 0 until the layout pass has measured the
				// area, so no page is tracked before then.
				if (!scrollReset && headlineWidth != 0) {
					if (x % headlineWidth == 0) {
						// Page index from the exact offset. For example, with headlineWidth 1080
						// and x 2160, the strip rests on page 2.
						selectedTab = x/headlineWidth;
						DLog.v("Scroll", "selectedTab in scroll callback: " + selectedTab);
						mPagerIndicator.setSelected(selectedTab);

						if(mListener != null && homeData != null) {
							if(homeData.containsHeadlineItems()) {
								String gameID = homeData.headlineItems.get(selectedTab).id;
								mListener.onHeadlineGameFocusedChanged(gameID);
								if (mContext != null){
									// When the app customization asks for it and the focused
									// headline is an event, that event's image replaces the
									// background photo.
									if (((YinzActivity)getActivity()).getAppCustomizations().useEventHeadlineImageAsBackground()) {
										if (homeData.events.containsKey(gameID)) {
											if (backgroundImage != null) {
												Picasso.get().load(homeData.events.get(gameID).image_url).into(backgroundImage);
											}
										}
									}
								}
							} else {
								// With no headline items flagged by containsHeadlineItems, the
								// listener still receives the id at the same index.
								int gameIndex = selectedTab;
								mListener.onHeadlineGameFocusedChanged(homeData.headlineItems.get(gameIndex).id);
							}
						}
					}
				}
				// Cleared on every callback, so only a single callback after each reset is
				// ignored.
				scrollReset = false;
			}
		});


		// One-shot measurement. Once laid out, the activity gets app-bar offset updates and the
		// headline height, and the headline width/height used by the scroll callback are stored.
		// The listener then removes itself so this runs once.
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (getActivity() != null) {
					if(getActivity() instanceof NBAHomeActivity){
						NBAHomeActivity activity = (NBAHomeActivity) getActivity();
						mAppBarLayout.addOnOffsetChangedListener(activity);
						activity.setHeadlineHeight(headlineAreaParent.getHeight());
						DLog.v("HeadlineHeight Set", true);
					}
				}
				headlineWidth = headlineAreaParent.getWidth();
				headlineHeight = headlineAreaParent.getHeight();
				removeOnGlobalLayoutListener(v, this);
			}
		});
		return v;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /*
        Receives the waistband data and sets up the tabs.
     */
    private void setUpFilterBarAndLists(WaistbandData waistbandData) {
        // Tabs are built first, then coloured. In a YinzMenuActivity the title bar then takes the
        // waistband's colors and dynamic data and is shown or hidden as the waistband says.
        setUpFilterBarAndLists(waistbandData.cardTabs);
        applyTabStyling(waistbandData);
        if (getActivity() instanceof YinzMenuActivity) {
            YinzMenuActivity activity = (YinzMenuActivity) getActivity();
            activity.applyTitlebarStyling(waistbandData.getTitlebarBackgroundColor(activity),
                    waistbandData.getTitlebarTextColor(activity),
                    waistbandData.getDynamicTitleBarData());
            if (waistbandData.showTitlebar()) {
                activity.showTitlebar();
            } else {
                activity.hideTitlebar();
            }
        }
    }

    /**
     * Rebuilds the pager and tab bar for the given tabs. It keeps the previously selected position
     * when it is still in range, and ends on the tab the data marks as default. A null list leaves
     * everything unchanged.
     */
    private void setUpFilterBarAndLists(ArrayList<FilterBarTab> tabs) {
        if (tabs == null)
            return;

        currentTabs = tabs;
        // Read before the adapter is replaced, because setupWithViewPager rebuilds the tabs.
        int selectedTab = mTabLayout.getSelectedTabPosition();
        // bail out if the adapter can't be set up
		try {
			// If the child fragment manager cannot take a new adapter, the method returns here,
			// before any tab changes, and the old tabs stay.
			listPager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), tabs));
		}
		catch (IllegalStateException|NullPointerException e) {
			return;
		}
		listPager.setOffscreenPageLimit(getResources().getInteger(R.integer.home_offscreen_page_limit ));
		mTabLayout.setupWithViewPager(listPager);

		// Each tab carries its FilterBarTab as a tag, which onTabSelected and onTabUnselected
		// read. This loop assumes one tab per entry in tabs.
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			mTabLayout.getTabAt(i).setTag(tabs.get(i));
			mTabLayout.getTabAt(i).setContentDescription(tabs.get(i).accessibilityText);
		}

        mTabLayout.addOnTabSelectedListener(this);

        TabLayout.Tab tab;
        // An out-of-range previous position falls back to the first tab. For example, position 3
        // with only two new tabs selects tab 0.
        if (selectedTab < 0 || selectedTab >= mTabLayout.getTabCount())
            tab = mTabLayout.getTabAt(0);
        else
            tab = mTabLayout.getTabAt(selectedTab);

        if(tab != null)
        {
	        // TabLayout sends a select on an already-selected tab to onTabReselected, which is
	        // empty here. So onTabSelected is called directly to make sure the tab is registered
	        // and tracked after a rebuild.
	        RxBus.getInstance().post(new HomePageTabPageViewStartedEvent(currentTabs.get(tab.getPosition()), analyticsKeyFragView) );
	        tab.select();
            this.onTabSelected(tab);
        }

        // A single tab, such as the media-only fallback from the waistband loader's serverError,
        // hides the tab bar.
        mTabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE: View.GONE);
        // find the default fragment.
        for (int i = 0; i < this.currentTabs.size(); i++) {
            if (this.currentTabs.get(i).isDefault) {
	            // Runs after the selection above, so a tab flagged isDefault decides which page
	            // the pager shows.
	            listPager.setCurrentItem(i);
                break;
            }
        }
    }

	@Override
	public void onPause()
	{
		// Closes the tab page view that onTabSelected registered with the activity before the
		// fragment pauses.
		if(getActivity() != null)
			((YinzActivity)getActivity()).forceEndTabView();
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the subscription made in onCreate.
		if(this.forceReloadSubscription != null && !forceReloadSubscription.isUnsubscribed())
			forceReloadSubscription.unsubscribe();
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab)
	{
		DLog.v("onTabSelected");
		// Clears the analytics visible set before the newly selected tab reports its views.
		AnalyticsManager.resetVisibleSet();

        // Tabs without a FilterBarTab tag, such as those present before the waistband loads, are
        // ignored.
        if (! (tab.getTag() instanceof FilterBarTab)) {
            return;
        }

        FilterBarTab currentTab = null;
        if (tab.getTag() instanceof FilterBarTab) {
            currentTab = (FilterBarTab) tab.getTag();
        } else if (this.currentTabs != null && this.currentTabs.size() > 0 && tab.getPosition() < this.currentTabs.size()) {
            currentTab = this.currentTabs.get(tab.getPosition());
        }

		if(currentTab == null)
			return;

        // update registered tab page view key in this YinzActivity
	    if(getActivity() != null)
		    ((YinzActivity) getActivity()).registerTabChange(HomeData.ListType.getServerString(currentTab.list_type) + "|" + currentTab.title);

        // notify interested views that a tab was selected.
        RxBus.getInstance().post(new HomePageTabPageViewStartedEvent(currentTab, getAnalyticsKeyFragView()));


        // track with third party analytics depending on the tab type that is currently selected
        switch (currentTab.list_type) {
            case CARDS:
            case EVENTS:
                if (analyticsInterface != null) {
                    analyticsInterface.trackEvent("featured:home");
                }
                break;
            case SCHEDULE:
            case SCORES:
                if (analyticsInterface != null) {
                    analyticsInterface.trackEvent("scores:home");
                }
                break;
            case MEDIA:
                if (analyticsInterface != null) {
                    analyticsInterface.trackEvent("news:home");
                }
                break;
        }
    }

    private void applyTabStyling(WaistbandData waistband) {
        if (mContext != null) {
            mTabLayout.setBackgroundColor(waistband.getTabBGColor(mContext));
            mTabLayout.setSelectedTabIndicatorColor(waistband.getTabIndicatorColor(mContext));
            mTabLayout.setTabTextColors(waistband.getUnselectedTabTextColor(mContext),
                    waistband.getSelectedTabTextColor(mContext));
        }
    }

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{
		// Posts the same page-view event type for the tab being left, so listeners see both ends
		// of a tab switch.
		if(tab.getTag() instanceof FilterBarTab) {
			FilterBarTab currentTab = (FilterBarTab)tab.getTag();
			RxBus.getInstance().post(new HomePageTabPageViewStartedEvent(currentTab, getAnalyticsKeyFragView()) );
		}
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab){}

	@Override
	protected void initLoaders() {
		super.initLoaders();
		DLog.v("InitLoaders", "Calling initLoaders");

        // Home data loader
		(homeLoader = new DataSupportLoader(LOADER_TYPE_HOME, this) {
			@Override
			protected boolean cannedEnabled() {
				// Canned data is used only when the fragment provides a non-zero canned loading
				// id.
				return getCannedLoadingId() != 0;
			}

			@Override
			protected boolean usesSimpleRefresh() { return false; }

			@Override
			protected boolean loadRequired() { return true; }

			@Override
			protected String getLoadingId() {
				return null;
			}

			@Override
			protected int  getLoadingPath() {
				// The home loader loads from a path resource and has no loading id.
				return R.string.LOADING_PATH_HOME;
			}

		}).reportLocationParameters(true);

		// Starts the background-photo fetch alongside the loaders.
		loadFeatureImageUrls();

        (watchListenLoader = new DataSupportLoader(LOADER_TYPE_WATCH, this) {

			@Override
			protected String getLoadingUrl() {
				// Built on each load, so it picks up the watchListenPath set by the tapped
				// headline button.
				return Config.getBaseUrl() + watchListenPath;
			}

			@Override
			protected String getLoadingId() {
				return watchListenGameId;
			}

		}).reportLocationParameters(true);

		currentGameRequest = new CurrentGameRequest(getContext());

        // our waistband (nav bar) load is independent of the rest of the home data
        (waistbandLoader = new DataSupportLoader(LOADER_TYPE_WAISTBAND, this) {
            @Override
            protected String getLoadingUrl() {
                // Sets the segmentation header on every URL build, so a token obtained after
                // startup is sent on the next load. With no token the header is still sent, with
                // an empty value.
                HashMap<String, String> extra = new HashMap<>(1);
                SegmentationToken token = BelravelAccountManager.getSegmentationToken();
                if(token!=null) {
                    extra.put("X-BelraVel-Segmentation-Token", BelravelAccountManager.getSegmentationToken().getToken());
                } else {
					extra.put("X-BelraVel-Segmentation-Token", "");
                }
                waistbandLoader.setAdditionalHeader(extra);
				// In the hidden preview mode, "/preview" is appended to the waistband path.
				return Config.getCardsBaseUrl() + NBAHomeFragment.this.getString(R.string.LOADING_PATH_HOME_WAISTBAND) + ( HiddenSettingsActivity.isInPreviewMode? "/preview" : "");
            }

            @Override
            protected void serverError(Connection con, boolean nonFatal, boolean is404){
                // on a server error, default to displaying just the media tab
                ArrayList<FilterBarTab> tabs = new ArrayList<FilterBarTab>();
                tabs.add(new FilterBarTab(HomeData.ListType.MEDIA));
                setUpFilterBarAndLists(tabs);
            }
		    @Override
			protected boolean loadRequired() {return true;}

			@Override
			protected boolean usesSimpleRefresh() { return false; }

		}).reportLocationParameters(true);
	}

	private HeadlinePhotoData mPhotoData;

	/**
	 * Fetches the background photo list on an AsyncTask. A failed request or unparsable body
	 * yields an empty HeadlinePhotoData, which loadHeadlineImage then skips because its size is 0.
	 */
	private void loadFeatureImageUrls() {
		new AsyncTask<Void,Void,HeadlinePhotoData>() {
			String url;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Without a context there is no base URL to build, so the task is cancelled before
				// doInBackground.
				if(mContext != null)
					url = mContext.getResources().getString(R.string.config_base_url) + getResources().getString(R.string.LOADING_PATH_FEATURE_IMAGES);
				else
					cancel(true);
			}

			@Override
			protected HeadlinePhotoData doInBackground(Void... voids) {
				Connection con = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
				if(con.successfulResponse()) {
					Node node = NodeFactory.nodeFromBytes(con.data);
					if(node == null)
						node = new Node();
					return new HeadlinePhotoData(node);
				}
				else
					return new HeadlinePhotoData(new Node());
			}

			@Override
			protected void onPostExecute(HeadlinePhotoData headlinePhotoData) {
				super.onPostExecute(headlinePhotoData);
				// Kept so onAttach can reapply the photo after the fragment is attached again.
				mPhotoData = headlinePhotoData;
				loadHeadlineImage(headlinePhotoData);
			}
		}.execute();
	}

	private void loadHeadlineImage(HeadlinePhotoData headlinePhotoData) {
		// Skipped for null or empty photo data and when the fragment is detached. Otherwise the
		// data is stored for the flip runnable and the next photo is drawn.
		if(headlinePhotoData != null && headlinePhotoData.size() > 0 && mContext != null) {
			headlinePhotos = headlinePhotoData;
			String imgUrl = headlinePhotoData.nextPhoto().url;
			// A positive blurRadius draws the photo blurred; zero or less draws it unchanged.
			if(headlinePhotos.blurRadius > 0) {
				Picasso.get().load(imgUrl)
						.transform(new GaussianBlurImage(headlinePhotos.blurRadius))
						.into(backgroundImage);
			} else {
				Picasso.get().load(imgUrl)
						.into(backgroundImage);
			}

			// In this configuration the same photo also fills the unblurred layer that the scroll
			// callback fades in.
			if(Config.isAFLApp()) {
				Picasso.get().load(imgUrl).into(unblurredBackgroundImage);
			}
		}
	}



	// Picasso
	private class GaussianBlurImage implements Transformation {
		private int radius;

		/**
		 * The radius is capped at 25; for example, 40 becomes 25.
		 */
		public GaussianBlurImage(int radius) {
			this.radius = Math.min(radius, 25);
		}
		@Override
		public Bitmap transform(final Bitmap source) {
			Bitmap newBitmap;
			try {
				// If blurring throws, the source bitmap is returned untouched so the image still
				// loads.
				newBitmap = Blur.fastblur(mContext, source, radius);
			} catch (Exception e) {
				Log.e("GBLUR", "exception blurring with radius " + radius, e);
				return source;
			}
			// Picasso's transformation contract: when a new bitmap is returned, the source must be
			// recycled by the transformation.
			if (newBitmap != source) {
				source.recycle();
			}
			return newBitmap;
		}

		@Override
		public String key() {return "blur()";}
	}

	@Override
	protected void dispatchLoaders()
	{
		// Loads both data sources without forcing a refresh, then re-checks the current game so
		// the loyalty manager knows whether a game is live.
		super.dispatchLoaders();
		DLog.v("Refresh", "Calling dispatchLoaders");

        if (homeLoader != null) {
			homeLoader.dispatchLoad(false);
		}

		if (waistbandLoader != null) {
			waistbandLoader.dispatchLoad(false);
		}

		if(this.currentGameRequest != null)
			mSubscriptions.add(currentGameRequest.call().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BoxScoreData>() {
				@Override
				public void onCompleted() {
					mSubscriptions.remove(this);
				}

				@Override
				public void onError(Throwable e) {
					// handle error
					LegacyLoyaltyManager.setGameIsActive(false);
				}

				@Override
				public void onNext(BoxScoreData boxScoreData) {
					// A game counts as active only when the box state is CURRENT; onError marks it
					// inactive.
					LegacyLoyaltyManager.setGameIsActive(boxScoreData.box_state==BoxScoreData.BoxState.CURRENT);
				}
			}));

	}

	public void manuallyRefresh(){
		// Public entry that runs the same refresh path as a user-requested refresh.
		dispatchLoadersRefresh(false);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean wasRefreshRequested) {
		super.dispatchLoadersRefresh(wasRefreshRequested);
		DLog.v("Refresh|AutoUpdate|Scroll", "Calling dispatchLoadersRefresh");

		// The loading flag is set before and cleared right after the two refresh calls. The loader
		// refresh calls start the loads; results arrive later through loadRefreshWithNode and
		// populateRefresh.
		if(getActivity() != null) {
			((NBAHomeActivity)getActivity()).setLoading(true);

	        if(homeLoader != null) {
		        homeLoader.refresh(true);
	        }

	        if(waistbandLoader != null)
	        	waistbandLoader.refresh(true);

	        ((NBAHomeActivity)getActivity()).setLoading(false);
		}

        if(this.currentGameRequest != null)
	        mSubscriptions.add(currentGameRequest.call().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BoxScoreData>() {
		        @Override
		        public void onCompleted() {
			        mSubscriptions.remove(this);
		        }

		        @Override
		        public void onError(Throwable e) {
			        // handle error
					LegacyLoyaltyManager.setGameIsActive(false);
		        }

		        @Override
		        public void onNext(BoxScoreData boxScoreData) {
			        LegacyLoyaltyManager.setGameIsActive(boxScoreData.box_state==BoxScoreData.BoxState.CURRENT);
		        }
	        }));
	}

	@Override
	protected void loadWithNode(int type, final Node node) {
        DLog.v("Loaders", "Calling loadwithNode()");

        // The optional YinzNode child carries the InVenue flag, which is applied for every loader
        // type.
        if(node.hasChildWithName("YinzNode"))
			GeoFencedVenueActivity.setInVenue(node.getChildWithName("YinzNode").getBooleanAttributeWithName("InVenue"));

		switch (type) {
			case LOADER_TYPE_HOME: {
				DLog.v("Refresh", "loadWithNode for Home Data");
				// Replaces the previous HomeData outright; populate then builds views from it.
				homeData = new HomeData(node);
				if(getActivity() != null)
				{
					((NBAHomeActivity) getActivity()).setHomeData(homeData);
				}
				LegacyLoyaltyManager.setGameday(homeData.isGameday);
				LegacyLoyaltyManager.setGameIsActive(homeData.state == HomeData.HomeState.CURRENT);

                break;
			}
            case LOADER_TYPE_WAISTBAND:
                if (getActivity() == null)
                    break;
                // runOnUiThread runs the block at once when already on the UI thread and posts it
                // otherwise, since setUpFilterBarAndLists touches views.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mContext is cleared in onDetach, so a null here means the fragment has
                        // left its activity and the tabs are not built.
                        if (mContext == null)
                            return; // fragment is detached
                        waistbandData = new WaistbandData(node);

                        setUpFilterBarAndLists(waistbandData);
                    }
                });
                break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(selectedTab != -1){
			mPagerIndicator.setSelected(selectedTab);
		}

		// re-report the currently selected tab, if the view has been initiated
		if(mTabLayout != null) {
			TabLayout.Tab currentTab = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
			if(currentTab != null)
			 this.onTabSelected(currentTab);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Sizes the headline area from the screen width. Example: a 1080 px wide phone uses 0.70,
		// giving 756 px; a 1920 px wide tablet uses 0.4479166…, giving 860 px.
		super.onActivityCreated(savedInstanceState);

        double ratio = BaseConfig.isTabletApp ? 0.4479166666666667 : .70;
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Point screenShape = new Point();
        display.getSize(screenShape);

        int width = screenShape.x;
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, (int) (width * ratio));
        headlineAreaParent.setLayoutParams(params);

		int headlineImageHeight = (int) (ratio * width);
		Log.d("headlineImageHeight: ", "" + String.valueOf(headlineImageHeight));
	}

	@Override
	protected void populate(int type) {
		super.populate(type);
        DLog.v("Loaders", "Calling populate for type: " + type);

        HomeData data = null;
		switch (type) {
			case LOADER_TYPE_HOME:
			{
				data = homeData;
				if(data == null)
					return;

				if (getActivity() != null) {
					// When the home data enables its DMA node, the activity's scheduler is started
					// with it.
					if(data.dmaNode.isEnabled)
						((NBAHomeActivity) getActivity()).callDMAScheduler(data);
				}

				int boxScoreItems = 0;
				// The card data receives this fragment as its GameStatsListener. Existing cards
				// are refreshed rather than rebuilt, and new cards are only created while
				// attached, because they need the Application.
				for(HeadlineItem item : data.headlineItems) {
					if(item.type == HeadlineItemType.BOXSCORE) {
						boxScoreItems++;
						if (gameDataMap.containsKey(item.id)) {
							gameDataMap.get(item.id).refresh();
						} else {
							if(mContext != null && getActivity() != null)
								gameDataMap.put(item.id, getGameStatsCard(item));
						}
					}
				}
				if(boxScoreItems == 0)
				populateHeadlineContent();
				break;
			}
		}

		// The open-app loyalty action is reported once per fragment instance, on the first
		// populate while attached.
		if(!reported_app_visit && getActivity() != null) {
			reported_app_visit = true;

			DLog.d("LOYALTY", "Report ACTION_OPEN_APP");
			RxBus.getNamedInstance("LOYALTY_BUS").post(new LoyaltyReportEvent(RequirementAction.ACTION_OPEN_APP));
		}
   }

	/**
	 * Also records the id on a first check. So a one-time alert reports false once, is stored, and
	 * reports true from then on. loadAlertIds must run first because addAlertId appends to the
	 * alerts string it loads.
	 */
	private boolean alertHasBeenShown(String currentAlert) {
		loadAlertIds();
		boolean result = previous_alerts.contains(currentAlert);

		if(!result)
			addAlertId(currentAlert);

		return result;
	}

	private String alerts;
	private ArrayList<String> previous_alerts;
	private boolean reported_app_visit;
	/**
	 * Needs mContext, so it must only run while attached.
	 */
	private void loadAlertIds() {
		alerts = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString(PREF_ALERTS, "");
		previous_alerts = Tokenizer.tokenizeString(alerts);
	}

	/**
	 * Appends with a comma separator. For example, stored "a1" plus "a2" becomes "a1,a2"; with
	 * nothing stored the result is just "a2".
	 */
	private void addAlertId(String currentAlert) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if(alerts.length() > 0)
			alerts += ",";
		alerts += currentAlert;
		editor.putString(PREF_ALERTS, alerts);
		// commit writes synchronously, so the id is saved before the alert is drawn.
		editor.commit();
	}

	private HomeAlert current_alert;
	/**
	 * Only the first alert in the home data is considered. It is shown when it is not one-time or
	 * has not been shown before, and the user has not closed it in this fragment. While it shows,
	 * the alert replaces the headline strip and dots.
	 */
	private void checkAlerts() {
		if(homeData.alerts.size() > 0){

			current_alert = homeData.alerts.get(0);
			// Short-circuit order matters: for alerts that are not one-time, alertHasBeenShown is
			// never called, so their ids are never stored.
			if((!current_alert.one_time || !alertHasBeenShown(current_alert.id)) && !alertDismissed) {
				((TextView)alertView.findViewById(R.id.nba_home_alert_text)).setText(current_alert.text);

				alert_close = alertView.findViewById(R.id.nba_home_alert_dismiss_button);
				alert_close.setOnClickListener(this);
				alert_go = alertView.findViewById(R.id.nba_home_alert_open_button);
				alert_go.setOnClickListener(this);
				alert_go.setVisibility(current_alert.hasUrl ? View.VISIBLE : View.GONE);
				alertView.setVisibility(View.VISIBLE);
				headlineScrollView.setVisibility(View.GONE);
                headlineAreaParent.setVisibility(View.VISIBLE);
				mPagerIndicator.setVisibility(View.GONE);
			} else {
                mPagerIndicator.setVisibility(View.VISIBLE);
			}
		}
		// Re-applied on every call, because processHeadlineItems makes the strip visible again on
		// each rebuild.
		if(alertShowing()) {
			alertView.setVisibility(View.VISIBLE);
			headlineScrollView.setVisibility(View.GONE);
			mPagerIndicator.setVisibility(View.GONE);
		}
	}

	private boolean alertShowing() {
		return alertView != null && alertView.getVisibility() == View.VISIBLE;
	}

	private boolean alertDismissed;
	@Override
	protected void populateRefresh(int type){
		super.populateRefresh(type);
		DLog.v("Loaders", "Calling populateRefresh");
		switch(type) {
			case LOADER_TYPE_HOME : {
				HomeData data = homeData;
				if(data == null)
					return;
				for (HeadlineItem item : data.headlineItems) {
					if(item.type == HeadlineItemType.BOXSCORE){
						if (gameDataMap.containsKey(item.id))
							gameDataMap.get(item.id).refresh();
						else {
							if(mContext != null && getActivity() != null)
								gameDataMap.put(item.id, getGameStatsCard(item));
						}
					}
				}
				// Swap out draft data in homedata drafts if homedata is available
				refreshDraftView();

				break;
			}
		}
	}

	/**
	 * Repopulates any draft view already in the strip with the new draft data. It does nothing if
	 * there is no data or the strip is still empty.
	 */
	private void refreshDraftView() {
        HomeData data = homeData;
        if(data == null || data.draftData == null)
            return;

        if(headlineScrollView.getChildCount() == 0)
            return;

        // The strip holds one horizontal LinearLayout, added in processHeadlineItems, whose
        // children are the headline pages.
        ViewGroup listItem = (ViewGroup) headlineScrollView.getChildAt(0);

        for(int i = 0; i < listItem.getChildCount(); i++){
            View section = listItem.getChildAt(i);
            if (section instanceof DraftHeadlineView) {
                ((DraftHeadlineView) section).populate(homeData.draftData);
            }
        }
    }

	/**
	 * The app's own league check wins over the item's league. For example, in an app where
	 * Config.isNFLApp() is true, every item gets football card data. Items that match no branch
	 * get basketball card data.
	 */
	private GameStatsCardData getGameStatsCard(HeadlineItem item){
		if(Config.isNFLApp() || item.leagueParam.equals("NFL"))
			return new FootballStatsCardData(item.id, getActivity().getApplication(), this);
		else if(Config.isNHLApp() || Config.isAHLApp() || item.leagueParam.equals("NHL") || item.leagueParam.equals("AHL"))
			return new HockeyStatsCardData(item.id, getActivity().getApplication(), this, item.leagueParam);
		else if(Config.isMLSApp() || item.leagueParam.equals("MLS"))
			return new SoccerStatsCardData(item.id, getActivity().getApplication(), this);
		else
			return new BasketballStatsCardData(item.id, getActivity().getApplication(), this);
	}

	@Override
	protected void loadRefreshWithNode(int type, Node node) {
        DLog.v("Loaders", "Calling loadRefreshWithNode");

        if(node.hasChildWithName("YinzNode"))
			GeoFencedVenueActivity.setInVenue(node.getChildWithName("YinzNode").getBooleanAttributeWithName("InVenue"));

        switch (type) {
			case LOADER_TYPE_HOME: {
                DLog.v("Refresh", "loadRefreshWithNode for Home Data");
                homeData = new HomeData(node);
				if(getActivity() != null) {
					((NBAHomeActivity) getActivity()).setHomeData(homeData);
				}
				LegacyLoyaltyManager.setGameday(homeData.isGameday);
				LegacyLoyaltyManager.setGameIsActive(homeData.state == HomeData.HomeState.CURRENT);
				break;
			}

        }
	}

	@Override
	protected void loadRefreshWithJSON(int type, final String result)
	{
	}

	@Override
	public boolean isLoading() {
		return homeLoader.isLoading();
	}

	@Override
	public String getAnalyticsKeyFragLoad()
	{
		return analyticsKeyFragLoad;
	}

    /**
     * Rebuilds the headline strip from homeData. It then restores the page position, dot count and
     * focused game, starts the photo flip once, and re-applies the alert state.
     */
    private void populateHeadlineContent() {
        headlineScrollView.removeAllViews();

        processHeadlineItems();

		int headlineIndex = homeData.getDefaultHeadlineIndex();

		// selectedTab survives rebuilds, so refreshes keep the page the user was on. Only -1 falls
		// back to the default index.
		if(selectedTab == -1) {
			selectedTab = headlineIndex;
			DLog.v("Scroll", "PopulateHeadlineContent: Found selectedTab == -1 and Setting selected tab to default" +
					" tab and setting headline position to : " + selectedTab);
		}

		// Set before reset() so the scroll callback that reset triggers does not overwrite
		// selectedTab.
		scrollReset = true;
        headlineScrollView.reset(homeData.headlineItems.size(), selectedTab);
		// Dots are sized from HomeData's page count, whereas processHeadlineItems sizes them from
		// the item count.
		mPagerIndicator.setNumberOfDots(homeData.getHeadlinePageCount());
        mPagerIndicator.setSelected(selectedTab);

        // indicate that the headline game changed on the first pass
        if (mListener != null && homeData != null) {
            if (homeData.containsHeadlineItems()) {
	            // Falls back to item 0 when the saved index is past the end. For example, with
	            // selectedTab 4 and only three items, item 0 is reported.
	            int headlineItemIndex = (homeData.headlineItems.size() > 0 && homeData.headlineItems.size()-1 >= selectedTab) ? selectedTab : 0;
	            mListener.onHeadlineGameFocusedChanged(homeData.headlineItems.get(headlineItemIndex).id);
            } else if (homeData.getHeadlineGames() != null && homeData.getHeadlineGames().size() > 0) {
                // Used when HomeData offers headline games instead of flagged headline items.
                HeadlineGame game = (HeadlineGame) homeData.getHeadlineGames().get(selectedTab);
                mListener.onHeadlineGameFocusedChanged(game.getGameId());
            }
        }

		// The flag keeps repeated rebuilds from stacking extra flip runnables; onDetach clears it
		// so a later attach can schedule one again.
		if (flipFeatureImages && !flipFeatureRunnableAdded) {
			Log.i("jjhdebug", "added feature image flip runnable");
			mHandler.removeCallbacks(featureImageFlip);
			mHandler.postDelayed(featureImageFlip, delayMillis);
			flipFeatureRunnableAdded = true;
		}

        checkAlerts();
    }

    /**
     * Adds a box-score page when the data and its state are present, and records the state per
     * game id. Without a custom hook, it draws the logos and fills the layout by state: FINAL,
     * PREVIEW or CURRENT.
     */
    private void insertBoxScoreView(LinearLayout listItem, BoxScoreData data) {

		if(data != null && data.box_state != null) {
			View boxScore;
			if(customBoxScore != null) {
				boxScore = customBoxScore.getView(listItem, data, homeData);
				boxScore.setOnClickListener(this);
				// The BoxScoreData tag is what onClick uses to open the deep link or the stats
				// screen.
				boxScore.setTag(data);

				if(headlineBoxScoreState.containsKey(data.gameId)){
					headlineBoxScoreState.remove(data.gameId);
				}
				headlineBoxScoreState.put(data.gameId, data.box_state);
			}
			else {
				boxScore = mLayoutInflater.inflate(R.layout.home_screen_score, listItem, false);
				boxScore.setClickable(true);
				boxScore.setOnClickListener(this);
				boxScore.setTag(data);

				if(headlineBoxScoreState.containsKey(data.gameId)){
					headlineBoxScoreState.remove(data.gameId);
				}
				headlineBoxScoreState.put(data.gameId, data.box_state);


				ImageView homeLogo, awayLogo;
				// In this configuration the image views are swapped, so the away team's logo lands
				// in the view with the home id, and vice versa; the render methods swap scores the
				// same way.
				if (Config.isAFLApp()) {
					awayLogo = (ImageView) boxScore.findViewById(R.id.home_screen_home_logo);
					homeLogo = (ImageView) boxScore.findViewById(R.id.home_screen_away_logo);
				} else {
					homeLogo = ((ImageView) boxScore.findViewById(R.id.home_screen_home_logo));
					awayLogo = (ImageView) boxScore.findViewById(R.id.home_screen_away_logo);
				}
				Picasso.get().load(LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK)).into(awayLogo);
				Picasso.get().load(LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK)).into(homeLogo);

				switch (data.box_state) {
					case FINAL:
						renderFinalView(boxScore, data);
						break;
					case PREVIEW:
						renderPreviewView(boxScore, data);
						break;
					case CURRENT:
						renderCurrentView(boxScore, data);
						break;
				}
			}
			listItem.addView(boxScore);
		}
	}
	    /* Creates a frame that will hold the game content */
    private void processHeadlineItems() {
        if (mContext != null) {
        if(homeData.headlineItems != null && homeData.headlineItems.size() > 0) {
			headlineAreaParent.setVisibility(View.VISIBLE);


            LinearLayout listItem = new LinearLayout(mContext);
            listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            listItem.setOrientation(LinearLayout.HORIZONTAL);

            HeadlineItem item;

            for (int i=0; i < homeData.headlineItems.size(); i++){

                item = homeData.headlineItems.get(i);
				DLog.v("HEADLINE", " item type: " + item.type);
                // Items with a null type are skipped.
                if(item.type == null)
                    continue;

                switch(item.type) {
                    case BOXSCORE:
                        // Relies on populate having created a gameDataMap entry for this id;
                        // insertBoxScoreView skips the page if the stats are not loaded yet.
                        insertBoxScoreView(listItem, gameDataMap.get(item.id).boxScoreData);
                        break;
                    case HEADLINELINK:
                        insertHeadlineLinkView(listItem, homeData.getHeadlineLink(item.id));
                        break;
                    case EVENT:
                        insertEventHeadlineView(listItem, homeData.events.get(item.id));
                        break;
                    case MEDIA:
                        insertHeadlineMediaView(listItem, item);
                        break;
                    case BLANK:
                        // Blank pages show a peek of the titles of the neighbouring items; at
                        // either end of the list the missing neighbour is null and that side is
                        // hidden.
                        HeadlineItem leftItem = null, rightItem = null;
                        if (i > 0)
                            leftItem =  homeData.headlineItems.get(i - 1);
                        if (i < homeData.headlineItems.size() - 1)
                            rightItem = homeData.headlineItems.get(i + 1);

                        insertHeadlineSpaceView(listItem, item, leftItem, rightItem);
                        // A blank page with disableBlur swaps the blurred background for the
                        // unblurred one.
                        if(item.disableBlur){
							backgroundImage.setVisibility(View.GONE);
							unblurredBackgroundImage.setVisibility(View.VISIBLE);
						}

						if(homeData!=null && homeData.alerts != null) {
							if(homeData.alerts.size() == 0){
								backgroundImage.setVisibility(View.VISIBLE);
							}
						}
                        break;
                    case KEYDATES:
                        insertOffseasonDatesView(listItem, homeData.offseasonData);
                        break;
					case DRAFT:
						insertHeadlineDraftView(listItem, homeData);
						break;
					case WEBSITE:
						insertHeadlineWebView(listItem, item);
						break;
                }

            }


			headlineScrollView.addView(listItem);
			headlineScrollView.setVisibility(View.VISIBLE);
			// The first build schedules one full rebuild 500 ms later; the flag is cleared first
			// so that rebuild does not schedule another.
			if(firstTimeShown) {
				firstTimeShown = false;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						populateHeadlineContent();
					}
				}, 500);
			}

			if(selectedTab == -1) {
				selectedTab = homeData.getDefaultHeadlineIndex();
				DLog.v("Scroll", "PopulateHeadlineItems: Found selectedTab == -1 and Setting selected tab to default" +
						" tab and setting headline position to : " + selectedTab);
			}

			scrollReset = true;

			// With a single item there is nothing to page, so reset, dots and autoscroll are
			// skipped and the dots are hidden.
			if (homeData.headlineItems.size() > 1) {
	            headlineScrollView.reset(homeData.headlineItems.size(), selectedTab);
                mPagerIndicator.setVisibility(View.VISIBLE);
				mPagerIndicator.setNumberOfDots(homeData.headlineItems.size());
                mPagerIndicator.setSelected(selectedTab);
                headlineScrollSize = homeData.headlineItems.size();
	            // The first autoscroll tick waits 30 s; any earlier pending tick is removed first
	            // so rebuilds do not stack runnables.
	            if (autoscrollHeadline) {
	                mHandler.removeCallbacks(runnable);
	                mHandler.postDelayed(runnable, 30000);
	            }
            } else {
				mPagerIndicator.setVisibility(View.GONE);
			}
        } else if (getActivity() != null && ((YinzMenuActivity)getActivity()).getAppCustomizations().hideHeadlineArea(homeData.headlineItems.size())) {
			headlineScrollView.setVisibility(View.GONE);
			headlineAreaParent.setVisibility(View.GONE);
		}
        }
        checkAlerts();
    }

    /**
     * Adds a draft page only when there is draft data; tapping the built-in view opens
     * DraftResultsActivity.
     */
    private void insertHeadlineDraftView(LinearLayout listItem, HomeData homeData) {

    	if(homeData.draftData.size() > 0) {
			if(customDraftView != null){
				View v = customDraftView.getView(listItem, homeData);
				listItem.addView(v);
			} else {
				DraftHeadlineView draftView = (DraftHeadlineView) mLayoutInflater.inflate(R.layout.headline_draft_item_view, listItem, false);
				draftView.populate(homeData.draftData);
				// Fills the page and takes a 16.0 weight share of the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 16.0f);
				draftView.setClickable(true);
				draftView.setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent i = new Intent(getContext(), DraftResultsActivity.class);
								startActivity(i);
							}
						});

				listItem.addView(draftView, params);
			}
		}
	}

	/**
	 * Builds a vertical box with one title/date row per key date. Its click listener is cleared so
	 * the page has no tap action.
	 */
	private void insertOffseasonDatesView(LinearLayout listItem, OffseasonData offseasonData) {
    	if(customKeydatesView != null){
    		View v = customKeydatesView.geteView(listItem, offseasonData);
    		listItem.addView(v);
		}
		else {
			LinearLayout box = (LinearLayout) mLayoutInflater.inflate(R.layout.headline_offseason_dates, listItem, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			box.setLayoutParams(params);
			box.setOrientation(LinearLayout.VERTICAL);
			ViewGroup dates = (LinearLayout) box.findViewById(R.id.offseason_date_frame);

			View v;
			for (KeyDate date : offseasonData) {
				v = mLayoutInflater.inflate(R.layout.offseason_row, dates, false);
				((TextView) v.findViewById(R.id.offseason_title)).setText(date.title);
				((TextView) v.findViewById(R.id.offseason_date)).setText(date.date);

				dates.addView(v);
			}
			box.setOnClickListener(null);
			listItem.addView(box);
			box.invalidate();
			listItem.invalidate();
		}
    }

    /**
     * Without a hook, each peek shows the neighbour's title and subtitle. Empty texts are hidden,
     * and a whole side is hidden when that neighbour is null.
     */
    private void insertHeadlineSpaceView(LinearLayout listItem, HeadlineItem headlineItem, HeadlineItem leftItem, HeadlineItem rightItem) {
		if(customBlankView != null){
			View v = customBlankView.getView(listItem, headlineItem, leftItem, rightItem);
			listItem.addView(v);
		}
		else {
			View view = mLayoutInflater.inflate(R.layout.headline_space_view, listItem, false);
			if (leftItem != null) {
				if (!TextUtils.isEmpty(leftItem.title))
					((TextView)view.findViewById(R.id.left_peek_title)).setText(leftItem.title);
				else
					view.findViewById(R.id.left_peek_title).setVisibility(View.GONE);
				if (!TextUtils.isEmpty(leftItem.subTitle))
					((TextView)view.findViewById(R.id.left_peek_subtitle)).setText(leftItem.subTitle);
				else
					view.findViewById(R.id.left_peek_subtitle).setVisibility(View.GONE);
			} else
				view.findViewById(R.id.headline_peek_left).setVisibility(View.GONE);

			if (rightItem != null) {
				if (!TextUtils.isEmpty(rightItem.title))
					((TextView)view.findViewById(R.id.right_peek_title)).setText(rightItem.title);
				else
					view.findViewById(R.id.right_peek_title).setVisibility(View.GONE);
				if (!TextUtils.isEmpty(rightItem.subTitle))
					((TextView)view.findViewById(R.id.right_peek_subtitle)).setText(rightItem.subTitle);
				else
					view.findViewById(R.id.right_peek_subtitle).setVisibility(View.GONE);
			} else
				view.findViewById(R.id.headline_peek_right).setVisibility(View.GONE);

			listItem.addView(view);
		}
    }

    /**
     * A null link adds no page. When customLinkView is set, this method adds nothing either.
     */
    private void insertHeadlineLinkView(LinearLayout listItem, final HeadlineLink headlineLink) {
        if(headlineLink == null)
            return;

		if(customLinkView == null) {
			View view = mLayoutInflater.inflate(R.layout.headline_link_view, listItem, false);
			ImageView headlineImage = (ImageView) view.findViewById(R.id.headline_link_view_image);

			// The image is only loaded when a URL is present; the view otherwise keeps its layout
			// default.
			if (!TextUtils.isEmpty(headlineLink.imageUrl)) {
				Picasso.get().load(headlineLink.imageUrl).into(headlineImage);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					YCUrlResolver.get().resolveUrl(headlineLink.url, getContext());
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 16.0f);
			listItem.addView(view, params);
		}
    }

    private void insertHeadlineMediaView(ViewGroup listItem, final HeadlineItem item) {
		if (customMediaView != null) {
			View v = customMediaView.getView(listItem, item);
			listItem.addView(v);
		}
		else {
			// Inflating with attachToRoot true returns the parent, so the new view is taken as the
			// row's last child.
			mLayoutInflater.inflate(R.layout.headline_media_view, listItem, true);
			View view = listItem.getChildAt(listItem.getChildCount() - 1);

			ImageView headlineImage = (ImageView) view.findViewById(R.id.headline_image);
			if (!TextUtils.isEmpty(item.imageUrl)) {
				Picasso.get().load(item.imageUrl).into(headlineImage);
			}
			ImageView logoImage = (ImageView) view.findViewById(R.id.logo_image);
			ViewGroup mediaContentFrame = (ViewGroup) view.findViewById(R.id.media_content_frame);
			// The media lines arrive asynchronously and are added to mediaContentFrame when
			// MediaRequest returns.
			requestMediaItems(item, logoImage, mediaContentFrame);

			view.setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							YCUrlResolver.get().resolveUrl(item.featureUrl, getContext());
						}
					});
		}
    }

	/**
	 * The item's id is loaded as the page URL. JavaScript is on, links are routed through
	 * YCUrlWebViewClient, and software rendering keeps the transparent background.
	 */
	private void insertHeadlineWebView(LinearLayout listItem, HeadlineItem item) {
		if(item != null) {
			DLog.v("headlineWeb", "called headline web view:" + item.id);
			View view = mLayoutInflater.inflate(R.layout.headline_web_view, listItem, false);
			// Gives each web page a unique view id, since several web items may be inflated from
			// the same layout.
			view.setId(View.generateViewId());
			listItem.addView(view);

			WebView webView = (WebView) view.findViewById(R.id.webViewHeadlineItem);
			if(item.id != null)
			{
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new YCUrlWebViewClient());
				webView.loadUrl(item.id);
				webView.setBackgroundColor(Color.TRANSPARENT);
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	/**
	 * Returning true stops the WebView from loading the link once the app's resolver has handled
	 * it.
	 */
	public class YCUrlWebViewClient extends WebViewClient {
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// BelraVel links clicked inside the web view go to the app's resolver. Other URLs load
			// in the web view as usual.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				YCUrl ycUrl = new YCUrl(request.getUrl().toString());
				if(ycUrl.isYCLink()) {
					DLog.v("contenders", "Found Override Yc Url : " + request.getUrl().toString()
							+ "\nPath: " + ycUrl.getPath()
							+ "\nFirstPath: " + ycUrl.getFirstPathSegment()
							+ "\nLastPath: " + ycUrl.getLastPathSegment()
							+ "\nId: " + ycUrl.getQueryParameter("id")
							+ "\nTitle: " + ycUrl.getQueryParameter("title")
							+ "\nIsFeature:" + ycUrl.isBelraVelFeature()
							+ "\nis name feature" + ycUrl.isBelraVelFeature(ycUrl.getFirstPathSegment()));

					DLog.v("contenders", YCUrlResolver.get().resolveUrl(ycUrl, getContext()).toString());
					return true;
				}
			}

			return super.shouldOverrideUrlLoading(view, request);
		}

	}

	/**
	 * Loads media sections for a media headline. The logo image shows the media header image, or
	 * the app team's logo when there is none. The subscription is tracked so onDetach can end it,
	 * and is removed on completion or error.
	 */
	private void requestMediaItems(final HeadlineItem item, final ImageView logoImage, final ViewGroup mediaContentFrame) {
		mSubscriptions.add(new MediaRequest(item.id)
				.call()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Media>() {
					@Override
					public void onCompleted() {
						mSubscriptions.remove(this);
						Log.d("MediaRequest", "Unsubscribed.");
					}

					@Override
					public void onError(Throwable e) {
						Log.e("MediaRequest", "Error getting media request", e);
						mSubscriptions.remove(this);
					}

					@Override
					public void onNext(Media media) {
						if(TextUtils.isEmpty(media.headerImage)) {
							String logoUrl = LogoFactory.logoUrl(LogoFactory.getTeamTricode(getString(R.string.app_id)), LogoFactory.BackgroundType.DARK);
							if (!TextUtils.isEmpty(logoUrl)) {
								Picasso.get().load(logoUrl).into(logoImage);
							}
						} else {
							Picasso.get().load(media.headerImage).into(logoImage);
						}
						addMediaItemDetail(media, mediaContentFrame);
					}
				}));
	}

	/**
	 * Every Rx subscription this fragment starts, so onDetach can unsubscribe them all.
	 */
	private ArrayList<Subscription> mSubscriptions = new ArrayList<>();

	/**
	 * Adds one text row per media item. Live items show the live icon and a bold title; others
	 * read "<date> | <title>". The liveStream flag only records whether any row was added.
	 */
	public void addMediaItemDetail(Media media, ViewGroup mediaContentFrame) {
		boolean liveStream = false;
		for (MediaSection mediaSection : media.mediaSections) {
			for (MediaItem mediaItem : mediaSection.getItems()) {
				View mediaContent = LayoutInflater.from(getContext()).inflate(R.layout.headline_media_text, mediaContentFrame, false);
				TextView mediaTextView = (TextView) mediaContent.findViewById(R.id.media_text);
				View liveNow = mediaContent.findViewById(R.id.live_icon);
				if (mediaItem.live_now) {
					liveNow.setVisibility(View.VISIBLE);
					mediaTextView.setText(mediaItem.title);
					mediaTextView.setTypeface(Typeface.DEFAULT_BOLD);
				} else {
					mediaTextView.setText(mediaItem.date_string + " | " + mediaItem.title);
					liveNow.setVisibility(View.GONE);
				}

				mediaContentFrame.addView(mediaContent);
				liveStream = true;
			}
		}
		// no media items: show the unavailable text instead
		if (!liveStream) {
			View mediaContent = LayoutInflater.from(getContext()).inflate(R.layout.headline_media_text, mediaContentFrame, false);
			TextView mediaTextView = (TextView) mediaContent.findViewById(R.id.media_text);
			mediaTextView.setText(media.unavailable);
			mediaContentFrame.addView(mediaContent);
			View liveNow = mediaContent.findViewById(R.id.live_icon);
			liveNow.setVisibility(View.GONE);
		}
		mediaContentFrame.invalidate();
	}

	private void insertEventHeadlineView(LinearLayout listItem, VenueEvent event) {
		if(customEvent != null) {
			View v = customEvent.getView(listItem, event);
			listItem.addView(v);
		}
		else {
			View v = getEventView(event);
			listItem.addView(v);
		}
    }

	public interface CustomizeHeadlineEventView{
		public View getView(ViewGroup listItem, VenueEvent event);
	}

    /**
     * Builds the default event page: date widget, time, title and optional sub-venue. A tap opens
     * the native detail screen, an app link, or a web page.
     */
    private View getEventView(final VenueEvent event) {
    	DLog.v("HEADLINE", "in getEventView()");
        View view = mLayoutInflater.inflate(R.layout.headline_event_view, null);

        // Common
		View date = view.findViewById(R.id.date_widget);
		// format is inherited from the base fragment and fills each text view by id.
		format.formatTextView(date, R.id.month, event.month_short);
		format.formatTextView(date, R.id.day, event.day);

		format.formatTextView(view, R.id.event_item_date, event.dow_time);
		format.formatTextView(view, R.id.event_item_title, event.title);

		TextView venue = (TextView) view.findViewById(R.id.event_item_venue);
		if (venue != null) {
			if (!TextUtils.isEmpty(event.subVenue))
				venue.setText(event.subVenue);
			else
				venue.setVisibility(View.GONE);
		}

        // only populate headline_events_image if we're not using the header_image as background
        if (!((YinzActivity) getActivity()).getAppCustomizations().useEventHeadlineImageAsBackground()) {
            // The image goes in the page only when event images are not used as the background;
            // see the scroll callback.
            ImageView image = (ImageView) view.findViewById(R.id.headline_event_view_image);
            if (mContext != null && image != null && !TextUtils.isEmpty(event.image_url)) {
                image.setVisibility(View.VISIBLE);
                Picasso.get().load(event.image_url).into(image);
            }
        }
       

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = null;
                if (event.detail_type == VenueEvent.DetailType.NATIVE) {
					// NATIVE events open the in-app detail screen. Other events use a BelraVel link
					// when the URL is one, and a web activity otherwise.
					i = EventDetailActivity.createIntent(mContext, event.id);					
                } else {
                	 // enable YCUrl capability of events
                    YCUrl ycUrl = new YCUrl(event.url);
                	if (ycUrl.isYCLink()) {
                		// DO_NOT_LAUNCH makes the resolver return the intent so it can be started
                		// below like the other cases.
                		i = YCUrlResolver.get().resolveUrl(ycUrl, getActivity(), URLResolver.LaunchType.DO_NOT_LAUNCH);                  		
                	} else {
                		i = new Intent(mContext, WebActivity.class);
	                    i.putExtra("Web activity extra url", event.url);
	                    i.putExtra("Web activity extra title", event.heading);                    		
                	}
                }

                startActivity(i);

            }
        });

		return view;
    }

	@Override
    public void onGameStatsLoaded(String gameId, GameStatsCardData data) {
		HomeData homeData = this.homeData;
        if(homeData != null){
            for(HeadlineItem headlineItem : homeData.headlineItems){
                if(headlineItem.id.equals(gameId)) {
                    // Keyed by the box score's own game id, which is the key processHeadlineItems
                    // reads back.
                    gameDataMap.put(data.boxScoreData.gameId, data);
					if(getActivity()!= null && mContext !=null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								populateHeadlineContent();
								if(getActivity()!= null && mContext !=null)
								((NBAHomeActivity) getActivity()).setLoading(false);
							}
						});
					}
                }
            }
        }
    }

	/**
	 * Geo callbacks for the radio check. A usable fix goes to the server check; an unauthorized
	 * location shows the item's fence alert, or a default message when the item has none.
	 */
	private YinzGeoFenceListener geoRadioCallback = new YinzGeoFenceListener() {
		@Override
		public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
			DLog.v("Radio", "onAcceptiblePositionFix callback");
			latest_request = request;
			checkUpdatedLocationForRadio(request, location);
		}

		@Override
		public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
			if (getActivity() == null)
				return;
			if (requestedListenItem != null && requestedListenItem.fenceAlertMessage.length() > 0) {
				Popup.popup(getActivity(), requestedListenItem.fenceAlertTitle, requestedListenItem.fenceAlertMessage);
			} else {
				Popup.popup(getActivity(), "Radio Unavailable",
						"This radio stream is only available in the local home market.  Please try again when you are closer to this authorized region.");
			}
		}

		@Override
		public void onEnteringRadius() {}

		@Override
		public void onLeavingRadius() {}
	};

	/**
	 * Below JELLY_BEAN only the older method name exists.
	 */
	private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * Photo list used by the flip runnable; set from loadHeadlineImage.
	 */
	private HeadlinePhotoData headlinePhotos;
    private AdsData.InlineAds inlineAds;

    private ArrayList<InlineAdConsumer> inlineAdConsumers = new ArrayList<InlineAdConsumer>();

	/**
	 * Toggles the tapped stream and refreshes all button glows. When RadioService then reports a
	 * stream id, only this button's listener stays registered with RadioService, and its glow
	 * animation starts.
	 */
	private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestedListenItem = (WatchListenItem) v.getTag();
			toggleRadio(requestedListenItem);
			DLog.v("Radio", "Current radio stream on click after intent: " + RadioService.streamId);
			updateRadioButtonStates();
			if (!"".equals(RadioService.streamId)) {
				EdgeGlowRadioButtonListener listener = (EdgeGlowRadioButtonListener) radioUIListeners.get(requestedListenItem.getId());
				RadioService.clearRadioListeners();
				RadioService.addRadioListener(listener);
				if (listener != null) {
					listener.startRadioAnimation();
				}
			}
		}
	};

	/**
	 * One listener per radio item id; rebuilt each time the watch/listen dialog opens.
	 */
	private HashMap<String, RadioButtonListener> radioUIListeners = new HashMap<>();
	private String watchListenGameId;
	private ArrayList<WatchListenItem> watchListenData;
	private HashMap<String, WatchListenItem> watchListenButtonMap = new HashMap<>();
	private Subscription forceReloadSubscription;

	@Override
    public void registerInlineAdsConsumer(InlineAdConsumer adConsumer) {
        DLog.v("INLINES", "registering " + adConsumer);
        if (!inlineAdConsumers.contains(adConsumer)) {
            DLog.v("INLINES", "adding " + adConsumer);
            inlineAdConsumers.add(adConsumer);

            if (inlineAds != null) {
                DLog.v("INLINES", "setting ads on  " + adConsumer);
                adConsumer.setAdData(inlineAds);
            } else {
                DLog.v("INLINES", "no ads to set on  " + adConsumer);
            }
        }
    }

	@Override
    public void unregisterInlineAdsConsumer(InlineAdConsumer adConsumer) {
        DLog.v("INLINES", "unegistering " + adConsumer);
        if (inlineAdConsumers.contains(adConsumer)) {
            inlineAdConsumers.remove(adConsumer);
        }
    }

    @Override
    public void onInlineAdsReceived(AdsData.InlineAds adData) {
    }

	private static HashSet<Integer> visiblePositions = new HashSet<>();

	@Override
	public boolean shouldAutoupdate()
	{
		return true;
	}

	@Override
	public void autoupdate()
	{
    	Config.gameStatsCache.refreshAll();
		if(homeLoader != null)
			homeLoader.refresh(false);
		if(waistbandLoader != null)
			waistbandLoader.refresh(false);
	}

	/**
	 * Starts true so the first scroll callback is ignored.
	 */
	private boolean scrollReset = true;


	/**
	 * Set by the one-shot layout listener in onCreateView; 0 until then, which pauses page
	 * tracking in the scroll callback.
	 */
	private int headlineWidth = 0;
	private int headlineHeight = 0;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mContext = context;

        if (context instanceof HeadlineGameChangedListener)
            mListener = (HeadlineGameChangedListener) context;
        else
        {
            throw new IllegalStateException("Parent Activity must implement HeadlineGameChangedListener");
        }

		if (mContext.getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
        {
            analyticsInterface = (ThirdPartyAnalyticsInterface) mContext.getApplicationContext();
        }

        // Null or empty ad results are ignored. Otherwise the ads are cached and pushed to every
        // registered consumer.
        AdService.getInlineAdsObservable("HOME", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.InlineAds>()
				{
					@Override
					public void call(AdsData.InlineAds inlineAds)
					{
						DLog.v("INLINES", "In fragment onInlineAdsReceived");

						if (inlineAds == null) return;
						if (inlineAds.isEmpty()) return;

						NBAHomeFragment.this.inlineAds = inlineAds;

						for (InlineAdConsumer inlineAdConsumer : inlineAdConsumers) {
							DLog.v("INLINES", "settings ads on  " + inlineAdConsumer);
							inlineAdConsumer.setAdData(NBAHomeFragment.this.inlineAds);
						}
					}

				});

		mHandler = new Handler(context.getMainLooper());

		// Reapplies a background photo fetched before the fragment was attached again.
		if(mPhotoData != null) {
			loadHeadlineImage(mPhotoData);
		}
	}

	@Override
	public void onDetach()
	{
		if(mListener != null){
			mListener = null;
		}

		if(mContext != null){
			mContext = null;
		}

		analyticsInterface = null;
		if(mHandler != null) {
			mHandler.removeCallbacks(featureImageFlip);
			mHandler.removeCallbacks(runnable);
		}
		// Lets the next populateHeadlineContent after a new attach schedule the photo flip again.
		flipFeatureRunnableAdded = false;
		if((getActivity() instanceof YinzMenuActivity.InlineAdListener)&&(getActivity() instanceof NBAHomeActivity)) {
			((NBAHomeActivity)getActivity()).unregisterInlineAdsListener(this);
		}

		for(int i =0; i < mSubscriptions.size();i++){
			mSubscriptions.get(i).unsubscribe();
		}

		super.onDetach();
	}


	/*
			Watch & Listen
	 */
	private void showWatchListenPopup(ArrayList<WatchListenItem> buttonData) {

		// Builds the dialog rows in data order: HEADER and BODY texts, watch BUTTONs that resolve
		// their link, and RADIO_BUTTONs with a glow listener over a Stream built from the link's
		// "url" parameter. It returns early without an activity.
		if(mContext != null) {
			Context dialogContext = new ContextThemeWrapper(mContext, R.style.DialogTheme);
			AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);

			if (getActivity() == null)
				return;

			View popupView = View.inflate(getActivity(), R.layout.watch_listen_dialog, null);
			LinearLayout buttonFrame = (LinearLayout) popupView.findViewById(R.id.button_frame);

			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.CENTER_HORIZONTAL;
			// Old listeners are dropped so only this dialog's radio buttons are tracked.
			radioUIListeners.clear();
			int loopCount = 0;
			for (final WatchListenItem item : buttonData) {
				loopCount += 1;
				YCUrl buttonUrl = item.getYcUrl();
				buttonUrl.getFirstPathSegment().equals("PLAY_RADIO");
				switch (item.getType()) {
					case HEADER:
						TextView headerText = new TextView(mContext);
						headerText.setTextSize(18);
						headerText.setTextColor(getResources().getColor(android.R.color.black));
						headerText.setText(item.getText());
						headerText.setLayoutParams(linearParams);
						headerText.setGravity(Gravity.CENTER_HORIZONTAL);
						buttonFrame.addView(headerText);
						headerText.setPadding(0, 0, 0, getDpFromPixels(15));
						break;
					case BUTTON:
						View buttonView = View.inflate(getActivity(), R.layout.watch_listen_dialog_button, null);
						TextView buttonText = (TextView) buttonView.findViewById(R.id.button_label);

						buttonText.setText(item.getText());
						buttonView.setLayoutParams(linearParams);
						buttonView.setPadding(0, 0, 0, getDpFromPixels(10));
						buttonView.setTag(item);
						buttonView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DLog.v("Watch", "Found watch url: " + item.getYcUrl());
								YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext);
							}
						});
						buttonFrame.addView(buttonView);
						break;
					case RADIO_BUTTON:
						View radioButtonView = View.inflate(getActivity(), R.layout.watch_listen_dialog_radio_button, null);
						TextView radioButtonText = (TextView) radioButtonView.findViewById(R.id.button_label);
						radioButtonText.setText(item.getText());

						String streamUrl = item.getYcUrl().getQueryParameter("url");

						DLog.v("Radio", "Found Radio Button stream url in watch/listen data: " + streamUrl + " id: " + item.getId());

						EdgeGlowRadioButtonListener radioButtonListener = new EdgeGlowRadioButtonListener(getActivity(),
								radioButtonView,
								(ImageView) radioButtonView.findViewById(R.id.radio_button_glow),
								new Stream(streamUrl, item.getId()));

						radioUIListeners.put(item.getId(), radioButtonListener);
						radioButtonView.setTag(item);
						radioButtonView.setOnClickListener(radioButtonClickListener);
						buttonFrame.addView(radioButtonView);
						break;
					case BODY:
						TextView bodyText = new TextView(mContext);
						bodyText.setTextColor(getResources().getColor(android.R.color.black));
						bodyText.setText(item.getText());
						bodyText.setLayoutParams(linearParams);
						bodyText.setPadding(0, getDpFromPixels(15), 0, 0);
						bodyText.setGravity(Gravity.CENTER_HORIZONTAL);
						buttonFrame.addView(bodyText);
						break;

					default:
				}
			}
			DLog.v("Radio", "Loop Count: " + loopCount);
			builder.setView(popupView);

			(builder.create()).show();
			// Runs after show so each radio button's glow matches the stream RadioService is
			// playing.
			updateRadioButtonStates();
		}
	}

	/**
	 * When the tapped stream is already running, its link is resolved without launching.
	 * Unavailable items show their alert. Fenced items outside the known market start a location
	 * check once location settings pass. All others resolve their link.
	 */
	private void toggleRadio(WatchListenItem item) {
		if (RadioService.RUNNING && item.getId().equals(RadioService.streamId)) {
			YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
		} else {
			if (item.unavailable) {
				Popup.popup(getActivity(), item.unavailableAlertTitle, item.unavailableAlertMessage);
			} else if (!item.inMarketForStream() && item.isStreamFenced()) {
				if(((YinzMenuActivity)getActivity()).checkLbsSettings(YinzLocationManager.Provider.NETWORK, true))
					initiateRadioCheck(true, false);
			} else {
				YCUrlResolver.get().resolveUrl(item.getYcUrl(), mContext, URLResolver.LaunchType.DO_NOT_LAUNCH);
			}
		}
	}

	/**
	 * Requests one network fix for the radio market check. If the request is still pending after
	 * 300000 ms (5 minutes), it is cancelled and treated as a failure.
	 */
	private void requestSingleRadioFix(YinzLocationManager.Params params, boolean forceUpdate) {
		final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
				YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback,
				YinzLocationManager.Provider.NETWORK, forceUpdate);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)){
					onRadioMarketUpdateFailure(true);
				}
			}
		}, 300000);
	}

	/**
	 * Same 5-minute timeout, for re-issuing an existing request after the provider was switched.
	 */
	private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest req, boolean forceUpdate) {
		final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
				req, forceUpdate);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)){
					onRadioMarketUpdateFailure(true);
				}
			}
		}, 300000);
	}

	/**
	 * Sends the fix to the watch/listen endpoint for the current game. A 200 answer with a known
	 * market status ends in onRadioMarketUpdateSuccess. Any other outcome falls through to the
	 * provider retry ladder below. The callback runs on CheckLocationThread.
	 */
	private void checkUpdatedLocationForRadio(final YinzLocationManager.GeoFixRequest original_req, final Location original_loc) {

		DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");
		final String call = Config.getBaseUrl() + mContext.getString(R.string.LOADING_PATH_WATCH) + watchListenGameId;
		final String url = ConnectionFactory.urlToHttps(call);
		CheckLocationThread clt = new CheckLocationThread(url, original_loc, new GeoFencedVenueActivity.CheckLocationCallback() {
			@Override
			public void onCheckLocationComplete(int responseStatus, final Node response, double lat, double lon, double radius, Calendar stamp) {
				if(response==null) {

					DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
					onRadioMarketUpdateFailure(true);
					return;
				}
				// The refreshed data replaces the requested item with its newer copy by id, so its
				// market status comes from this answer.
				if (responseStatus == 200) {
					watchListenData = parseWatchListenData(response);

					final WatchListenItem updatedItem = watchListenButtonMap.get(requestedListenItem.getId());
					if (updatedItem == null) {
						DLog.v("Radio", "Did not find requested item in the latest watch/listen data refresh");
						return;
					} else {
						requestedListenItem = updatedItem;
					}

					if (requestedListenItem.marketStatusKnownForStream()) {

						// Update our global location so we can refer to it later
						BaseConfig.updateBestLocation(lat, lon,(float)radius, stamp);

						DLog.v("GeoCheck|Radio", "Received known market status: " + requestedListenItem.marketStatusForStream().name());

						onRadioMarketUpdateSuccess();
						return;
					}
				} else if (responseStatus == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
					DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
				}

				DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseStatus
						+ " status = " + requestedListenItem.marketStatusForStream().name());
				//If here then we do NOT have a good fix.
				DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

				// Retry ladder. An unforced NETWORK fix retries with GPS if fine permission
				// exists, else with a forced NETWORK fix. An unforced GPS fix retries with a
				// forced NETWORK fix. A forced NETWORK fix tries a forced GPS fix if allowed.
				// Everything else fails. A null request stops here with no further step.
				if (original_req != null) {
					if (original_req.provider == YinzLocationManager.Provider.NETWORK && !original_req.force_update) {
						DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
						if (((YinzMenuActivity)getActivity()).hasFineLocationPermission()) {
							original_req.provider = YinzLocationManager.Provider.GPS;
							requestSingleRadioFix(original_req, false);
						}
						else {
							requestSingleRadioFix(original_req, true);
						}
					} else if (original_req.provider == YinzLocationManager.Provider.GPS && !original_req.force_update) {
						DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
						original_req.provider = YinzLocationManager.Provider.NETWORK;
						requestSingleRadioFix(original_req, true);
					} else if (original_req.provider == YinzLocationManager.Provider.NETWORK) {
						DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
						if (((YinzMenuActivity)getActivity()).hasFineLocationPermission()) {
							original_req.provider = YinzLocationManager.Provider.GPS;
							requestSingleRadioFix(original_req, true);
						}
						else {
							onRadioMarketUpdateFailure(true);
						}
					} else {
						onRadioMarketUpdateFailure(true);
					}
				}
			}
		});
		clt.start();
	}

	private YinzLocationManager.GeoFixRequest latest_request;

	/**
	 * Plays the stream if the item is in market, else shows the unauthorized alert. Either way it
	 * cancels the pending fix and hides the spinner.
	 */
	protected void onRadioMarketUpdateSuccess() {
		DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
		if(requestedListenItem.inMarketForStream())
			YCUrlResolver.get().resolveUrl(requestedListenItem.getYcUrl(), mContext);
		else
			geoRadioCallback.onUnauthorizedLocation(latest_request);

		if (latest_request != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
			latest_request = null;
		}
		if (getActivity() != null)
			((YinzMenuActivity)getActivity()).postHideGeoFixingSpinner();
	}

    // On failure, trigger location alert popup
	private void onRadioMarketUpdateFailure(boolean alert_wifi) {
		// Shows the unauthorized alert, cancels any pending fix and hides the spinner, then asks
		// the activity to check Wi-Fi settings.
		DLog.v("GeoCheck|Radio", "Radio Market setData failed");
		geoRadioCallback.onUnauthorizedLocation(latest_request);
		if (latest_request != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
			latest_request = null;
		}
		if (getActivity() != null) {
			((YinzMenuActivity)getActivity()).postHideGeoFixingSpinner();
			((YinzMenuActivity)getActivity()).checkWifiSettings();
		}
	}

	/**
	 * Shows the spinner, loads watch/listen data for the game, and opens the dialog when
	 * populated. watchListenPath and watchListenGameId must be set first, since the loader reads
	 * them.
	 */
	private void loadWatchListen(String gameId) {
		((YinzMenuActivity)getActivity()).postShowSpinner();
		watchListenLoader.dispatchLoad(gameId, new DataSupportLoader.LoadFunctionWrapper() {
			@Override
			public void loadCallback(Node node) {
				watchListenData = parseWatchListenData(node);
			}

			@Override
			public void populateCallback() {
				showWatchListenPopup(watchListenData);
				if(NBAHomeFragment.this.getActivity() != null && NBAHomeFragment.this.getActivity() instanceof YinzMenuActivity){
					((YinzMenuActivity)NBAHomeFragment.this.getActivity()).postHideSpinner();
				}
			}

			@Override
			public void loadJSONCallback(String json) {
			}
		}, false);
	}

	/**
	 * Every Item child becomes a WatchListenItem. RADIO_BUTTON items are also indexed by id in
	 * watchListenButtonMap, where later refreshes overwrite them.
	 */
	private ArrayList<WatchListenItem> parseWatchListenData(Node watchListenData) {
		ArrayList<WatchListenItem> buttonData = new ArrayList<>();
		Node items = watchListenData.getChildWithName("Items");

		for (Node n : items.getChildrenWithName("Item")) {
			WatchListenItem item = new WatchListenItem(n);
			buttonData.add(item);
			if (item.getType() == WatchListenItem.Type.RADIO_BUTTON) {
				watchListenButtonMap.put(item.getId(), item);
			}
		}
		return buttonData;
	}

	/**
	 * Builds fix parameters from the activity's maximum fix age and minimum accuracy for market
	 * checks; the second flag is passed on as the request's force-update value.
	 */
	private void initiateRadioCheck(boolean showLoadingSpinner, boolean skipNetworkProvider) {
		if (showLoadingSpinner) {
			((YinzMenuActivity)getActivity()).postShowGeoFixingSpinner();
		}
		YinzLocationManager.Params params = new YinzLocationManager.Params(YinzMenuActivity.MARKET_MAX_AGE_OF_FIX_MILLIS, YinzMenuActivity.MARKET_MIN_ACCURACY);
		requestSingleRadioFix(params, skipNetworkProvider);
	}

	/*
	end Watch and Listen methods
	 */

	private int getDpFromPixels(int pixels) {
		// Treats the argument as dp and returns pixels; for example, 15 at density 2.0 gives 30.
		Resources r = getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, r.getDisplayMetrics());
	}

	public interface HeadlineGameChangedListener
	{
		void onHeadlineGameFocusedChanged(String gameId);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Object tag = v.getTag();
		if(tag instanceof BoxScoreData)
		{
			BoxScoreData data = (BoxScoreData) tag;
			if(data.deepLinkUrl != null && !data.deepLinkUrl.isEmpty() && mContext != null ) {
				YCUrlResolver.get().resolveUrl(data.deepLinkUrl, mContext);
			} else {
				// The item id is compared ignoring case; with no match the league stays empty and
				// no league extra is sent.
				String leagueParam = "";
				for (HeadlineItem item : homeData.headlineItems) {
					if(item.id.equalsIgnoreCase(data.gameId)) {
						leagueParam = item.leagueParam;
						break;
					}
				}

				if(mContext != null)
					showHeadlineViewDetailActivity(data.gameId, -1, leagueParam);
			}
		} else {
			// handled alerts here
			if (v.equals(alert_close)) {
				alertView.setVisibility(View.GONE);
				mPagerIndicator.setVisibility(View.VISIBLE);
				headlineScrollView.setVisibility(View.VISIBLE);

				// Stops checkAlerts from showing the alert again while this fragment lives; a
				// one-time alert's id was already stored when it was shown.
				alertDismissed = true;
				if (getActivity() != null && ((YinzMenuActivity)getActivity()).getAppCustomizations()
						.hideHeadlineArea(homeData.headlineItems.size())) {
					headlineScrollView.setVisibility(View.GONE);
					headlineAreaParent.setVisibility(View.GONE);
				}
			} else if (v.equals(alert_go)) {
				YCUrlResolver.get().resolveUrl(new YCUrl(current_alert.url), mContext);
			}
		}
	}

	@Override
	protected boolean shouldRefreshOnResume() {
		return true;
	}

	/**
	 * Tells each radio button listener the current stream id so it can set its own state.
	 */
	private void updateRadioButtonStates() {
		DLog.v("Radio", "Calling setData radio button states for listen dialog");
		int count = 0;
		for (RadioButtonListener listener : radioUIListeners.values()) {
			count++;
			if (listener != null) {
				((EdgeGlowRadioButtonListener) listener).updateRadioButtonState(RadioService.streamId);
			}
		}
		DLog.v("Radio", "Updated [" + count + "] radio buttons");
	}

	/**
	 * Makes the dialog's radio listeners the only ones RadioService notifies.
	 */
	private void setRadioListeners() {
		RadioService.clearRadioListeners();
		for (RadioButtonListener listener : radioUIListeners.values()) {
			RadioService.addRadioListener(listener);
		}
	}

	/**
	 * Hook contracts. Each returns the view to add for one headline page, and the insert methods
	 * add it to the row as returned.
	 */
	public interface CustomizeHeadlineBoxScoreView {
		View getView(ViewGroup listItem, final BoxScoreData data, HomeData homeData);
	}

	public interface CustomizeHeadlineBlankView {
		View getView(ViewGroup listItem, HeadlineItem headlineItem, HeadlineItem leftItem, HeadlineItem rightItem);
	}

	public interface CustomizeHeadlineKeydatesView {
		View geteView(ViewGroup listItem, OffseasonData offseasonData);
	}

	public interface CustomizeHeadlineLinkView {
		View getView(ViewGroup listItem, final HeadlineLink headlineLink);
	}

	public interface CustomizeHeadlineMediaView {
		View getView(ViewGroup listItem, final HeadlineItem item);
	}

	public interface CustomizeDraftView {
		View getView(ViewGroup listItem, HomeData homeData);
	}

    /**
     * Fills a box score for a game not yet started: buttons from data or a single preview button,
     * records or ladder positions, date/time/venue text, and an optional countdown.
     */
    private void renderPreviewView(View boxScore, final BoxScoreData data) {
		View left_btn = boxScore.findViewById(R.id.home_screen_left_button);
		View right_btn = boxScore.findViewById(R.id.home_screen_right_button);
		String league = "";

		for (HeadlineItem item : homeData.headlineItems) {
			if (item.id.equalsIgnoreCase(data.gameId)) {
				// The league variable is given the item's league.
				league = item.leagueParam;
				break;
			}
		}

		// With data-driven buttons, up to three buttons come from the box score data; otherwise
		// one preview button opens the stats screen with no content type selected (-1).
		if(data.hasXmlButtonSupport){
			View[] buttons = {boxScore.findViewById(R.id.home_screen_left_button),
					boxScore.findViewById(R.id.home_screen_right_button),
					boxScore.findViewById(R.id.home_screen_other_button)};
			populateHeadlineButtons(data, buttons);
		}
		else {
			((TextView)left_btn.findViewById(R.id.left_button_text)).setText(R.string.home_screen_preview);
			final String finalOnClickLeagueParam = league;
			left_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mContext != null)
						showHeadlineViewDetailActivity(data.gameId, -1, finalOnClickLeagueParam);
				}
			});

			left_btn.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.GONE);
		}


		if(Config.isAFLApp()) {
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.homeTeam.ladderPosition);
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.awayTeam.ladderPosition);
			format.formatTextView(boxScore, R.id.home_screen_away_score_detail, data.homeTeam.record);
			format.formatTextView(boxScore, R.id.home_screen_home_score_detail, data.awayTeam.record);
			format.formatTextView(boxScore, R.id.home_screen_week, data.week);
		}
        else {
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.homeTeam.record);
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.awayTeam.record);
		}

		String media = "";
		// Joins the TV and radio listings. For example, tv "A" and radio "B" give "A, B"; when one
		// is empty the other is used alone.
		if(!TextUtils.isEmpty(data.tv) && !TextUtils.isEmpty(data.radio))
			media = data.tv + ", " + data.radio;
		else if (TextUtils.isEmpty(data.tv))
			media = data.radio;
		else if (TextUtils.isEmpty(data.radio))
			media = data.tv;

		if(Config.isAFLApp()){
			View view = setTextViewFrame(boxScore, R.layout.headline_text);
			format.formatTextView(view, R.id.headline_text_1, data.date_formatted_dow);
			format.formatTextView(view, R.id.headline_text_2, data.time_formatted);
			format.formatTextView(view, R.id.headline_text_3, data.venueShort);
		}
        else {
			View view = setTextViewFrame(boxScore, R.layout.home_screen_text_preview);
			format.formatTextView(view, R.id.home_screen_preview_date, data.date_formatted_dow);
			format.formatTextView(view, R.id.home_screen_preview_time, data.time_formatted);
			format.formatTextView(view, R.id.home_screen_headline_line_2, data.arena);
			format.formatTextView(view, R.id.home_screen_headline_line_3, media);
		}

		// pregame countdown
		CountdownClock countdown = (CountdownClock) boxScore.findViewById(R.id.countdown_clock);
		// The countdown shows only when the whole home list is in COUNTDOWN state and this game
		// asks for a pregame countdown.
		if (countdown != null) {
			if (showCountdownBar(homeData) && data.showPregameCountdown) {
				countdown.setVisibility(View.VISIBLE);
				countdown.startCountdown(data.mGameDateTime);

			} else {
				countdown.setVisibility(View.GONE);
			}
		}
    }

	private boolean showCountdownBar(HomeData homeData) {
		return homeData != null && homeData.listState == HomeData.ListState.COUNTDOWN;
	}

	/**
	 * Fills a finished game: recap button or data buttons, final scores, and date or week text
	 * with the final label.
	 */
	private void renderFinalView(View boxScore, final BoxScoreData data) {
		View left_btn = boxScore.findViewById(R.id.home_screen_left_button);
		View right_btn = boxScore.findViewById(R.id.home_screen_right_button);
		boxScore.findViewById(R.id.countdown_clock).setVisibility(View.GONE);
		String league = "";

		for (HeadlineItem item : homeData.headlineItems) {
			if (item.id.equalsIgnoreCase(data.gameId)) {
				league = item.leagueParam;
				break;
			}
		}
		if(data.hasXmlButtonSupport){
			View[] buttons = {boxScore.findViewById(R.id.home_screen_left_button),
					boxScore.findViewById(R.id.home_screen_right_button),
					boxScore.findViewById(R.id.home_screen_other_button)};
			populateHeadlineButtons(data, buttons);
		}
		else {
			((TextView)left_btn.findViewById(R.id.left_button_text)).setText(R.string.home_screen_recap);
			final String finalLeague = league;
			left_btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The recap opens the stats screen with content type 0 selected, and only when
					// there is a game id and a context.
					if(data.gameId != null && !data.gameId.isEmpty() && mContext != null)
						showHeadlineViewDetailActivity(data.gameId, 0, finalLeague);
				}
			});

			left_btn.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.GONE);
		}

		if(Config.isAFLApp()) {
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.homeTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.awayTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_away_score_detail, data.homeTeam.scoreDetail);
			format.formatTextView(boxScore, R.id.home_screen_home_score_detail, data.awayTeam.scoreDetail);
			format.formatTextView(boxScore, R.id.home_screen_week, data.week);
		}
        else {
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.homeTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.awayTeam.score);
		}

		View view = setTextViewFrame(boxScore, R.layout.headline_text);

		if(Config.isAFLApp()) {
			format.formatTextView(view, R.id.headline_text_1, data.date_formatted_dow);
			format.formatTextView(boxScore, R.id.headline_text_2, data.venueShort);
			view.findViewById(R.id.headline_text_3).setVisibility(View.GONE);
			format.formatTextView(boxScore, R.id.headline_text_4, data.result);
		}
        else if(Config.isNFLApp() && !TextUtils.isEmpty(data.week)){
			format.formatTextView(view, R.id.headline_text_1, data.week);
			format.formatTextView(view, R.id.headline_text_2, R.string.home_screen_final);
		}
        else {
			format.formatTextView(view, R.id.headline_text_1, data.date_formatted_dow);
			format.formatTextView(view, R.id.headline_text_2, R.string.home_screen_final);
		}
		if(Config.isNBLApp()){
			format.formatTextView(view, R.id.home_screen_media_information, data.arena);
		}
    }

	/**
	 * Inflating into the text_frame with a parent returns that parent, so later lookups search the
	 * whole frame.
	 */
	private View setTextViewFrame(View baseView, int viewId) {
		ViewGroup frame = (ViewGroup) baseView.findViewById(R.id.text_frame);
		return mLayoutInflater.inflate(viewId, frame);
	}

	/**
	 * Fills a live game. One configuration shows game state, down, timeouts and possession; the
	 * others show period, clock, venue or TV, and radio, then the scores.
	 */
	private void renderCurrentView(View boxScore, final BoxScoreData data) {
		View left_btn = boxScore.findViewById(R.id.home_screen_left_button);
		View right_btn = boxScore.findViewById(R.id.home_screen_right_button);

		boxScore.findViewById(R.id.countdown_clock).setVisibility(View.GONE);

		if(data.hasXmlButtonSupport){
			View[] buttons = {boxScore.findViewById(R.id.home_screen_left_button),
					boxScore.findViewById(R.id.home_screen_right_button),
					boxScore.findViewById(R.id.home_screen_other_button)};
			populateHeadlineButtons(data, buttons);
		}

		if(Config.isNFLApp()) {
			View view = setTextViewFrame(boxScore, R.layout.home_screen_text_current);
			format.formatTextView(view, R.id.home_screen_headline_line_1, data.game_state);
			format.formatTextView(view, R.id.home_screen_headline_line_2, data.down);

			// Each of the three timeout circles is filled when the team has at least that many
			// left. For example, 2 timeouts fill the first two circles and leave the third empty.
			View awayTimeouts = boxScore.findViewById(R.id.home_screen_away_timeouts);
			awayTimeouts.setVisibility(View.VISIBLE);

			((ImageView) awayTimeouts.findViewById(R.id.away_timeout_1)).setImageResource(data.awayTeam.timeouts >= 1 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
			((ImageView) awayTimeouts.findViewById(R.id.away_timeout_2)).setImageResource(data.awayTeam.timeouts >= 2 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
			((ImageView) awayTimeouts.findViewById(R.id.away_timeout_3)).setImageResource(data.awayTeam.timeouts >= 3 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);

			View homeTimeouts = boxScore.findViewById(R.id.home_screen_home_timeouts);
			homeTimeouts.setVisibility(View.VISIBLE);

			((ImageView) homeTimeouts.findViewById(R.id.home_timeout_1)).setImageResource(data.homeTeam.timeouts >= 1 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
			((ImageView) homeTimeouts.findViewById(R.id.home_timeout_2)).setImageResource(data.homeTeam.timeouts >= 2 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);
			((ImageView) homeTimeouts.findViewById(R.id.home_timeout_3)).setImageResource(data.homeTeam.timeouts >= 3 ? R.drawable.timeout_circle_filled : R.drawable.timeout_circle_empty);

			// Only the team with possession shows its marker; with neither flag set, both markers
			// are hidden.
			if(data.homeTeam.hasPossession){
				boxScore.findViewById(R.id.home_possession_frame).setVisibility(View.VISIBLE);
				boxScore.findViewById(R.id.away_possession_frame).setVisibility(View.INVISIBLE);
			} else if(data.awayTeam.hasPossession){
				boxScore.findViewById(R.id.home_possession_frame).setVisibility(View.INVISIBLE);
				boxScore.findViewById(R.id.away_possession_frame).setVisibility(View.VISIBLE);
			} else {
				// Error display
				boxScore.findViewById(R.id.home_possession_frame).setVisibility(View.INVISIBLE);
				boxScore.findViewById(R.id.away_possession_frame).setVisibility(View.INVISIBLE);
			}
		}
        else if(Config.isAFLApp()){
			View view = setTextViewFrame(boxScore, R.layout.headline_text);
			format.formatTextView(view, R.id.headline_text_1, data.quarter);
			format.formatTextView(view, R.id.headline_text_2, data.clock);
			format.formatTextView(view, R.id.headline_text_3, data.venueShort);
			format.formatTextView(view, R.id.headline_text_4, data.result);
		}
        else {
			View view = setTextViewFrame(boxScore, R.layout.headline_text);
			format.formatTextView(view, R.id.headline_text_1, data.quarter);
			format.formatTextView(view, R.id.headline_text_2, data.clock);
			if(Config.isMLSApp())
				format.formatTextView(view, R.id.headline_text_3, data.tv);
			else
				format.formatTextView(view, R.id.headline_text_3, data.venue);
			format.formatTextView(view, R.id.headline_text_4, data.radio);
			if (Config.isNBLApp()){
				format.formatTextView(view, R.id.home_screen_headline_line_4, data.arena);
			}
		}

		if (Config.isAFLApp()) {
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.homeTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.awayTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_away_score_detail, data.homeTeam.scoreDetail);
			format.formatTextView(boxScore, R.id.home_screen_home_score_detail, data.awayTeam.scoreDetail);
			format.formatTextView(boxScore, R.id.home_screen_week, data.week);
		}
        else {
			format.formatTextView(boxScore, R.id.home_screen_home_score, data.homeTeam.score);
			format.formatTextView(boxScore, R.id.home_screen_away_score, data.awayTeam.score);
		}
	}

	/**
	 * Configures up to three buttons from the data. The cases fall through on purpose: three
	 * buttons set other, right and left; two set right and left; one sets left. Zero buttons, or
	 * any count above three (default shares case 0), leaves all three hidden.
	 */
	private void populateHeadlineButtons(final BoxScoreData data, final View[] layouts){
		final View left_btn = layouts[0];
		final View right_btn = layouts[1];
		final View other_btn = layouts[2];

		left_btn.setVisibility(View.GONE);
		right_btn.setVisibility(View.GONE);
		other_btn.setVisibility(View.GONE);

        // All three start hidden, so a button missing from the data never shows a stale label.
        switch(data.headlineButtons.size()) {
		case 3:
			final BoxScoreData.HeadlineButton last = data.headlineButtons.get(2);
			View last_image = other_btn.findViewById(R.id.other_button_image);
			View last_text = other_btn.findViewById(R.id.other_button_text);

			if(last.type == BoxScoreData.HeadlineButton.Type.IMAGE){
				Picasso.get().load(last.ImageURL).into((ImageView)last_image);
				last_image.setVisibility(View.VISIBLE);
				last_text.setVisibility(View.GONE);
			}
			else {
				((TextView) last_text).setText(last.title);

				last_image.setVisibility(View.GONE);
				last_text.setVisibility(View.VISIBLE);
			}

			other_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(last.ycUrl == null) {

						return;
					}

					// A WATCH_LISTEN link stores the game and path for the loader and opens the
					// watch/listen dialog; any other link is resolved and pushed on top.
					if(last.ycUrl.isBelraVelFeature("WATCH_LISTEN")) {
						watchListenGameId = data.gameId;
						watchListenPath = last.ycUrl.getQueryParameter("path");
						DLog.v("Radio", "FOUND watch/listen with path: " + watchListenPath);
						watchListenLoader.reportLocationParameters(true);
						loadWatchListen(data.gameId);
					}
					else {
						if(mContext == null) {
							return;
						}
						YCUrlResolver.get().resolveUrl(last.ycUrl, mContext, URLResolver.LaunchType.PUSH_TOP);
					}
				}
			});
			other_btn.setVisibility(View.VISIBLE);
		case 2:
			final BoxScoreData.HeadlineButton right = data.headlineButtons.get(1);
			View right_image = right_btn.findViewById(R.id.right_button_image);
			View right_text = right_btn.findViewById(R.id.right_button_text);

			if(right.type == BoxScoreData.HeadlineButton.Type.IMAGE){
				Picasso.get().load(right.ImageURL).into((ImageView)right_image);
				right_image.setVisibility(View.VISIBLE);
				right_text.setVisibility(View.GONE);
			}
			else {
				((TextView) right_text).setText(right.title);

				right_image.setVisibility(View.GONE);
				right_text.setVisibility(View.VISIBLE);
			}

			right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(right.ycUrl == null) {
						return;
					}

					if(right.ycUrl.isBelraVelFeature("WATCH_LISTEN")) {
						watchListenGameId = data.gameId;
						watchListenPath = right.ycUrl.getQueryParameter("path");
						DLog.v("Radio", "FOUND watch/listen with path: " + watchListenPath);
						watchListenLoader.reportLocationParameters(true);
						loadWatchListen(data.gameId);
					}
					else {
						if(mContext == null) {
							return;
						}
						YCUrlResolver.get().resolveUrl(right.ycUrl, mContext, URLResolver.LaunchType.PUSH_TOP);
					}
				}
			});
			right_btn.setVisibility(View.VISIBLE);
		case 1:
			final BoxScoreData.HeadlineButton left = data.headlineButtons.get(0);
			View left_image = left_btn.findViewById(R.id.left_button_image);
			View left_text = left_btn.findViewById(R.id.left_button_text);

			if(left.type == BoxScoreData.HeadlineButton.Type.IMAGE){
				Picasso.get().load(left.ImageURL).into((ImageView)left_image);
				left_image.setVisibility(View.VISIBLE);
				left_text.setVisibility(View.GONE);
			}
			else {
				((TextView) left_text).setText(left.title);

				left_image.setVisibility(View.GONE);
				left_text.setVisibility(View.VISIBLE);
			}

			left_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(left.ycUrl == null) {
						return;
					}

					if(left.ycUrl.isBelraVelFeature("WATCH_LISTEN")) {
						watchListenGameId = data.gameId;
						watchListenPath = left.ycUrl.getQueryParameter("path");
						DLog.v("Radio", "FOUND watch/listen with path: " + watchListenPath);
						watchListenLoader.reportLocationParameters(true);
						loadWatchListen(data.gameId);
					}
					else {
						if(mContext == null) {
							return;
						}
						YCUrlResolver.get().resolveUrl(left.ycUrl, mContext, URLResolver.LaunchType.PUSH_TOP);
					}
				}
			});
			left_btn.setVisibility(View.VISIBLE);
			break;
		default:
		case 0:
			left_btn.setVisibility(View.GONE);
			right_btn.setVisibility(View.GONE);
			other_btn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Opens the stats tab screen for the game. A league override is added only when non-empty, and
	 * a content type only when it is not -1.
	 */
	private void showHeadlineViewDetailActivity(String gameId, int contentID, String leagueParam) {
        Intent i = new Intent(mContext, GameStatsTabActivity.class);

        i.putExtra("Game stats tab activity extra game id", gameId);
        String backstackLeague = leagueParam;

        if(!TextUtils.isEmpty(backstackLeague)) {
            i.putExtra("YinzMenuActiivty override league param", backstackLeague);
        }

		if(contentID != -1) {
			i.putExtra("Game stats tab activity extra selected type", contentID);
		}

		startActivity(i);
    }

	/**
	 * Public flag that populateHeadlineContent sets and onDetach clears, so only one flip runnable
	 * is queued at a time.
	 */
	public boolean flipFeatureRunnableAdded = false;

	/**
	 * Every delayMillis, moves the background to the next photo when there are at least two,
	 * keeping the blur setting. It always reposts itself, even when it had nothing to change.
	 */
	private Runnable featureImageFlip = new Runnable() {
		@Override
		public void run() {
			if(headlinePhotos != null && headlinePhotos.size() > 1) {
				if(headlinePhotos.blurRadius > 0)
					Picasso.get().load(headlinePhotos.nextPhoto().url).noPlaceholder().noFade().transform(new GaussianBlurImage(headlinePhotos.blurRadius)).into(backgroundImage);
				else
					Picasso.get().load(headlinePhotos.nextPhoto().url).noPlaceholder().noFade().into(backgroundImage);
			}
			mHandler.postDelayed(featureImageFlip, delayMillis);
		}
	};
}
