/*
 * Drives the home screen: a horizontally paged headline area above a tabbed list. After the base
 * activity delivers the home feed, loadWithNode parses it into homeData, and populate picks a
 * headline for its state: a draft board, offseason key dates, or game boxes. populate then
 * dispatches one loader per filter tab, and each loader's populate callback turns parsed data into
 * HomeRow lists stored in listDataMap under the tab id. selectType shows the current tab's rows,
 * and inline ads from AdService are spliced into the media, scores and schedule lists once those
 * lists exist. Static flags read from config steer the ticket buttons, venue checks and tap hint,
 * and SharedPreferences remember accepted terms, login and alerts already shown.
 */
package com.belravel.nba.mobile.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.SizeReportingRelativeLayout;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.flinger.HeadlineScrollView;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.Tokenizer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.WhamCityInterface;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresData;
import com.belravel.nba.mobile.gamestats.scores.ScoresDay;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.home.data.FilterBarConfigData;
import com.belravel.nba.mobile.home.data.FilterBarTab;
import com.belravel.nba.mobile.home.data.FilterBarTabType;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.data.HomeAlert;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.KeyDate;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.http.CurrentGameRequest;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightData;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.social.hub.SocialHubData;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.tickets.TicketsActivity;
import com.belravel.nba.mobile.util.HeadlineVerticalScrollView;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.SubMenuEntry;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;
import com.belravel.nba.mobile.web.BlockingWebActivity;
import com.belravel.nba.mobile.web.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Home screen of the app: a headline area showing game, offseason or draft
 * views, and a filterable list below it.
 */
public class HomeActivity extends GeoFencedVenueActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    // Runs before the defaults below are assigned
    static {
        Config.loadStaticConfig();
        DLog.v("Calling loadStaticConfig() statically in HomeActivity");
    }

    /**
     * Every preference this class writes goes to this file, except the push acknowledgement, which
     * initNotifications writes to a separate file.
     */
    private static final String PREFS_FILE_NAME = "Home activity shared preferences";
    public static final String PREF_PLAYS_LIST = "Home activity preference game time play by play list";
    private static final String PREF_APP_VERSION = "Home activity preference app version";
    private static final String PREF_ACCEPT_VZW_TERMS = "Home activity preference accept verizon terms of use";
    private static final String PREF_HAS_LOGGED_IN = "Home activity preference forced log in has logged in";
    /**
     * Holds the ids of one-time alerts that were already shown, joined with commas by addAlertId.
     */
    private static final String PREF_ALERTS = "Home activity preference previous alert ids";
    @Deprecated
    public static String HEADLINE_PHOTOS_CONFIG_URL;

    public static int HEADLINE_PHOTOS_ROTATION_INTERVAL = 30000;

    private static boolean hasLoadedTwitter = false;

    private static String RADIO_TEST_URL = "https://radio.example/test_stream.mp3";
    
    public static boolean CHECKINS_ENABLED = false;

    private static boolean TWITTER_THUMBS = true;

    public static boolean HOME_LOGIN_ENABLED = false;
    public static String HOME_LOGIN_URL;
    public static String HOME_LOGIN_CALLBACK;
    public static boolean TAP_TEXT_ENABLED = false;

    public static boolean PLAYS_LIST_ENABLED = false;

    /**
     * Game id set from outside before this activity resumes; handleLaunchFromPushNotification
     * opens that game's stats once and then clears this back to null.
     */
    public static String LAUNCH_BOX_ID = null;

    public static boolean TEXT_FILTER_BUTTONS = false;

    //Support for showing the ticket upgrade button on the Home screen
    public static boolean TICKET_UPGRADE_ENABLED = false;
    public static boolean TICKET_PURCHASE_ENABLED = false;
    public static boolean MESSAGE_CENTER_ENABLED = false;

    public static boolean VENUE_CHECKED_TABS = false;
    public static String TICKET_UPGRADE_URL;
    public static String TICKET_WEB_CONFIG_URL = null;

    private static final boolean EXPAND_MODE_SUPPORTED = true;
    /**
     * When true, populateViews shows the expand button, which slides the list up over the headline
     * through toggleList.
     */
    public static boolean EXPAND_MODE_ENABLED = false;

    /**
     * Caps the number of media item rows built by populateMedia; group header rows also stop being
     * added once the cap is reached.
     */
    public static int MAX_MEDIA_ITEM_COUNT = 25;
    public static int MAX_TWITTER_ITEM_COUNT = 25;

    // Support for a customized tab bar
    public static boolean CUSTOM_TAB_BAR = false;
    /**
     * Fetched by loadCustomTabConfigSync when CUSTOM_TAB_BAR is true; the tabs it describes
     * replace the tabs from the home feed.
     */
    public static String TAB_BAR_CONFIG_URL = "";

    public static String currentRadioStreamId;

    public static final int REQUEST_CODE_BT_ENABLE = 10;

    private SizeReportingRelativeLayout rootFrame;
    private RelativeLayout contentFrame;

    private Titlebar homeTitlebar;
    private TextView homeTitle;
    private TextView clock;
    private TextView newsTab, schedTab, scoresTab;

    // globals used for measuring current Screen Width
    // Height
    private int titlebar_height;
    private int headline_height;
    private int availableHeight;
    private int expandDistance;
    private boolean list_expanded, tos_showing;
    private boolean isAppLaunch;
    private boolean readyForAds = false;
    private boolean populatedAds = false;
    /**
     * currentTabId is the key into listDataMap for the list on screen. It stays null until
     * populate or the custom tab config picks a default, and it is "" when there are no tabs. The
     * three game ids are copied from homeData and matched against loaded box scores in
     * loadBoxWithNode.
     */
    private String currentTabId, leftGameId, currentGameId;
    protected String rightGameId;
    private HomeData homeData;
    private FilterBarConfigData filterBarData;
    private MediaData mediaData;
    protected HeadlinePhotoData headlinePhotoData;
    private RadioData radioData;
    private VersionData versionData;
    /**
     * Headline state from the previous populateHeadlineContent call. It is updated only at the end
     * of that method, so the default branch there reads the earlier value, not the one just
     * loaded.
     */
    private HomeData.HomeState currentState;
    /**
     * Rows per tab, keyed by tab id. Built-in list types use HomeData.ListType.getId(type) as the
     * key, and submenu tabs use their own id. Each populate method replaces its entry, and
     * selectType reads from it.
     */
    private HashMap<String, ArrayList<HomeRow>> listDataMap;

    private SocialHubData socialData;

    private TwitterKitData twitterKitData;
    private DataLoader twitterLoader;

    private CurrentGameRequest currentGameRequest;
    private Subscription currentGameSubscritpion;

    /**
     * Number of page-wide children in the headline scroller, as passed to scrollView.reset; the
     * scroll listener uses it to find the rightmost page.
     */
    protected int scrollChildCount;

    private ScheduleData schedData;
    private TeamData teamData;

    private AdsData.InlineAds inlineAds;

    private HeadlinePhotoThread headlinePhotoThread;
    private HighlightData highlightData;
    /**
     * Makes the headline snap to the live draft page only once per activity instance, so later
     * refreshes keep the user's scroll position.
     */
    private boolean alreadyTransitionedToLiveDraft = false;
    /**
     * Set on the first populate, so the OPEN_APP loyalty action is reported once per activity
     * instance and not on every refresh.
     */
    private boolean reported_app_visit;
    /**
     * Kept up to date by the list scroll listener; onClick ignores filter-button taps while it is
     * true.
     */
    private boolean listIsScrolling;

    private DataLoader.LoadFunctionWrapper boxWrapper, radioWrapper, versionWrapper;

    private ArrayList<HomeRow> teamRows, gameRows, highlightRows, scoresRows, mediaRows, playRows, twitterRows, driveRows;
    private ArrayList<HomeRow> tempScheduleRows, tempScoresRows, tempTwitterRows;
    protected ArrayList<HomeRow> tempMediaRows;

    //extension callbacks
    private YinzMenuActivity.PrerollConfigListener mPrerollConfigListener;

    //loaders for other data
    private DataLoader boxLoader, radioLoader, versionLoader;

    /**
     * Stat picker buttons per box that currently hold a leader value. updateBox refills them on
     * each box update, and onClick uses membership in these lists to know which box a tapped
     * button belongs to.
     */
    private ArrayList<TextView> leftStatButtons, currentStatButtons, rightStatButtons;

    private ArrayList<View> listFilterButtons;

    /**
     * Parsed form of the stored alert ids, reloaded from preferences on each alertHasBeenShown
     * call.
     */
    private ArrayList<String> previous_alerts;

    /**
     * Derived in the scroll listener from the headline's x offset; the ticket button updaters and
     * the tap hint read them.
     */
    boolean scrolledRight = false;
    boolean scrolledFullRight = false, scrolledFullLeft = false;

    /**
     * Per-instance ticket options set by loadHomeConfig; unlike the static enable flags above,
     * they are read only through this activity.
     */
    boolean TICKET_UPGRADE_ALWAYS_SHOW = false;
    boolean TICKET_PURCHASE_ALWAYS_SHOW = false;
    boolean TICKET_PURCHASE_LAUNCH_NATIVE = false;

    private RelativeLayout headlinePhotoGroupFront, headlinePhotoGroupBack, filterListFrame, featureFrame;
    /**
     * Bounds of the list positions whose ad impressions were reported last; -1 in both makes every
     * visible position count as new in reportAds.
     */
    private int lastMax, lastMin;
    /**
     * First visible position and visible count at the last report; onScroll reports again only
     * when either of them changes.
     */
    int lastCount, lastFirst;
    private ListView list;
    private HomeListAdapter listAdapter;
    /**
     * Countdown for the draft pick clock; updateDraftTimer cancels the old one before making a new
     * one, so only one timer ticks.
     */
    private CountDownTimer draftTimer;
    private LinearLayout listFilterButtonFrame, draftFrame, keydateFrame, listFrame;

    private View leftGameGroup, rightGameGroup, currentGameGroup, slidingGameView, slidingOffseasonView, alertView, slidingDraftView, alert_close, alert_go;
    private View leftBox, rightBox, currentBox;
    private View leftScore, rightScore, currentScore;
    private BoxScoreData leftBoxData, rightBoxData, currentBoxData;
    private View ticketsButton, upgradeButton;
    private HeadlineScrollView scrollView;
    private View expandButton;
    private View check_in_view;
    private ImageButton checkin_close;
    private View transparentView;
    private View draftBoardView;

    private ImageView feature_bg, feature_overlay, expandButtonIcon;

    // modifiers to the headline view animation
    private int mX, mY;
    /**
     * Headline x offset divided by one page width, for example 540 / 1080 = 0.5;
     * setDraftTitlebarVisibility uses it as the title alpha.
     */
    private float scrollAlpha;
    /**
     * Width of one headline page in pixels, copied from BaseConfig.DISPLAY_WIDTH in populateViews
     * and used for every page size and offset.
     */
    protected int portraitDisplayWidth;

    private boolean alertShowing;

    /**
     * Set when the user closes the alert; checkAlerts then shows no alert for the rest of this
     * activity's life.
     */
    private boolean alertDismissed;
    private HomeAlert current_alert;
    private String alert_url;

    /**
     * Comma-joined alert ids as stored in preferences; addAlertId appends to this copy and writes
     * the whole string back.
     */
    private String alerts;

    private WhamCityInterface whamCityInterface;
    private OnSplashGoneInterface onSplashGoneInterface;

    private final long SLIDE_DURATION = 300;

    HeadlineScrollView.ScrollUpdateListener scrollUpdateListener;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only intents that carry both an action and a data URI are routed; YC links go to
        // YCUrlResolver, and anything else is ignored.
        if (intent!= null && intent.getAction() != null) {
            if (intent.getData() != null) {
                Uri uri = intent.getData();
                YCUrl ycUrl = new YCUrl(uri.toString());
                if (ycUrl.isYCLink()) {
                    YCUrlResolver.get().resolveUrl(ycUrl, this);
                }
            }
        }
    }

    private OnRequestPermissionResult mOnRequestPermissionResult;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The fine location request is the one whose grant starts location state; every result
        // is still forwarded to the integration listener below.
        if (requestCode == NBAHomeActivity.REQUEST_FINE_LOCATION) {
            // An empty grantResults array means the request was cancelled, so location state
            // starts only on an explicit grant of the first permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Config.initializeLocationState(this);
            }
        }

        if( mOnRequestPermissionResult != null ) {
            mOnRequestPermissionResult.onRequestPermissionResult( this, requestCode, permissions, grantResults );
        }
    }

    /**
     * Order matters here: integrations, config flags and the splash decision all happen before
     * super.onCreate, while the list maps and loaders are set up after it.
     */
    @Override
    public void onCreate(Bundle icicle) {

        // When the initializer also handles permission results, it is kept so
        // onRequestPermissionsResult can forward every result to it.
        IntegrationInitializer integrationInitializer = new IntegrationInitializer();
        integrationInitializer.init(this);
        if( integrationInitializer instanceof OnRequestPermissionResult ) {
            mOnRequestPermissionResult = (OnRequestPermissionResult)integrationInitializer;
        }

        DLog.v("Calling onCreate() in HomeActivity");
        this.ALTERNATE_TOOLBAR_ID = R.id.home_activity_titlebar;

        // The tap-for-stats hint is turned on only for the NBA_CLE app id, not from a config file.
        TAP_TEXT_ENABLED = "NBA_CLE".equals(Config.APP_ID);
        isAppLaunch = true;

        if ((getApplicationContext() instanceof OnSplashGoneInterface) == true) {
            this.onSplashGoneInterface = (OnSplashGoneInterface) getApplicationContext();
        }
        // Created on the main thread, so image callbacks posted through it run on the UI thread.
        mainHandler = new Handler();

        //check for updates
        this.initiateMarketCheck(this, false, YinzMenuActivity.MARKET_CACHE_EXPIRATION_MILLIS);

        mPrerollConfigListener = new ImaPrerollConfigListener();

        // Runs before super.onCreate, so the ticket and venue flags are already set when the base
        // class begins its setup.
        loadHomeConfig();

        if (getApplication() instanceof WhamCityInterface) {
            this.whamCityInterface = (WhamCityInterface)getApplication();
        }
        else {
            this.whamCityInterface = null;
        }

        this.sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

        super.onCreate(icicle);

        NavigationManager.setRootActivity(this);

        YinzMenuActivity.currentId = "0";
        listDataMap = new HashMap<String, ArrayList<HomeRow>>();
        listFilterButtons = new ArrayList<View>();
        leftStatButtons = new ArrayList<TextView>();
        currentStatButtons = new ArrayList<TextView>();
        rightStatButtons = new ArrayList<TextView>();

        // When the logged-in flag is missing, the blocking login page is started from here, before
        // the splash and the loaders.
        if (HOME_LOGIN_ENABLED) {
            this.checkLoginStatus();
        }

        // A launch whose data URI is a YC link counts as a notification launch: it forces the
        // splash and is replayed through onNewIntent at the end of onCreate, after the loaders
        // exist.
        boolean launchFromNotification = false;
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.getAction() != null) {
            if (mIntent.getData() != null) {
                Uri uri = mIntent.getData();
                YCUrl ycUrl = new YCUrl(uri.toString());

                if (ycUrl.isYCLink()) {
                    launchFromNotification = true;
                }
            }
        }

        // isLaunchFromBeacon returns false, so the splash is shown on every create.
        if (!isLaunchFromBeacon() || launchFromNotification) {
            showSplash();
        }

        if (Config.VZW_SHOW_TERMS) {
            checkAcceptanceStatus();
        }
        if (Config.VERSION_CHECK_ENABLED) {
            appVersionCheck();
        }

        //Sets other loaders
        initLoaders();
        ProximityIntegrationManager.onActivityCreate(icicle, this);


        // Replaying the launch intent sends its YC link to the resolver, the same path a later
        // notification tap takes through onNewIntent.
        if (launchFromNotification) {
            this.onNewIntent(this.getIntent());
        }

    }

    @Override
    protected void showSplash() {
        // The splash is reported through AdobeManager only when that integration is enabled; the
        // base class then shows it either way.
        if(AdobeManager.ADOBE_ENABLED){
            AdobeManager.trackSplashShown();
        }
        super.showSplash();
    }

    /*
     * Load the new-style Home config, which supports updated
     * ticketing views for purchase and upgrades
     */
    private void loadHomeConfig() {
        // Reads the home_config node. Each child is optional, and a missing child or attribute
        // leaves the matching flag at its current value.
        Node homeConfig = ConfigLoader.retrieveConfig("home_config");
        if (homeConfig.hasChildWithName("TicketUpgrade")) {
            Node ticketUpgrade = homeConfig.getChildWithName("TicketUpgrade");
            HomeActivity.TICKET_UPGRADE_ENABLED = ticketUpgrade.getBooleanAttributeWithName("Enabled");
            HomeActivity.TICKET_UPGRADE_URL = ticketUpgrade.getAttributeWithName("Url");
            // AlwaysShow lets the ticket buttons appear without the user scrolling the headline to
            // its right page.
            if (ticketUpgrade.hasAttributeWithName("AlwaysShow")) {
                HomeActivity.this.TICKET_UPGRADE_ALWAYS_SHOW = ticketUpgrade.getBooleanAttributeWithName("AlwaysShow");
            }

        }

        if (homeConfig.hasChildWithName("TicketPurchase")) {
            Node ticketPurchase = homeConfig.getChildWithName("TicketPurchase");
            HomeActivity.TICKET_PURCHASE_ENABLED = ticketPurchase.getBooleanAttributeWithName("Enabled");
            // With LaunchNative and a WebConfig URL, the tickets button opens TicketsActivity
            // instead of the game's ticket web page.
            if (ticketPurchase.hasAttributeWithName("LaunchNative")) {
                HomeActivity.this.TICKET_PURCHASE_LAUNCH_NATIVE = ticketPurchase.getBooleanAttributeWithName("LaunchNative");
            }
            if (ticketPurchase.hasAttributeWithName("AlwaysShow")) {
                HomeActivity.this.TICKET_PURCHASE_ALWAYS_SHOW = ticketPurchase.getBooleanAttributeWithName("AlwaysShow");
            }
            if (ticketPurchase.hasAttributeWithName("WebConfig")) {
                HomeActivity.TICKET_WEB_CONFIG_URL = ticketPurchase.getAttributeWithName("WebConfig");
            }
        }

        // When enabled, onResume runs a venue check, and the filter bar and list loads are redone
        // after each check result.
        if (homeConfig.hasChildWithName("UseVenueChecking")) {
            HomeActivity.VENUE_CHECKED_TABS = homeConfig.getChildWithName("UseVenueChecking").getBooleanAttributeWithName("Enabled");
            DLog.v("GeoCheck", "USE VENUE CHECK: " + HomeActivity.VENUE_CHECKED_TABS);
        }

        // The message center icon is tied to the NBA_CLE app id rather than to the config file.
        MESSAGE_CENTER_ENABLED = Config.APP_ID.equals("NBA_CLE");
    }


    public String getCurrentTabId() {
        return currentTabId;
    }


    /**
     * Blocking network call; populate runs it on its own thread, and only the UI work below is
     * posted back to the UI thread.
     */
    private void loadCustomTabConfigSync() {
        Connection connection = ConnectionFactory.getConnection( HomeActivity.TAB_BAR_CONFIG_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

        if (connection.successfulResponse()) {
            DLog.v("Tabs", "Data is valid");
            // filterBarData is assigned on the background thread; the code that reads it runs
            // later on the UI thread.
            filterBarData = new FilterBarConfigData(NodeFactory.nodeFromBytes(connection.data));

            HomeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first configured tab is picked only when no tab was chosen yet, so a
                    // refresh keeps the user's selection. An empty config leaves currentTabId as
                    // "".
                    if (currentTabId == null) {
                        if (filterBarData.tabs.size() > 0) {
                            currentTabId = filterBarData.tabs.get(0).id;
                        }
                        else
                            currentTabId = "";
                    }
                    // The bar is built only once; later config loads just reload the list data.
                    if (listFilterButtonFrame.getChildCount() == 0) {
                        setupListFilterBar(filterBarData.tabs);
                    }
                    loadListData(filterBarData.tabs);
                }
            });

        }
        else {
            DLog.v("Tabs", "Data NOT valid for Home Tab Config: response code: " + connection.code);
        }

    }

    /**
     * True until onSplashGone runs; the tap hint is held back while the splash covers the screen.
     */
    private boolean splashing = true;

    @Override
    protected void onSplashGone() {


        splashing = false;
        if ((this.onSplashGoneInterface instanceof OnSplashGoneInterface) == true) {
            this.onSplashGoneInterface.onSplashGone(this, R.id.home_activity_root_frame);
        }

        //Setup notifications
        if (Config.NOTIFICATIONS_ENABLED && Config.OS_VERSION >= 2.2) {
            initNotifications();
        }

        if (HomeActivity.TAP_TEXT_ENABLED) {
            updateTapText();
        }

        //send the onboarding intent
        if (ONBOARDING_ENABLED) {
            // When onboarding has to be shown, it takes over from the splash with a fade;
            // otherwise the splash screens are hidden here.
            if (getAppCustomizations().onboardingNeedsShown()) {
                startActivityForResult(getAppCustomizations().getOnboardingIntent(this), REQUEST_CODE_ONBOARDING);
                this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                hideSplashScreens(true);
            }

        }

        ProvideOnboardingConfig onboardingConfig = null;
        if (getApplication() instanceof ProvideOnboardingConfig) {
            onboardingConfig = (ProvideOnboardingConfig) getApplication();
        }

        // Without an onboarding config, location state starts right away. With one, it starts here
        // only when onboarding has neither a location page nor a gimbal page, leaving the request
        // to that page.
        if (onboardingConfig == null || onboardingConfig.provideInstance() == null) {
            Config.initializeLocationState(this);

        } else {

            if (!onboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION)) {
                DLog.v("HOME_LOC", "checking onboarding for locaiton page");
                boolean hasLocationPage = false;
                // Inside the enclosing check, only a gimbal page can make this true.
                hasLocationPage = onboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION) ||
                        onboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.GIMBAL);

                DLog.v("HOME_LOC", "hasLocationPage is " + hasLocationPage);

                if (!hasLocationPage) {
                    Config.initializeLocationState(this);
                }
            }

        }


    }

    //Loaders for auxiliary data
    private void initLoaders() {


        // Loads one box score per dispatched game id. loadRequired is true only when a loading id
        // was given, and getLoadingPath supplies the box score path while getLoadingUrl returns
        // null.
        boxLoader = new DataLoader(0, this) {

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected boolean loadRequired() {
                if (loadingId != null) return true;
                else return false;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

        };

        // Shared by every box load: loadCallback files the parsed box under left, right or current
        // by game id, and populateCallback redraws every box that has data so far.
        boxWrapper = new DataLoader.LoadFunctionWrapper() {

            @Override
            public void populateCallback() {
                populateHeadlineBox();

            }

            @Override
            public void loadCallback(Node node) {
                loadBoxWithNode(node);

            }

            @Override
            public void loadJSONCallback(String json) {
                //DO NOTHING

            }

        };


        radioLoader = new DataLoader(0, this) {
            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_RADIO;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

        };
        // Location parameters go with the radio request only when server geo reporting is enabled.
        radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

        radioWrapper = new DataLoader.LoadFunctionWrapper() {

            @Override
            public void populateCallback() {
                // The radio stream is set only when the response held at least one stream.
                if (radioData != null && radioData.size() > 0) {
                    DLog.v("Calling setRadioStream() in Home");
                    setRadioStream(radioData);
                }

            }

            @Override
            public void loadCallback(Node node) {
                radioData = new RadioData(node);
                DLog.v("Got radio data in Home, size: " + radioData.size());
            }

            @Override
            public void loadJSONCallback(String json) {
                //DO NOTHING
            }

        };

        twitterLoader = new DataLoader(0, this) {

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected String getLoadingUrl() {
                return getResources().getString(R.string.config_base_url) + getResources().getString(R.string.LOADING_PATH_TWITTER_KIT);
            }

        };

        // Used in onResume to learn whether a game is live, for the loyalty manager.
        currentGameRequest = new CurrentGameRequest(this);


    }

    /**
     * Dispatches one box load per non-null id. Each result comes back through boxWrapper and is
     * matched to its slot by game id, so the loads may finish in any order.
     */
    private void dispatchBoxLoaders(String leftId, String rightId, String centerId) {

        if (leftId != null) boxLoader.dispatchLoad(leftId, boxWrapper, false);

        if (rightId != null) boxLoader.dispatchLoad(rightId, boxWrapper, false);

        if (centerId != null) boxLoader.dispatchLoad(centerId, boxWrapper, false);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // From here on, the activity counts as coming back from a stop rather than as a fresh
        // launch.
        this.isAppLaunch = false;
        ProximityIntegrationManager.onActivityStart(this);
    }

    /**
     * A fresh location is forced whenever the user is not known to be in the venue. Otherwise a
     * check still runs when the venue lacks 4G or the cached location is older than
     * CACHE_EXPIRATION_MILLIS.
     */
    private void initiateVenueCheck() {

        DLog.v("VenueCheck|GeoCheck", "INitiating venue check. current status: " + this.userIsInVenue());
        boolean forceUpdate = false;

        if (!this.userIsInVenue()) {
            forceUpdate = true;
        }

        if (! BaseConfig.VENUE_HAS_4G || LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) || forceUpdate) {
            boolean allowDialog = true;
            // The location dialog is suppressed once the user has cancelled it.
            if (this.userCanceledLbsDialog()) allowDialog = false;
            this.performVenueCheck(allowDialog, false, forceUpdate);

        }
    }

    private void performVenueCheck(boolean allowDialog, boolean immediate, boolean forceUpdate) {
        // The result is posted to the UI thread before the filter bar, highlights state and
        // headline are rebuilt.
        super.venueCheck(allowDialog, immediate, new GeoFencedVenueActivity.LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean success, boolean inVenue) {
                HomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DLog.v("VenueCheck|GeoCheck", "Retruned from venue check and refreshing. current status: " + GeoFencedVenueActivity.userIsInVenue());
                        handleVenueCheckUpdate();
                        refresh(false, false);
                    }
                });
            }
        }, forceUpdate);
    }

    private void handleVenueCheckUpdate() {
        this.userIsInVenue();
        // With venue-checked tabs, the filter bar and all list loads are redone after each venue
        // check, using the tab config already loaded.
        if (VENUE_CHECKED_TABS) {
            if (filterBarData != null) {
                setupListFilterBar(filterBarData.tabs);
                loadListData(filterBarData.tabs);
            }
        }
        handleHighlightsInVenueStatus();
    }

    /**
     * Each resume restarts ad placement, the headline photo thread, the current-game check and the
     * tap hint, and handles a pending launch box id.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (VENUE_CHECKED_TABS)
            this.initiateVenueCheck();

        paused = false;
        DLog.v("Calling onResume() in HomeActivity");
        // The ad placement flags are cleared on each resume, so lists built after the resume get
        // ads inserted again.
        populatedAds = false;
        populatedMediaAds = false;
        populatedScheduleAds = false;
        populatedScoresAds = false;
        populatedTwitterAds = false;
        this.readyForAds = false;


        // Inline ads for HOME arrive on the main thread. A list that is already built gets them
        // now; otherwise they are kept in inlineAds, and populateMedia, populateScores or
        // populateGames inserts them when that list is ready.
        subscriptions.add(AdService.getInlineAdsObservable("HOME", "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AdsData.InlineAds>() {
                    @Override
                    public void call(AdsData.InlineAds inlineAds) {
                        DLog.v("INLINES", "In fragment onInlineAdsReceived");
                        if (inlineAds == null) { return; }
                        if (inlineAds.isEmpty()) { return; }
                        if (mediaReadyForAds) {
                            populateMediaInlineAds(inlineAds);
                            populatedMediaAds = true;
                        } else {
                            HomeActivity.this.inlineAds = inlineAds;
                            populatedMediaAds = false;
                        }
                        if (scoresReadyForAds) {
                            populateScoresInlineAds(inlineAds);
                            populatedScoresAds = true;
                        } else {
                            HomeActivity.this.inlineAds = inlineAds;
                            populatedScoresAds = false;
                        }
                    }
                }));

        // Resetting the reported window makes every visible ad count as a new impression after the
        // resume.
        lastMin = -1;
        lastMax = -1;

        // Runs on resume, so a box id set while the activity was in the background is still
        // handled.
        this.handleLaunchFromPushNotification();

        YinzMenuActivity.currentId = "0";

        // A new photo thread is made on each resume because onPause interrupts the old one, and a
        // Java Thread can be started only once.
        headlinePhotoThread = new HeadlinePhotoThread(this, headlinePhotoGroupFront, headlinePhotoGroupBack, this);

        headlinePhotoThread.start();

        // Allows the tap hint to play once more after each resume.
        if (TAP_TEXT_ENABLED) {
            this.hasShownTapText = false;
        }

        if( HomeActivity.VENUE_CHECKED_TABS) {
            this.initiateVenueCheck();

        }
        if (whamCityInterface != null) { whamCityInterface.update(); }

        // prerollConfigListener is set only while the activity is resumed; onPause clears it.
        prerollConfigListener = mPrerollConfigListener;


        // Marks a game as active for loyalty when the current game's box state is CURRENT, and as
        // inactive when the request fails.
        this.currentGameRequest.call()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BoxScoreData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LegacyLoyaltyManager.setGameIsActive(false);
                    }

                    @Override
                    public void onNext(BoxScoreData boxScoreData) {
                        LegacyLoyaltyManager.setGameIsActive(boxScoreData.box_state == BoxScoreData.BoxState.CURRENT);
                    }
                });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // lastFirst = -1 makes the next onScroll differ from the stored position, so ads are
        // reported again on return.
        lastFirst = -1;
        if( headlinePhotoThread != null ) {
            if( headlinePhotoThread.isAlive() ) {
                headlinePhotoThread.interrupt();
            }
        }
        prerollConfigListener = null;
    }

    @Override
    protected void onDestroy(){
        this.onSplashGoneInterface = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        // The proximity integration sees each result before the base class does.
        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }




    private void handleLaunchFromPushNotification() {

        // The static id is cleared before the launch, so a later resume does not open the same
        // game again.
        if (LAUNCH_BOX_ID != null) {

            String boxId = LAUNCH_BOX_ID;

            LAUNCH_BOX_ID = null;

            Intent intent = null;
            // isNHLApp opens the tabbed game stats on its first tab; other apps open the plain box
            // score.
            if (Config.isNHLApp()) {

                intent = new Intent(this, GameStatsTabActivity.class);
                intent.putExtra("Game stats tab activity extra game id", boxId);
                intent.putExtra("Game stats tab activity extra selected type", 0);

            } else {

                intent = new Intent(this, BoxScoreActivity.class);
                intent.putExtra("Gametracker activity extra game id", boxId);

            }

            super.startActivity(intent);

        }
    }



    // Called after data response
    @Override
    protected void loadWithNode(Node parentNode) {
        // Called with the parsed home feed; the headline and lists are built later in populate
        // from homeData.
        this.homeData = new HomeData(parentNode);
        LegacyLoyaltyManager.setGameday(this.homeData.isGameday);


    }

    /**
     * Adds home-specific titlebar items after the base titlebar is set up: the refresh tint, the
     * message center icon and the hidden ticket buttons.
     */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The refresh icon uses the themed headline tint, except for NBA_CLE, which uses plain
        // white.
        if (!Config.APP_ID.equals("NBA_CLE")) {

            refreshButton.setBackgroundResource(R.drawable.headline_icon_bg_state);

            ((ImageView) refreshButton.findViewById(R.id.view_button_titlebar_icon)).setColorFilter(getResources().getColor(R.color.headline_icon_tint));

        }
        else {
            ((ImageView)refreshButton.findViewById(R.id.view_button_titlebar_icon)).setColorFilter(Color.argb(255, 255, 255, 255));

        }

        // The message center icon fires an integration event rather than starting an activity from
        // here.
        if (MESSAGE_CENTER_ENABLED) {
            titlebar.setAdditionalRightIconButton(this, R.drawable.icon_messages, new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    IntegrationEventManager.performActionEvent("third party message center launch event type", HomeActivity.this);
                }
            }, 20, false);

            View iconView = titlebar.rightFrame.findViewById(R.id.view_button_titlebar_icon);
            if (iconView instanceof ImageView) {
                ((ImageView) iconView).setColorFilter(Color.argb(255, 255, 255, 255));
            }
        }




        // Both ticket buttons are created hidden; TicketUpgradeButtonUpdate and
        // TicketPurchaseButtonUpdate decide later when they show.
        if (HomeActivity.TICKET_UPGRADE_ENABLED) {


            ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);


            ((FontTextView) ticketsButton.findViewById(R.id
                    .button_item_box_text)).setText("TICKETS");
            titlebar.setAdditionalRightView(this, ticketsButton, false);
            ticketsButton.setOnClickListener(this);
            ticketsButton.setVisibility(View.GONE);

            upgradeButton = inflate.inflate(R.layout.button_headline_upgrade, null);
            titlebar.setAdditionalRightView(this, upgradeButton, false);
            upgradeButton.setOnClickListener(this);
            upgradeButton.setVisibility(View.GONE);

        }
        // With purchase enabled, a TICKETS button is added; onClick tells it apart from
        // upgradeButton by identity.
        if (HomeActivity.TICKET_PURCHASE_ENABLED ) {

            ticketsButton = inflate.inflate(R.layout.button_headline_upgrade, null);

            ((FontTextView) ticketsButton.findViewById(R.id
                    .button_item_box_text)).setText("TICKETS");
            titlebar.setAdditionalRightView(this,
                    ticketsButton, false);
            ticketsButton.setOnClickListener(this);
            ticketsButton.setVisibility(View.GONE);

        }





    }

    @Override
    protected void populateViews() {

        // Builds the whole view tree once. Sizes are computed in pixels from dp, and one headline
        // page is exactly one display width wide.
        setContentView(R.layout.home_activity_new);


        rootFrame = (SizeReportingRelativeLayout)findViewById(R.id.home_activity_root_frame);
        titlebar = (YinzToolbar)findViewById(R.id.home_activity_titlebar);
        DLog.v("Calling setupTitlebar from populateViews() in HOme Activity");
        setUpTitlebar();

        headlinePhotoGroupFront = (RelativeLayout)findViewById(R.id.home_feature_image_frame_front);
        headlinePhotoGroupBack = (RelativeLayout)findViewById(R.id.home_feature_image_frame_back);

        featureFrame = (RelativeLayout)findViewById(R.id.home_feature_frame);

        feature_overlay = (ImageView)findViewById(R.id.home_feature_overlay);

        this.portraitDisplayWidth = BaseConfig.DISPLAY_WIDTH;

        // Example on a 3x density screen: the titlebar 44dp is 132px and the headline 229.5dp is
        // 688px after truncation, so expandDistance is 556px.
        titlebar_height = UiUtils.pixelsFromDips(44, this);
        headline_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                229.5f,getResources().getDisplayMetrics());
        expandDistance = headline_height - titlebar_height;

        int boxHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                180.0f, getResources().getDisplayMetrics());

        mX = portraitDisplayWidth;
        featureFrame.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth,headline_height));

        feature_overlay.setLayoutParams(new RelativeLayout.LayoutParams(portraitDisplayWidth,headline_height));

        expandButton = findViewById(R.id.expand_button_right);
        findViewById(R.id.expand_button_left).setVisibility(View.GONE);
        expandButtonIcon = (ImageView)findViewById(R.id.expand_button_right_icon);

        expandButton.setVisibility(EXPAND_MODE_ENABLED ? View.VISIBLE : View.GONE);

        expandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                toggleList();

            }

        }); 

        filterListFrame = (RelativeLayout) findViewById(R.id.filter_list_frame);

        transparentView = findViewById(R.id.transparent_placeholder_view);
        // View.setY needs API 11, so on Gingerbread a transparent placeholder of headline height
        // pushes the list below the headline. Newer versions move the list frame directly, which
        // toggleList then animates.
        if (BaseConfig.IS_GINGERBREAD) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,headline_height);
            transparentView.setLayoutParams(params);
            transparentView.setVisibility(View.VISIBLE);

        } else {
            transparentView.setVisibility(View.GONE);

            filterListFrame.setY(headline_height);
        }

        scrollView = (HeadlineScrollView)findViewById(R.id.feature_scroll_view);

        // Runs on every headline scroll and keeps the blur, the derived scroll flags, the tap
        // hint, the draft title alpha and the ticket buttons in step with the x offset.
        scrollUpdateListener = new HeadlineScrollView.ScrollUpdateListener() {
            @Override
            public void onScrollUpdate(int x, int y, float oldx, float oldy) {

                // mX and mY accumulate the scroll deltas the scroller reports.
                mX += oldx;
                mY += oldy;

                DLog.v("HeadlineScroll", "Scroll callback: x: " + x);

                headlinePhotoThread.updateBlur(x);

                // Example: width 1080 and 3 pages give offset 1080 * 2 - 540 = 1620. scrolledRight
                // is true once x passes 1620, more than halfway toward the last page, and
                // scrolledFullRight only at exactly x = 2160.
                int i = scrollChildCount - 1;
                int offset = (portraitDisplayWidth * i) - (portraitDisplayWidth / 2);

                // make determinations
                scrolledRight = x > offset;
                scrolledFullRight = x == (scrollChildCount - 1) * portraitDisplayWidth;
                scrolledFullLeft = x == 0;
                scrollAlpha = (float) x / (float) portraitDisplayWidth;

                // The hint is tried only when the headline rests at either end.
                if (HomeActivity.TAP_TEXT_ENABLED) {
                    if (scrolledFullLeft || scrolledFullRight) {
                        updateTapText();
                    }

                }


                // During the draft, the title fades with the scroll; the update is posted to the
                // UI thread.
                boolean draftDisplayed = (homeData != null && homeData.state == HomeData.HomeState.DRAFT);
                if( draftDisplayed ) {
                    HomeActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setDraftTitlebarVisibility();
                        }

                    });
                }

                // Upgrade logic takes precedence; the purchase updater runs only when upgrades are
                // off.
                if (HomeActivity.TICKET_UPGRADE_ENABLED) {

                    HomeActivity.this.runOnUiThread(new TicketUpgradeButtonUpdate());

                }
                else if (HomeActivity.TICKET_PURCHASE_ENABLED) {

                    HomeActivity.this.runOnUiThread(new TicketPurchaseButtonUpdate());
                }

            }

        };

        scrollView.setScrollUpdateListener(scrollUpdateListener);

        // The game, offseason and draft strips are inflated once here and swapped in and out of
        // scrollView by populateHeadlineContent.
        slidingGameView = inflate.inflate(R.layout.headline_game_sliding_view, null);

        leftGameGroup = slidingGameView.findViewById(R.id.left_game_group);
        // The side game labels stay hidden until populateScoreItem has box data for them.
        leftGameGroup.setVisibility(View.INVISIBLE);

        rightGameGroup = slidingGameView.findViewById(R.id.right_game_group);
        rightGameGroup.setVisibility(View.INVISIBLE);

        leftBox = slidingGameView.findViewById(R.id.headline_boxscore_left);
        leftBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, boxHeight));
        leftBox.setOnClickListener(this);

        rightBox = slidingGameView.findViewById(R.id.headline_boxscore_right);
        rightBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, boxHeight));
        rightBox.setOnClickListener(this);

        // The center box lives in the main layout, outside the scroller, and is shown only for a
        // live game.
        currentBox = findViewById(R.id.headline_boxscore_center);
        currentBox.setVisibility(View.GONE);
        currentBox.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, boxHeight));
        currentBox.setOnClickListener(this);

        leftScore = slidingGameView.findViewById(R.id.home_score_view_left);
        rightScore = slidingGameView.findViewById(R.id.home_score_view_right);

        View spacerView = slidingGameView.findViewById(R.id.spacer_view);
        int scoreWidth = (int)this.getResources().getDimension(R.dimen.headline_score_view_width);
        // The spacer fills the part of the page between two score views, for example 1080 - 2 *
        // 400 = 280px.
        int spacerWidth = portraitDisplayWidth - (2*scoreWidth);

        DLog.v("Spacer Width: " + spacerWidth + " diplay Width: " + portraitDisplayWidth + " scoreWidth" + scoreWidth);
        spacerView.setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, 10));

        slidingOffseasonView = inflate.inflate(R.layout.headline_offseason_sliding_view, null);
        View offseasonView = slidingOffseasonView.findViewById(R.id.headline_offseason_view);
        offseasonView.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth, headline_height-UiUtils.pixelsFromDips(49, this)));

        keydateFrame = (LinearLayout) slidingOffseasonView.findViewById(R.id.keydate_frame); 

        // A minimum width of two pages gives the offseason and draft strips the two-page scroll
        // range that setScrollViewState(2, 0) and reset(2, 0) expect.
        slidingOffseasonView.setMinimumWidth(2*portraitDisplayWidth);
        slidingOffseasonView.findViewById(R.id.spacer_view).setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, 30));


        // view to handle the alerts

        alertView = findViewById(R.id.home_alert_view);

        slidingDraftView = inflate.inflate(R.layout.headline_draft_sliding_view, null);
        View draftView = slidingDraftView.findViewById(R.id.headline_draft_view);

        draftView.setLayoutParams(new LinearLayout.LayoutParams(portraitDisplayWidth,headline_height-UiUtils.pixelsFromDips(49, this)));
        slidingDraftView.setMinimumWidth(2*portraitDisplayWidth);
        slidingDraftView.findViewById(R.id.spacer_view).setLayoutParams(new LinearLayout.LayoutParams(spacerWidth, 30));

        ImageView edgeImage = (ImageView) slidingDraftView.findViewById(R.id.headline_scroll_edge);
        ((HeadlineVerticalScrollView)slidingDraftView.findViewById(R.id.home_draft_view_scroll_view)).setEdgeImage(edgeImage);

        draftBoardView = findViewById(R.id.home_draft_board_view);

        listFilterButtonFrame = (LinearLayout) findViewById(R.id.filter_button_frame);

        // The adapter starts empty; selectType fills it from listDataMap.
        listAdapter = new HomeListAdapter(this, new ArrayList<HomeRow>());
        listAdapter.setCacheListener(this, mainHandler);
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        listIsScrolling = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        listIsScrolling = true;
                        break;
                    case SCROLL_STATE_FLING:
                        listIsScrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total ) {
                DLog.v("first = " + first + " total = " + visible);
                // Ads are reported only while the media tab is selected.
                if(HomeData.ListType.getId(HomeData.ListType.MEDIA).equals(currentTabId) && (first != lastFirst || lastCount != visible)){
                    // Nothing is reported while a media screen opened from the list is in front;
                    // onItemClick sets paused and onResume clears it.
                    if(paused)return;
                    // Example: first 3 with 4 visible reports positions 3 to 6.
                    reportAds(first, first + visible - 1);
                    lastFirst = first;
                    lastCount = visible;
                    return;
                }
            }

        });


        // Runs when the root frame's size is known. The list frame gets the height left under the
        // headline, or under the titlebar when expanded, minus the measured sponsor image.
        rootFrame.setSizeReportListener(new SizeReportingRelativeLayout.SizeReportListener(){


            @Override
            public void onSizeReported(int w, int h, int left, int top) {
                DLog.v("Config", "Resized Child Frame: w: " + w + " h: " + h);
                int sponsorHeight = 0;
                if (sponsorImage != null) {
                    HomeActivity.this.sponsorImage.measure(w, View.MeasureSpec.EXACTLY);
                    DLog.v("Config", "Sponsor visible?  " + (HomeActivity.this.sponsorImage.getVisibility() == View.VISIBLE) + ", h: " + HomeActivity.this.sponsorImage.getHeight() + ", measured h: " + HomeActivity.this.sponsorImage.getMeasuredHeight() + ", from layoutparams: " + HomeActivity.this.sponsorImage.getLayoutParams().height);
                    sponsorHeight = HomeActivity.this.sponsorImage.getMeasuredHeight();
                }

                availableHeight = h;

                DLog.v("Config", "Setting filterlistframe height: " + (availableHeight - headline_height - sponsorHeight));
                // Example: h 1800, headline 688 and sponsor 100 give 1012 when collapsed; expanded
                // with a titlebar of 132, they give 1568.
                filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(w,(list_expanded? availableHeight-titlebar_height:availableHeight - headline_height) - sponsorHeight));
            }  
        });

    }

    /**
     * Slides the list frame between the headline bottom and the titlebar bottom, rotates the
     * arrow, and flips list_expanded.
     */
    private void toggleList() {
        // The animators are made on first use and reused; their start and end y values are fixed
        // at the heights known at that time.
        if (expandListAnimator == null) {
            expandListAnimator = ObjectAnimator.ofFloat(filterListFrame,"y", new
                    float[]{(float) headline_height,(float) titlebar_height});
            expandListAnimator.setInterpolator(new DecelerateInterpolator());
            expandListAnimator.setDuration(300);

            expandListAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // After the slide, the frame height is set to fill the space below the
                    // titlebar, and the content description tells accessibility services that the
                    // button now shrinks the list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(Config.DISPLAY_WIDTH,availableHeight-titlebar_height));
                            expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_shrink));
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (collapseListAnimator == null) {

            collapseListAnimator = ObjectAnimator.ofFloat(filterListFrame,"y", new
                    float[]{(float) titlebar_height,(float) headline_height});
            collapseListAnimator.setInterpolator(new DecelerateInterpolator());
            collapseListAnimator.setDuration(300);

            collapseListAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Collapsing restores the height below the headline, for example 1800
                            // - 688 = 1112px.
                            filterListFrame.setLayoutParams(new LinearLayout.LayoutParams(Config.DISPLAY_WIDTH,availableHeight-headline_height));
                            expandButtonIcon.setContentDescription(getString(R.string.acc_home_expand_btn_expand));
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        // The arrow animation is chosen from the state before the flip, show when expanding and
        // hide when collapsing; the fill flags keep the final rotation after it ends.
        rotateAnimation = AnimationUtils.loadAnimation(this, list_expanded?R.anim.nav_icon_arrow_rotate_hide:R.anim.nav_icon_arrow_rotate_show);

        rotateAnimation.setFillEnabled(true);
        rotateAnimation.setFillBefore(true);
        rotateAnimation.setFillAfter(true);

        if (list_expanded == false ) { 
            expandListAnimator.start();
            expandButtonIcon.startAnimation(rotateAnimation);
        } else {
            collapseListAnimator.start();
            expandButtonIcon.startAnimation(rotateAnimation);
        }

        list_expanded = !list_expanded;

    }

    private ObjectAnimator rotateAnimator, expandListAnimator, collapseListAnimator;
    private Animation rotateAnimation;



    private boolean populatedMediaAds, populatedScheduleAds, populatedScoresAds;
    private boolean mediaReadyForAds, scoresReadyForAds, twitterReadyForAds, scheduleReadyForAds;

    /**
     * Counts impressions only for positions outside the range reported last time. Example: a last
     * range of 0 to 4 and a new range of 2 to 6 report only 5 and 6. Ad rows give an inline
     * impression, and sponsored media rows give a sponsored impression.
     */
    protected void reportAds(int first, int end){

        DLog.v("first visible item = " + first);
        for(int i = first; i <= end; i++){

            DLog.v("Checking item " + i);

            if(i>lastMax || i < lastMin) {
                if (((HomeRow) list.getItemAtPosition(i)).type == HomeRow.Type.INLINE_AD) {
                    DLog.v("New ad visible at pos " + i);
                    AnalyticsManager.registerInlineImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ((HomeRow) list.getItemAtPosition(i)).ad.id, getAnalyticsTeamId(), false);
                } else if (isMedia(((HomeRow) list.getItemAtPosition(i)).type) && ((HomeRow) list.getItemAtPosition(i)).mediaItem.showingSponsor) {
                    DLog.v("Sponsored media visible at pos " + i);
                    AnalyticsManager.registerSponsoredMediaImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ((HomeRow) list.getItemAtPosition(i)).mediaItem.id, getAnalyticsTeamId());
                }
            }
        }
        // The new range replaces the old one outright, so scrolling back up reports rows that had
        // left the range again.
        lastMin = first;
        lastMax = end;
    }

    /**
     * The eight news, audio, photo and video row types, small or large, count as media; reportAds
     * reads mediaItem only on these rows.
     */
    protected boolean isMedia(HomeRow.Type type) {

        switch(type) {

            case NEWS:
            case NEWS_LG:
            case AUDIO:
            case AUDIO_LG:
            case PHOTOS:
            case PHOTOS_LG:
            case VIDEO:
            case VIDEO_LG: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Entry point after each home load: the headline first, then the tabs and list loads, radio,
     * and the one-time loyalty report.
     */
    @Override
    protected void populate(){

        populateHeadlineContent();


        //send request to custom tab configuration url
        if (HomeActivity.CUSTOM_TAB_BAR) {
            DLog.v("Tabs", "Loading Home Tab Config");
            // The custom tab config is fetched on a plain thread because loadCustomTabConfigSync
            // blocks on the network.
            new Thread() {
                @Override
                public void run() {
                    loadCustomTabConfigSync();
                }
            }.start();
        }



        // In the offseason, the ticket buttons are updated without waiting for a scroll event.
        if (homeData.state == HomeData.HomeState.OFFSEASON) {
            DLog.v("SHOW TICKET BUTTONS");
            if (HomeActivity.TICKET_UPGRADE_ENABLED) {
                this.runOnUiThread(new TicketUpgradeButtonUpdate());
            }
            else if (HomeActivity.TICKET_PURCHASE_ENABLED) {
                this.runOnUiThread(new TicketPurchaseButtonUpdate());
            }
        }

        // With custom tabs, list loads need filterBarData; while it is still null,
        // loadCustomTabConfigSync loads the lists itself after its fetch.
        if (CUSTOM_TAB_BAR) {
            if (filterBarData != null) {
                loadListData(filterBarData.tabs);
            }
        }
        else {
            // Default tab: the feed's defaultTabId when non-empty, else the first tab, else "". An
            // existing choice is kept across refreshes.
            if( currentTabId == null ) {
                if( this.homeData.defaultTabId != null && this.homeData.defaultTabId.length() > 0 )  {
                    currentTabId = homeData.defaultTabId;
                }
                else if (homeData.tabs.size() > 0) {
                    currentTabId = homeData.tabs.get(0).id;
                }
                else {
                    currentTabId = "";
                }
            }

            // The filter bar is built once; later populates only reload the data.
            if (listFilterButtonFrame.getChildCount() == 0)
                this.setupListFilterBar(homeData.tabs);
            this.loadListData(homeData.tabs);
        }


        childView.setVisibility(View.VISIBLE);

        // Radio data is loaded only when a radio button exists in the titlebar or the menu.
        if (YinzMenuActivity.has_titlebar_radio || YinzMenuActivity.has_menu_radio) {

            loadRadioData();
        }


        if (!reported_app_visit) {
            reported_app_visit = true;
            LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.OPEN_APP));
        } 
    }



    /**
     * The result reaches radioWrapper, which sets the stream only when streams were returned.
     */
    private void loadRadioData() {
        //get it from the server, update the button if possible
        radioLoader.dispatchLoad(radioWrapper,false);
    }



    /**
     * Only the first alert in the feed is considered. A one-time alert shows only if its id was
     * not stored before, and alertHasBeenShown stores it, so it shows on this load and not on
     * later ones. No alert shows once the user has dismissed one in this activity.
     */
    private void checkAlerts() {

        if (this.homeData.alerts.size() > 0) {
            current_alert = homeData.alerts.get(0);

            if(((current_alert.one_time)?(!alertHasBeenShown(current_alert.id)):true) && alertDismissed == false){

                TextView alertText = (TextView)alertView.findViewById(R.id.alert_text);
                alertText.setText(current_alert.text);

                alert_close = alertView.findViewById(R.id.alert_button_dismiss);
                alert_close.setOnClickListener(this);

                alert_go = alertView.findViewById(R.id.alert_button_open);
                alert_go.setOnClickListener(this);
                alert_go.setVisibility(current_alert.hasUrl?View.VISIBLE:View.GONE);

                alertView.setVisibility(View.VISIBLE);

            }

        }
    }

    /**
     * Visibility is the source of truth, so an alert left visible by an earlier populate still
     * counts as showing.
     */
    private boolean alertShowing(){
        if (alertView == null || alertView.getVisibility() != View.VISIBLE)
            return false;
        return true;
    }

    /**
     * Chooses the headline for homeData.state and sets the game ids that dispatchBoxLoaders then
     * fetches.
     */
    private void populateHeadlineContent(){

        checkAlerts();
        //check whether we're showing a one time alert
        boolean alertShowing = alertShowing(); 

        // A visible alert replaces the headline entirely; the game ids are left as they were and
        // no box loads are dispatched.
        if (alertShowing) {

            scrollView.setVisibility(View.GONE);
            currentBox.setVisibility(View.GONE);
            headlinePhotoThread.showBlurredOnly(true);
            draftBoardView.setVisibility(View.GONE);
            if (homeTitle != null) homeTitle.setVisibility(View.GONE);


        } else { 

            switch(homeData.state){

                case DRAFT: {

                    // Draft and offseason clear the game ids, so no box scores are loaded for
                    // them.
                    rightGameId = null;
                    leftGameId =  null;
                    currentGameId = null;

                    scrollView.setVisibility(View.VISIBLE);

                    draftFrame = (LinearLayout) slidingDraftView.findViewById(R.id.home_draft_view_scroll_frame);

                    draftFrame.setOnClickListener(this);

                    // The draft strip is added only to an empty scroller, as two pages starting at
                    // the first.
                    if( scrollView.getChildCount() == 0 ) { 
                        scrollView.addView(slidingDraftView);
                        scrollChildCount = 2;
                        scrollView.reset(2,0);
                    }

                    // When the draft goes live, the headline jumps once to the second page.
                    if (homeData.draftData.draftRunning && !this.alreadyTransitionedToLiveDraft) {
                        this.alreadyTransitionedToLiveDraft = true;
                        scrollView.snapToChild(1);
                    }

                    currentBox.setVisibility(View.GONE);

                    headlinePhotoThread.showBlurredOnly(homeData.draftData.draftRunning);

                    populateDraftView(homeData.draftData);

                    setTitle(this.homeData.draftData.title);

                    setDraftTitlebarVisibility();

                    break;
                }
                case OFFSEASON: {

                    // An offseason without key dates shows only the photo background.
                    if (!homeData.hasOffseasonDates) {

                        rightGameId = null;
                        leftGameId =  null;
                        currentGameId = null;

                        scrollView.setVisibility(View.GONE);
                        currentBox.setVisibility(View.GONE);
                        draftBoardView.setVisibility(View.GONE);
                        headlinePhotoThread.showBlurredOnly(false);


                    }
                    else {

                        rightGameId = null;
                        leftGameId =  null;
                        currentGameId = null;

                        scrollView.setVisibility(View.VISIBLE);

                        // A game or draft strip left from another state is swapped for the
                        // offseason strip. An offseason strip already in place is kept along with
                        // its scroll position.
                        if( scrollView.getChildCount() > 0 ) { 
                            View child = scrollView.getChildAt(0);
                            if( child.equals(slidingGameView) || child.equals(slidingDraftView) ) {
                                scrollView.removeAllViews();
                                scrollView.addView(slidingOffseasonView);
                                setScrollViewState(2,0);
                            }
                        } else {
                            scrollView.addView(slidingOffseasonView);
                            setScrollViewState(2,0);
                        }

                        currentBox.setVisibility(View.GONE);
                        draftBoardView.setVisibility(View.GONE);
                        headlinePhotoThread.showBlurredOnly(false);

                        setTitle("");

                        populateOffseasonView();

                    }

                    break;
                }

                default: {

                    draftBoardView.setVisibility(View.GONE);


                    currentGameId = homeData.currentGameId;
                    rightGameId =  homeData.rightGameId;
                    leftGameId =  homeData.leftGameId;

                    int game_count = 0;
                    scrollChildCount = 0;
                    // A CURRENT headline shows only the center box, counted as one game when
                    // currentGameId is non-empty. Otherwise each side box shows when its id is
                    // non-empty.
                    if (currentState == HomeData.HomeState.CURRENT) {

                        headlinePhotoThread.showBlurredOnly(true);

                        if (!"".equals(currentGameId)) {

                            currentBox.setVisibility(View.VISIBLE);
                            game_count++;

                        }
                    } else {

                        headlinePhotoThread.showBlurredOnly(false);

                        if (!"".equals(leftGameId)) {

                            leftBox.setVisibility(View.VISIBLE); 
                            game_count++;
                        }
                        else {
                            leftBox.setVisibility(View.GONE); 
                        }

                        if (!"".equals(rightGameId)) {

                            rightBox.setVisibility(View.VISIBLE);
                            game_count++;

                        }
                        else {
                            rightBox.setVisibility(View.GONE); 
                        }

                    }

                    // Page count: both side ids non-empty give 3 pages, both empty give the number
                    // of games shown, and one empty gives 2. Example: left "12" and right "" give
                    // 2 pages starting at page 0, and two set ids give 3 pages starting on the
                    // middle one.
                    if (game_count == 3 || ("".equals(rightGameId) || "".equals(leftGameId)) == false) {
                        scrollChildCount = 3;
                    }
                    else if (("".equals(rightGameId) && "".equals(leftGameId))){
                        scrollChildCount = game_count;
                    }
                    else {
                        scrollChildCount = 2;
                    }

                    // The game strip is sized and added only when the scroller is empty. The blur
                    // is set to match the starting page: one page width for the middle page, 0 for
                    // the first.
                    if( scrollView.getChildCount() == 0 ) { 
                        slidingGameView.setMinimumWidth(portraitDisplayWidth * scrollChildCount);

                        scrollView.addView(slidingGameView);
                        scrollView.reset(scrollChildCount, scrollChildCount == 2 ? 0 : 1);

                        headlinePhotoThread.updateBlur(scrollChildCount != 2 ? portraitDisplayWidth : 0);
                    }


                    break;

                }

            }

            // Null ids are skipped, so draft and offseason dispatch nothing.
            dispatchBoxLoaders(leftGameId, rightGameId, currentGameId);

        }

        // Saved last, so the next call still sees this state as the previous one.
        currentState = homeData.state;
    }

    /**
     * Resets the scroller, then calls the scroll listener by hand with the page's x offset, so
     * scrolledFullLeft, scrollAlpha and the ticket buttons match the new position without a real
     * scroll. Example: position 0 sends x = 0.
     */
    private void setScrollViewState(int childCount, int position) {

        scrollChildCount = childCount;

        scrollView.reset(childCount, position);

        DLog.v("HeadlineScroll", "Just set scrollView state");

        scrollUpdateListener.onScrollUpdate(position * portraitDisplayWidth, 0, 0f, 0f);
    }

    /**
     * The first matching id wins, checked as left, then right, then current; a box whose id
     * matches none of them is dropped.
     */
    private void loadBoxWithNode(Node node) {

        BoxScoreData currentData = new BoxScoreData(node);

        if (currentData.gameId.equals(leftGameId)) {
            leftBoxData = currentData;
        }
        else if (currentData.gameId.equals(rightGameId)) {
            this.rightBoxData = currentData;
        }
        else if (currentData.gameId.equals(currentGameId)) {
            currentBoxData = currentData;
        }

    }

    /**
     * Called after every box load; it redraws every box that has data so far, then sets the
     * scroller and center box visibility for the state.
     */
    private void populateHeadlineBox() {

        if( leftBoxData != null ) {


            setHeadlineScoreItem(leftGameGroup, leftScore, homeData, leftBoxData);

            updateBox(leftBox, leftBoxData, leftStatButtons);
        }
        if( rightBoxData != null ) {

            setHeadlineScoreItem(rightGameGroup, rightScore, homeData, rightBoxData);

            updateBox(rightBox, rightBoxData, rightStatButtons);
        }

        if( currentBoxData != null ) {

            setHeadlineScoreItem(rightGameGroup, rightScore, homeData, currentBoxData);

            updateBox(currentBox, currentBoxData, currentStatButtons);

        }       

        switch (homeData.state) {

            case OFFSEASON: {

                scrollView.setVisibility(View.GONE);
                currentBox.setVisibility(View.GONE);
                break;
            }

            case CURRENT: {

                scrollView.setVisibility(View.GONE);
                currentBox.setVisibility(View.VISIBLE);

                // During a live game with upgrades on, the upgrade button replaces the tickets
                // button.
                if (TICKET_UPGRADE_ENABLED) {

                    upgradeButton.setVisibility(View.VISIBLE);
                    ticketsButton.setVisibility(View.GONE);
                }
                break;

            }
            case PREVIEW:
            case RECAP: {

                scrollView.setVisibility(View.VISIBLE);
                currentBox.setVisibility(View.GONE);
                break;
            }
            default: {
                break;
            }

        }

    }

    /**
     * Rebuilds one key date row per entry, clearing the old rows first so refreshes do not
     * duplicate them.
     */
    private void populateOffseasonView() {

        if (homeData == null) return;

        keydateFrame.removeAllViews();

        for (KeyDate date : homeData.offseasonData) {

            View row = inflate.inflate(R.layout.headline_keydate_row, null);
            ((TextView) row.findViewById(R.id.keydate_description)).setText(date.title);
            ((TextView) row.findViewById(R.id.keydate_date)).setText(date.date);
            keydateFrame.addView(row);

        }

    }

    /**
     * Fills one headline box from its box score; NBA_CLE uses its own layout through updateCleBox.
     * CURRENT and FINAL show scores, timeouts and the matchup, and PREVIEW shows logos, date and
     * time. Both then wire the stat picker, except live or final boxes on isMLSApp, which show
     * goals and return early.
     */
    private void updateBox(View box, BoxScoreData data, ArrayList<TextView> buttons) {

        TextView scoreLine = (TextView)box.findViewById(R.id.headline_score_bar_matchup);

        if ("NBA_CLE".equals(Config.APP_ID)) {

            updateCleBox(box, data, buttons);
            return;

        }

        switch (data.box_state) {
            case CURRENT:
            case FINAL: {


                // isMLSApp uses separate final-state logo views and hides the preview ones; other
                // apps hide both logos when scores are shown.
                if (Config.isMLSApp()) {

                    ImageView awayLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_away_final);
                    box.findViewById(R.id.headline_score_bar_logo_away_final).setVisibility(View.VISIBLE);
                    box.findViewById(R.id.headline_score_bar_logo_away).setVisibility(View.GONE);


                    ImageView homeLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_home_final);
                    box.findViewById(R.id.headline_score_bar_logo_home_final).setVisibility(View.VISIBLE);
                    box.findViewById(R.id.headline_score_bar_logo_home).setVisibility(View.GONE);

                    LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK, mainHandler, new ImageCacheSetter(homeLogo), null);
                    LogoFactory.antiAliasLogo(homeLogo);

                    LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK, mainHandler, new ImageCacheSetter(awayLogo), null);
                    LogoFactory.antiAliasLogo(awayLogo);



                } else {

                    ImageView awayLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_away);
                    awayLogo.setVisibility(View.GONE);

                    ImageView homeLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_home);
                    homeLogo.setVisibility(View.GONE);

                }


                box.findViewById(R.id.headline_score_bar_score_away_view).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_score_bar_score_home_view).setVisibility(View.VISIBLE);

                // Timeout rows matter only while the game is live; INVISIBLE keeps their space, so
                // the layout does not shift.
                box.findViewById(R.id.headline_score_bar_to_away).setVisibility(data.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.INVISIBLE);
                box.findViewById(R.id.headline_score_bar_to_home).setVisibility(data.box_state == BoxScoreData.BoxState.CURRENT ? View.VISIBLE : View.INVISIBLE);


                TextView awayScore = (TextView)box.findViewById(R.id.headline_score_bar_score_away);
                awayScore.setText(data.awayTeam.score);

                TextView homeScore = (TextView)box.findViewById(R.id.headline_score_bar_score_home);
                homeScore.setText(data.homeTeam.score);

                ((TextView) box.findViewById(R.id.headline_score_bar_line)).setText(data.game_state);


                // isNRLApp writes matchups with "v" instead of "@".
                if(!Config.isNRLApp()){
                    scoreLine.setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);

                }else{
                    scoreLine.setText(data.awayTeam.triCode + " v " + data.homeTeam.triCode);

                }


                LinearLayout awayTimeouts =  (LinearLayout) box.findViewById(R.id.headline_score_bar_to_dots_away);
                LinearLayout homeTimeouts =  (LinearLayout) box.findViewById(R.id.headline_score_bar_to_dots_home);

                this.getTimeouts(awayTimeouts, data.awayTeam.timeouts);
                this.getTimeouts(homeTimeouts, data.homeTeam.timeouts);


                // isNCAAApp and isNRLApp then overwrite the matchup, with full names or with a
                // larger font.
                if( Config.isNCAAApp()) {

                    String matchup = data.awayTeam.full_name + " @ " + data.homeTeam.full_name;
                    scoreLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    scoreLine.setText(matchup);

                }
                if( Config.isNRLApp()){

                    String matchup = data.awayTeam.triCode + " v " + data.homeTeam.triCode;
                    TextView score = (TextView)box.findViewById(R.id.headline_score_bar_matchup);
                    score.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    score.setText(matchup);

                }

                // MLS shows the goals instead of the stat leaders
                if( Config.isMLSApp() ) {

                    View statPickerParent = box.findViewById(R.id.headline_boxscore_stat_picker_parent);
                    statPickerParent.setVisibility(View.GONE);

                    View leadersParent = box.findViewById(R.id.headline_boxscore_leaders_parent);
                    leadersParent.setVisibility(View.GONE);

                    box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.VISIBLE);


                    // Only the first scoring period is read. Its plays are split by isHome, and up
                    // to three goals per side are shown.
                    if( data.scoringPeriods != null ) {

                        ArrayList<BoxScoreScoringPlay> awayGoals = new ArrayList<BoxScoreScoringPlay>();
                        ArrayList<BoxScoreScoringPlay> homeGoals = new ArrayList<BoxScoreScoringPlay>();


                        for (BoxScoreScoringPlay pl : data.scoringPeriods.get(0)) {
                            if (pl.isHome) {
                                homeGoals.add(pl);
                            }else{
                                awayGoals.add(pl);
                            }
                        }

                        TextView tempView;
                        BoxScoreScoringPlay tempPlay;
                        // Example: two away goals fill slots 1 and 2 and hide slot 3; no away
                        // goals hide all three slots.
                        if (awayGoals.size() > 0) {

                            tempPlay = awayGoals.get(0);
                            tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_1);
                            tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                            if (awayGoals.size() > 1){

                                tempPlay = awayGoals.get(1);
                                tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_2);
                                tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                                if (awayGoals.size() > 2) {

                                    tempPlay = awayGoals.get(2);
                                    tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_3);
                                    tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                                } else {
                                    tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_3);
                                    tempView.setVisibility(View.GONE);

                                }

                            } else {
                                tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_2);
                                tempView.setVisibility(View.GONE);

                                tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_3);
                                tempView.setVisibility(View.GONE);

                            }


                        } else {

                            tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_1);
                            tempView.setVisibility(View.GONE);

                            tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_2);
                            tempView.setVisibility(View.GONE);

                            tempView = (TextView) box.findViewById(R.id.boxscore_away_goal_3);
                            tempView.setVisibility(View.GONE);

                        }

                        if (homeGoals.size() > 0) {

                            tempPlay = homeGoals.get(0);
                            tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_1);
                            tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                            if (homeGoals.size() > 1) {

                                tempPlay = homeGoals.get(1);
                                tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_2);
                                tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                                if (homeGoals.size() > 2) {
                                    tempPlay = homeGoals.get(2);
                                    tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_3);
                                    tempView.setText(tempPlay.description + "(" + tempPlay.time + ")");

                                }

                                else {

                                    tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_3);
                                    tempView.setVisibility(View.GONE);

                                }

                            } else {
                                tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_2);
                                tempView.setVisibility(View.GONE);

                                tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_3);
                                tempView.setVisibility(View.GONE);

                            }


                        } else {

                            tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_1);
                            tempView.setVisibility(View.GONE);

                            tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_2);
                            tempView.setVisibility(View.GONE);

                            tempView = (TextView) box.findViewById(R.id.boxscore_home_goal_3);
                            tempView.setVisibility(View.GONE);

                        }



                    }

                    // Returning here skips the stat picker wiring, which these boxes do not show.
                    return;

                } else {

                    View statPickerParent = box.findViewById(R.id.headline_boxscore_stat_picker_parent);
                    statPickerParent.setVisibility(View.VISIBLE);

                    View leadersParent = box.findViewById(R.id.headline_boxscore_leaders_parent);
                    leadersParent.setVisibility(View.VISIBLE);

                    box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);

                }

                break;

            }
            case PREVIEW: {

                if( !Config.isMLSApp() ) {

                    View statPickerParent = box.findViewById(R.id.headline_boxscore_stat_picker_parent);
                    statPickerParent.setVisibility(View.VISIBLE);

                    View leadersParent = box.findViewById(R.id.headline_boxscore_leaders_parent);
                    leadersParent.setVisibility(View.VISIBLE);

                }

                ImageView awayLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_away);
                awayLogo.setVisibility(View.VISIBLE);

                ImageView homeLogo = (ImageView)box.findViewById(R.id.headline_score_bar_logo_home);
                homeLogo.setVisibility(View.VISIBLE);

                box.findViewById(R.id.headline_score_bar_score_away_view).setVisibility(View.GONE);
                box.findViewById(R.id.headline_score_bar_score_home_view).setVisibility(View.GONE);
                box.findViewById(R.id.headline_score_bar_to_away).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_score_bar_to_home).setVisibility(View.VISIBLE);


                // isNCAAApp previews name only the opponent, with "vs." for home games and "@" for
                // away ones, and load logos from URLs instead of tri codes.
                if( Config.isNCAAApp() ) {

                    if (data.isHome) {
                        scoreLine.setText("vs. " + data.awayTeam.name);
                    } else {
                        scoreLine.setText("@ " + data.homeTeam.name);
                    }

                    DLog.v("BOX_TEST", data.awayTeam.name + " @ " + data.homeTeam.name);

                    setNetworkIcon(homeLogo, data.homeTeam.logoUrl);
                    setNetworkIcon(awayLogo, data.awayTeam.logoUrl);

                } else {


                    if(Config.isNRLApp()){
                        scoreLine.setText(data.awayTeam.triCode + " v " + data.homeTeam.triCode);

                    }else {
                        scoreLine.setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);

                    }



                    //Set icons

                    LogoFactory.logoForTriCode(data.homeTeam.triCode, LogoFactory.BackgroundType.DARK, mainHandler, new ImageCacheSetter(homeLogo), null);
                    LogoFactory.antiAliasLogo(homeLogo);

                    LogoFactory.logoForTriCode(data.awayTeam.triCode, LogoFactory.BackgroundType.DARK, mainHandler, new ImageCacheSetter(awayLogo), null);
                    LogoFactory.antiAliasLogo(awayLogo);


                }


                ((TextView) box.findViewById(R.id.headline_score_bar_line)).setText(data.date_formatted + ", " + data.time_formatted);

                ((LinearLayout) box.findViewById(R.id.headline_score_bar_to_dots_away)).setVisibility(View.GONE);
                ((LinearLayout) box.findViewById(R.id.headline_score_bar_to_dots_home)).setVisibility(View.GONE);



                if (Config.isWNBAApp()) {

                    box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
                    box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);

                }

                break;
            }
            default: {

                break;
            }
        }

        if (HomeActivity.TAP_TEXT_ENABLED) {
            updateTapText(box, data.gameId == leftGameId, homeData);
        }


        TextView statLeft = (TextView)box.findViewById(R.id.headline_stat_picker_left);
        statLeft.setOnClickListener(this);

        TextView statMiddle = (TextView)box.findViewById(R.id.headline_stat_picker_center);
        statMiddle.setOnClickListener(this);

        TextView statRight = (TextView)box.findViewById(R.id.headline_stat_picker_right);
        statRight.setOnClickListener(this);

        // If no button was filled before, the left one starts selected. The list is then cleared
        // and refilled in order with the buttons that have a leader, and the selected one shows
        // its leaders; selection stays on the views across refreshes. Example: two leaders fill
        // left and middle and leave right out of the list.
        if(buttons.isEmpty())statLeft.setSelected(true);
        buttons.clear();
        if( data.leaders.size() > 0 ) {

            LeaderGraphStatValue value = data.leaders.get(0);
            statLeft.setText(value.title);
            statLeft.setTag(value);

            buttons.add(statLeft);

            if(statLeft.isSelected())setHeadlineStatLeader(statLeft, buttons, value, box);

        }
        if( data.leaders.size() > 1 ) {
            LeaderGraphStatValue value = data.leaders.get(1);
            statMiddle.setText(value.title);
            statMiddle.setTag(value);

            buttons.add(statMiddle);

            if(statMiddle.isSelected())setHeadlineStatLeader(statMiddle, buttons, value, box);
        }
        if( data.leaders.size() > 2 ) {

            LeaderGraphStatValue value = data.leaders.get(2);
            statRight.setText(value.title);
            statRight.setTag(value);

            buttons.add(statRight);

            if(statRight.isSelected())setHeadlineStatLeader(statRight, buttons, value, box);
        }
    }

    /**
     * Fills the NBA_CLE box layout: tri codes in team colors on top. CURRENT shows clock, quarter,
     * timeouts, fouls and the detail line, while FINAL and PREVIEW show date, arena and records,
     * with "--" for preview scores. The stat picker is wired as in updateBox.
     */
    private void updateCleBox(View box, BoxScoreData data, ArrayList<TextView> buttons) {

        // Top row
        TextView awayTricode = (TextView)box.findViewById(R.id.away_tricode);
        awayTricode.setText(data.awayTeam.triCode);

        TextView homeTricode = (TextView)box.findViewById(R.id.home_tricode);
        homeTricode.setText(data.homeTeam.triCode);

        awayTricode.setTextColor(LogoFactory.primaryColorIntForTriCode(data.awayTeam.triCode));
        homeTricode.setTextColor(LogoFactory.primaryColorIntForTriCode(data.homeTeam.triCode));
        switch (data.box_state) {

            case CURRENT: {

                TextView time = (TextView)box.findViewById(R.id.time);
                time.setText(data.clock);

                TextView date = (TextView)box.findViewById(R.id.date);
                date.setText(data.quarter);

                TextView location = (TextView)box.findViewById(R.id.location);
                location.setText(data.detail);
                location.setVisibility(View.GONE);

                ((TextView)box.findViewById(R.id.away_score)).setText(data.awayTeam.score);
                ((TextView)box.findViewById(R.id.home_score)).setText(data.homeTeam.score);

                box.findViewById(R.id.away_record).setVisibility(View.GONE);
                box.findViewById(R.id.home_record).setVisibility(View.GONE);

                ((TextView)box.findViewById(R.id.away_to)).setText(String.valueOf(data.awayTeam.timeouts));
                ((TextView)box.findViewById(R.id.away_fouls)).setText(data.awayTeam.fouls);
                ((TextView)box.findViewById(R.id.home_to)).setText(String.valueOf(data.homeTeam.timeouts));
                ((TextView)box.findViewById(R.id.home_fouls)).setText(data.homeTeam.fouls);

                box.findViewById(R.id.away_reset).setVisibility(View.VISIBLE);
                box.findViewById(R.id.home_reset).setVisibility(View.VISIBLE);

                ((TextView)box.findViewById(R.id.detail_label)).setText(data.detail_label);
                ((TextView)box.findViewById(R.id.detail_value)).setText(data.detail_value);
                box.findViewById(R.id.game_detail).setVisibility(View.VISIBLE);

                break;
            }
            case FINAL: {

                TextView time = (TextView)box.findViewById(R.id.time);
                time.setText("FINAL");

                TextView date = (TextView)box.findViewById(R.id.date);
                date.setText(data.date_formatted);

                TextView location = (TextView)box.findViewById(R.id.location);
                location.setText(data.arena);

                ((TextView)box.findViewById(R.id.away_score)).setText(data.awayTeam.score);
                ((TextView)box.findViewById(R.id.home_score)).setText(data.homeTeam.score);

                ((TextView)box.findViewById(R.id.away_record)).setText(data.awayTeam.record);
                ((TextView)box.findViewById(R.id.home_record)).setText(data.homeTeam.record);
                box.findViewById(R.id.away_record).setVisibility(View.VISIBLE);
                box.findViewById(R.id.home_record).setVisibility(View.VISIBLE);

                box.findViewById(R.id.away_reset).setVisibility(View.GONE);
                box.findViewById(R.id.home_reset).setVisibility(View.GONE);

                box.findViewById(R.id.game_detail).setVisibility(View.GONE);

                box.findViewById(R.id.location).setVisibility(View.VISIBLE);

                box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);

                if(!Config.isNCAAApp()){
                    ((TextView)box.findViewById(R.id.headline_score_bar_matchup)).setText(data.awayTeam.triCode + " @ " + data.homeTeam.triCode);
                }else{

                    ((TextView)box.findViewById(R.id.headline_score_bar_matchup)).setText(data.awayTeam.name + " @ " + data.homeTeam.name);
                }

                break;
            }
            case PREVIEW: {

                TextView time = (TextView)box.findViewById(R.id.time);
                time.setText(data.time_formatted);

                TextView date = (TextView)box.findViewById(R.id.date);
                date.setText(data.date_formatted);

                TextView location = (TextView)box.findViewById(R.id.location);
                location.setText(data.arena);
                location.setVisibility(View.VISIBLE);

                ((TextView)box.findViewById(R.id.away_score)).setText("--");
                ((TextView)box.findViewById(R.id.home_score)).setText("--");

                ((TextView)box.findViewById(R.id.away_record)).setText(data.awayTeam.record);
                ((TextView)box.findViewById(R.id.home_record)).setText(data.homeTeam.record);
                box.findViewById(R.id.away_record).setVisibility(View.VISIBLE);
                box.findViewById(R.id.home_record).setVisibility(View.VISIBLE);

                box.findViewById(R.id.away_reset).setVisibility(View.GONE);
                box.findViewById(R.id.home_reset).setVisibility(View.GONE);

                box.findViewById(R.id.game_detail).setVisibility(View.GONE);

                box.findViewById(R.id.headline_boxscore_stat_picker_parent).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_boxscore_leaders_parent).setVisibility(View.VISIBLE);
                box.findViewById(R.id.headline_boxscore_mls_goals).setVisibility(View.GONE);

                break;
            }
            default: {

                break;
            }
        }

        if (HomeActivity.TAP_TEXT_ENABLED) {
            // The box counts as left when its view id equals leftBox's id.
            updateTapText(box, leftBox != null && box.getId() == leftBox.getId(), homeData);
        }

        TextView statLeft = (TextView)box.findViewById(R.id.headline_stat_picker_left);
        statLeft.setOnClickListener(this);

        TextView statMiddle = (TextView)box.findViewById(R.id.headline_stat_picker_center);
        statMiddle.setOnClickListener(this);

        TextView statRight = (TextView)box.findViewById(R.id.headline_stat_picker_right);
        statRight.setOnClickListener(this);

        if (buttons.isEmpty()) statLeft.setSelected(true);
        buttons.clear();

        if ( data.leaders.size() > 0 ) {

            LeaderGraphStatValue value = data.leaders.get(0);
            statLeft.setText(value.title);
            statLeft.setTag(value);

            buttons.add(statLeft);

            if(statLeft.isSelected()) {
                setHeadlineStatLeader(statLeft, buttons, value, box);
            }
        }

        if (data.leaders.size() > 1) {

            LeaderGraphStatValue value = data.leaders.get(1);
            statMiddle.setText(value.title);
            statMiddle.setTag(value);
            buttons.add(statMiddle);

            if (statMiddle.isSelected()) {
                setHeadlineStatLeader(statMiddle, buttons, value, box);
            }

        }

        if (data.leaders.size() > 2 ) {

            LeaderGraphStatValue value = data.leaders.get(2);
            statRight.setText(value.title);
            statRight.setTag(value);
            buttons.add(statRight);

            if(statRight.isSelected()) {
                setHeadlineStatLeader(statRight, buttons, value, box);
            }
        }

    }

    /**
     * Picks the boxes to try: the center box while a game is live, both side boxes in preview or
     * recap. The other overload decides whether the hint actually plays.
     */
    private void updateTapText() {
        if (homeData != null) {
            switch (homeData.state) {

                case CURRENT: {
                    updateTapText(currentBox, false, homeData);
                    break;
                }
                case RECAP:
                case PREVIEW: {
                    updateTapText(leftBox, true, homeData);
                    updateTapText(rightBox, false, homeData);

                    break;

                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Skipped while splashing. While live, the hint plays once; in preview or recap, it plays once
     * when the headline rests fully on this box's side, the left box at the left end and the right
     * box at the right end.
     */
    private void updateTapText(View box, boolean isLeft, HomeData homeData) {

        if (homeData != null && box != null && !splashing) {
            DLog.v("TapText", "Calling updateTapText: id: " + box.getId() + " scrolled left: [" + scrolledFullLeft + "] scrolled right: [" + scrolledFullRight + "] isLeft: [" + isLeft + "] has shown: [" + hasShownTapText);

            switch (homeData.state) {

                case CURRENT: {
                    if (!hasShownTapText ) {
                        hasShownTapText = true;
                        this.animateTapText(box);
                    }
                    break;

                }
                case RECAP:
                case PREVIEW: {
                    if (!hasShownTapText && ((scrolledFullRight && !isLeft) || (scrolledFullLeft && isLeft))) {
                        hasShownTapText = true;
                        this.animateTapText(box);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    private boolean isAnimatingTapText = false;
    private boolean hasShownTapText = false;


    /**
     * Cross-fades the date out, the tap text in and back out, then the date in. With the date
     * visible, the whole sequence takes about 3666 ms. Without it, the text starts after 1000 ms
     * and the sequence takes about 3166 ms.
     */
    private void animateTapText(View box) {

        // A running sequence blocks a new one; isAnimatingTapText clears only when date_in ends.
        if (isAnimatingTapText) return;

        DLog.v("TapText", "Animating tap text: " + box.getId());

        final View tap_text = box.findViewById(R.id.tap_for_stats);
        final View date = box.findViewById(R.id.date);
        boolean date_visible = date.getVisibility() == View.VISIBLE;

        isAnimatingTapText = true;


        ValueAnimator date_out = ObjectAnimator.ofFloat(date, "alpha", 1f, 0f);
        date_out.setStartDelay(1000);
        date_out.setDuration(333);

        ValueAnimator tap_text_in = ObjectAnimator.ofFloat(tap_text, "alpha", 0f, 1f);
        tap_text_in.setDuration(333);
        tap_text_in.setStartDelay(date_visible ? 167 : 1000);

        ValueAnimator tap_text_out = ObjectAnimator.ofFloat(tap_text, "alpha", 1f, 0f);
        tap_text_out.setStartDelay(1000);
        tap_text_out.setDuration(333);

        ValueAnimator date_in = ObjectAnimator.ofFloat(date, "alpha", 0f, 1f);
        date_in.setStartDelay(167);
        date_in.setDuration(333);

        date_out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                date.setVisibility(View.INVISIBLE);
            }

        });

        tap_text_in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Hiding the date when the text appears also covers the case where date_out never
                // ran.
                tap_text.setVisibility(View.VISIBLE);
                date.setVisibility(View.INVISIBLE);
            }

        });

        tap_text_out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                tap_text.setVisibility(View.INVISIBLE);
            }

        });

        date_in.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                date.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimatingTapText = false;
            }

        });

        // date_out joins the set only when the date is visible; otherwise the chain starts with
        // tap_text_in and its longer delay.
        AnimatorSet animation = new AnimatorSet();
        if (date_visible) {
            animation.play(tap_text_in).after(date_out);
        }
        animation.play(tap_text_out).after(tap_text_in);
        animation.play(date_in).after(tap_text_out);
        animation.start();

    }


    /**
     * Populates the headline stat leader components with the data
     * belonging to the passed current LeaderGraph
     * @param data
     */
    private void setHeadlineStatLeader(View selectedButton, ArrayList<TextView> buttons, LeaderGraphStatValue data, View box) {

        // A null value leaves the shown leaders unchanged.
        if( data == null ) return;

        format.formatTextView(box, R.id.headline_away_leader_name, data.awayLeader.name);
        format.formatTextView(box, R.id.headline_away_leader_stat, data.awayLeader.statLineText);

        format.formatTextView(box, R.id.headline_home_leader_name, data.homeLeader.name);
        format.formatTextView(box, R.id.headline_home_leader_stat, data.homeLeader.statLineText);

        // Only the tapped button among this box's buttons is selected and white; the rest get the
        // shadow color.
        for( TextView view : buttons ) {
            if( view.equals(selectedButton) ) {
                view.setSelected(true);
                view.setTextColor(Color.WHITE);
            } else {
                view.setSelected(false);
                view.setTextColor(getResources().getColor(R.color.shadow_white));
            }
        }
    }

    /**
     * Fills the container with the timeout images representing the passed in count.
     */
    private void getTimeouts(LinearLayout container, int count) {

        // Rebuilt from scratch on each call. Example: count 2 on an app other than isNFLApp gives
        // 2 full and 4 empty dots; a count above the maximum fills every dot.
        container.removeAllViews();

        Resources res = getResources();
        int max = Config.isNFLApp() ?  3 : 6;
        for (int i = 0; i < max; i++) {
            ImageView timeout = new ImageView(this);
            if (i < count) {
                timeout.setImageDrawable(res.getDrawable(R.drawable.timeout_full));
            }
            else {
                timeout.setImageDrawable(res.getDrawable(R.drawable.timeout_empty));
            }
            container.addView(timeout);
        }

    }

    private void setHeadlineScoreItem(View item, View view, HomeData homeData, BoxScoreData boxData){

        if (homeData != null && boxData != null) {
            populateScoreItem(item, view, boxData);
        }
    }

    /**
     * A null box hides the side label. Otherwise the label depends on the state: date and time for
     * previews, game_state while live, the result when final; other states leave it empty.
     */
    private void populateScoreItem( View item, View view, BoxScoreData data ) {

        if( data == null ) {
            if( item != null ) item.setVisibility(View.INVISIBLE);
            return;
        }

        if( Config.isNCAAApp() ) {
            format.formatTextView(view, R.id.score_view_teams, data.awayTeam.name + " @ " + data.homeTeam.name, false);
        } else if( Config.isNRLApp() ){
            format.formatTextView(view, R.id.score_view_teams, data.awayTeam.triCode + " v " + data.homeTeam.triCode, false);
        } else {
            format.formatTextView(view, R.id.score_view_teams, data.awayTeam.triCode + " @ " + data.homeTeam.triCode, false);
        }

        String label = "";
        switch( data.box_state ) {
            case PREVIEW: {

                label = data.date_formatted + " " + data.time_formatted;

                break;
            }
            case CURRENT: {

                label = data.game_state;

                break;
            }
            case FINAL: {

                label = data.result;
                break;
            }
        }
        format.formatTextView(view, R.id.score_view_description, label, false);

        item.setVisibility(View.VISIBLE);

    }

    /**
     * Sets up the filter bar above the list that lets the user select a
     * specific list view.
     */
    private void setupListFilterBar( ArrayList<FilterBarTab> tabs) {

        // Existing buttons are cleared first, so calling this again after a venue check replaces
        // the bar instead of doubling it.
        DLog.v("Calling setupList");

        listFilterButtons.clear();
        listFilterButtonFrame.removeAllViews();

        // Only one selectable button, nothing to show
        if( tabs.size() < 2 ) return;

        // A width of 0 with weight 1 splits the bar evenly; four tabs each take a quarter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        for( FilterBarTab menu_tab : tabs ) {

            DLog.v("Adding button");

            View buttonView;
            // A custom layout named by the tab config wins; otherwise text or icon buttons follow
            // homeData.tabType.
            if (HomeActivity.CUSTOM_TAB_BAR && filterBarData.layout.length() > 0)
                buttonView = inflate.inflate(ResourceCache.retrieveLayoutResourceId(this, filterBarData.layout), null);
            else
                buttonView = inflate.inflate((homeData != null && homeData.tabType == FilterBarTabType.TEXT) ? R.layout.home_filter_button_text : R.layout.home_filter_button, null);
            buttonView.setLayoutParams(params);

            View list_button = buttonView.findViewById(R.id.home_filter_button);
            // The tab is stored as the button's tag; onClick and setButtonSelection read its id
            // from there.
            list_button.setTag(menu_tab);

            list_button.setOnClickListener(this);

            ImageView icon = (ImageView) buttonView.findViewById(R.id.home_filter_button_icon);
            TextView label = (TextView) buttonView.findViewById(R.id.home_filter_button_text);

            if( icon != null ) {
                // A tab icon URL is loaded from the network; without one, a built-in icon for the
                // list type is used.
                if( menu_tab.icon_url.length() > 0 ) {
                    setNetworkIcon(icon, menu_tab.icon_url);
                }
                else {
                    icon.setImageResource(getFilterIcon(menu_tab.list_type));
                }

            }
            if( label != null ) {
                label.setText(filterButtonTextForType(menu_tab));
            }

            list_button.setContentDescription(filterButtonTextForType(menu_tab));

            listFilterButtons.add(list_button);
            listFilterButtonFrame.addView(buttonView);

        } 

    }

    /**
     * A cached image is set at once; otherwise it is fetched and set in the callback posted
     * through mainHandler.
     */
    private void setNetworkIcon(final ImageView iconView, String url) {
        if (ThumbnailCache.containsImageForUrl(url)) {
            iconView.setImageBitmap(ThumbnailCache.cachedImageForUrl(url));
        }
        else {
            ThumbnailCache.retreiveImage(this.mainHandler, url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, Bitmap bitmap, Object object) {
                    iconView.setImageBitmap(bitmap);
                }
            }, null);
        }
    }

    /**
     * Returns the drawable resource id of the filter button icon for the list type.
     */
    private int getFilterIcon(HomeData.ListType type) {

        // Schedule and scores share the calendar icon, highlights get the video icon, and every
        // other type, including team and media, gets the news icon.
        int iconResource;
        switch (type) {

            case SCHEDULE:
                iconResource = R.drawable.icon_cal;
                break;
            case HIGHLIGHTS:
                iconResource = R.drawable.icon_video;
                break;
            case SCORES:
                iconResource = R.drawable.icon_cal;
                break;
            case TEAM:
            case MEDIA:
            default:
                iconResource = R.drawable.icon_news;
                break;
        }
        return iconResource;

    }

    private String filterButtonTextForType(FilterBarTab tab) {

        // A non-empty tab title wins. Otherwise each list type has a fixed label, and types
        // without one, such as SUBMENU, get "".
        String filterTitle = "";
        if( tab.title != null && tab.title.length() > 0  ) {
            filterTitle = tab.title;
        } else {
            switch( tab.list_type ) {
                case TEAM: {
                    filterTitle = "STATS";
                    break;
                }
                case SCORES: {
                    filterTitle = "GAMES";
                    break;
                }
                case SCHEDULE: {
                    filterTitle = "SCHEDULE";
                    break;
                }
                case MEDIA: {
                    filterTitle = "NEWS";
                    break;
                }
                case HIGHLIGHTS: {
                    filterTitle = "HIGHLIGHTS";
                    break;
                }

            }

        }

        return filterTitle;

    }

    /**
     * Needs homeData, so taps before the first load do nothing. Otherwise it records the tab,
     * marks its button, and shows that tab's stored rows.
     */
    private void selectType( String tabId ) {


        if (this.homeData == null) return;

        DLog.v("Tabs", "Selecting type for: " + tabId);

        currentTabId = tabId;

        setButtonSelection();

        list.setAdapter(listAdapter);
        populateList(listDataMap.get(currentTabId));

    }

    /**
     * Changes the selected button to match the selected list type.
     */
    private void setButtonSelection() {

        FilterBarTab menu_tab;
        for( View view : listFilterButtons ) {
            menu_tab = (FilterBarTab) view.getTag();

            String url_id = menu_tab.id;

            // Selection is by id, so a tab whose rows have not loaded yet can still be marked
            // selected.
            view.setSelected(currentTabId.equals(url_id));
            view.invalidate();
        }

    }

    /**
     * Populates the home activity list.
     *
     * @param list_data Rows to show in the list.
     */
    private void populateList(ArrayList<HomeRow> list_data) {
        // invalidateViews redraws the rows already on screen with the new items.
        listAdapter.setItems(list_data);
        this.list.invalidateViews();
    }


    /* Places inline ads into the media list */

    private void populateMediaInlineAds(final AdsData.InlineAds inlineAds){

        // Does nothing until the media rows exist; populateMedia calls back in once they do.
        if (!listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.MEDIA))){return;}

        // This is the same list object stored in the map, so ads are inserted into the stored rows
        // themselves. A repeat call finds an INLINE_AD at each spot and adds none.
        tempMediaRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.MEDIA));

        //linked list allows us to add elements to adjust for index increase when adding elements
        //This list will be filled with elements and will reflect the positions where the new ad should be placed
        LinkedList<Integer> positions = new LinkedList<>();

        //add starting index
        positions.add(inlineAds.starting_index);

        // Worked example: starting_index 2, frequency 3, rows H a b c d e f. Counting non-header
        // rows, c and f are each a third row, at indices 3 and 6, so the positions are 2, 3 and 6.
        int mediaCount=0;
        for (HomeRow row : tempMediaRows){
            //skip header items
            if(row.type != HomeRow.Type.HEADER){
                mediaCount++;
                DLog.v("Counting type "+row.type+" at position "+tempMediaRows.indexOf(row));

                if(inlineAds.frequency!=0){
                    if(mediaCount%inlineAds.frequency==0){
                        positions.add(tempMediaRows.indexOf(row));
                    }
                }

            }
            else {
                DLog.v("Skipping type "+row.type+" at position "+tempMediaRows.indexOf(row));
            }

        }

        // Each later position shifts by the number of ads already inserted. Example continued: 2
        // puts an ad at 3; 3 + 1 = 4 puts one at 5, after c; 6 + 2 = 8 stops the loop because 9 is
        // not below the new size of 9. Ads cycle with adIndex % ads.length.
        int adIndex = 0;
        int termIndex;
        for(Integer index:positions) {
            //adIndex==0 indicates that we're working with a starting index, which doesn't have a pre-existing header to offset
            termIndex = (adIndex == 0) ? index : index + adIndex;
            //allow ads to be added to the end of a list by setting the offset to +1, but breaking the loop if it extends past the end of the list
            if (termIndex + 1 >= tempMediaRows.size()) break;
            //move down to the first regular row
            int safety = termIndex;
            // Headers right after the spot are stepped over, so an ad never sits between a header
            // and its first row.
            while(tempMediaRows.get(safety+1).type==HomeRow.Type.HEADER){
                safety++;
            }
            if(tempMediaRows.get(safety+1).type!=HomeRow.Type.INLINE_AD) {
                tempMediaRows.add(safety + 1, new HomeRow(inlineAds.ads[adIndex % inlineAds.ads.length]));
            }
            adIndex++;
        }

        // The list is published and selected on the UI thread.
        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDataMap.put(HomeData.ListType.getId(HomeData.ListType.MEDIA), tempMediaRows);
                selectType(currentTabId);
            }
        });

    }

    /**
     * Same placement as populateMediaInlineAds, applied to the schedule rows; populateGames calls
     * it when ads arrived before the schedule.
     */
    private void populateScheduleInlineAds(final AdsData.InlineAds inlineAds){

        if (!listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.SCHEDULE))) {
            return;
        }

        tempScheduleRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.SCHEDULE));

        //linked list allows us to add elements to adjust for index increase when adding elements
        //This list will be filled with elements and will reflect the positions where the new ad should be placed
        LinkedList<Integer> positions = new LinkedList<>();

        //add starting index
        positions.add(inlineAds.starting_index);

        int mediaCount=0;
        for (HomeRow row : tempScheduleRows){
            //skip header items
            if(row.type != HomeRow.Type.HEADER){
                mediaCount++;
                DLog.v("Counting type "+row.type+" at position "+tempScheduleRows.indexOf(row));

                if(inlineAds.frequency!=0){
                    if(mediaCount%inlineAds.frequency==0){
                        positions.add(tempScheduleRows.indexOf(row));
                    }
                }

            }
            else {
                DLog.v("Skipping type "+row.type+" at position "+tempScheduleRows.indexOf(row));
            }

        }

        int adIndex = 0;
        int termIndex;
        for(Integer index:positions) {
            //adIndex==0 indicates that we're working with a starting index, which doesn't have a pre-existing header to offset
            termIndex = (adIndex == 0) ? index : index + adIndex;
            //allow ads to be added to the end of a list by setting the offset to +1, but breaking the loop if it extends past the end of the list
            if (termIndex + 1 >= tempScheduleRows.size()) break;
            //move down to the first regular row
            int safety = termIndex;
            while(tempScheduleRows.get(safety+1).type==HomeRow.Type.HEADER){
                safety++;
            }
            if(tempScheduleRows.get(safety+1).type!=HomeRow.Type.INLINE_AD) {
                tempScheduleRows.add(safety + 1, new HomeRow(inlineAds.ads[adIndex % inlineAds.ads.length]));
            }
            adIndex++;
        }

        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCHEDULE), tempScheduleRows);
                selectType(currentTabId);
            }
        });

    }

    /**
     * Same placement for the scores rows; called from the ad subscription when scores are ready,
     * and from populateScores otherwise.
     */
    private void populateScoresInlineAds(final AdsData.InlineAds inlineAds){

        if (!listDataMap.containsKey(HomeData.ListType.getId(HomeData.ListType.SCORES))) {
            return;
        }

        tempScoresRows = listDataMap.get(HomeData.ListType.getId(HomeData.ListType.SCORES));

        //linked list allows us to add elements to adjust for index increase when adding elements
        //This list will be filled with elements and will reflect the positions where the new ad should be placed
        LinkedList<Integer> positions = new LinkedList<>();

        //add starting index
        positions.add(inlineAds.starting_index);

        int mediaCount=0;
        for (HomeRow row : tempScoresRows){
            //skip header items
            if(row.type != HomeRow.Type.HEADER){
                mediaCount++;
                DLog.v("Counting type "+row.type+" at position "+tempScoresRows.indexOf(row));

                if(inlineAds.frequency!=0){
                    if(mediaCount%inlineAds.frequency==0){
                        positions.add(tempScoresRows.indexOf(row));
                    }
                }

            }
            else {
                DLog.v("Skipping type "+row.type+" at position "+tempScoresRows.indexOf(row));
            }

        }

        int adIndex = 0;
        int termIndex;
        for(Integer index:positions) {
            //adIndex==0 indicates that we're working with a starting index, which doesn't have a pre-existing header to offset
            termIndex = (adIndex == 0) ? index : index + adIndex;
            //allow ads to be added to the end of a list by setting the offset to +1, but breaking the loop if it extends past the end of the list
            if (termIndex + 1 >= tempScoresRows.size()) break;
            //move down to the first regular row
            int safety = termIndex;
            while(tempScoresRows.get(safety+1).type==HomeRow.Type.HEADER){
                safety++;
            }
            if(tempScoresRows.get(safety+1).type!=HomeRow.Type.INLINE_AD) {
                tempScoresRows.add(safety + 1, new HomeRow(inlineAds.ads[adIndex % inlineAds.ads.length]));
            }
            adIndex++;
        }

        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCORES), tempScoresRows);
                selectType(currentTabId);
            }
        });

    }

    /**
     * Applies the same placement to the media entry only; temp receives just that key and then
     * replaces the whole listDataMap on the UI thread.
     */
    private void populateInlineAds(final AdsData.InlineAds inlineAds){

        final HashMap<String, ArrayList<HomeRow>> temp = new HashMap<>();
        for (String key : listDataMap.keySet()){
            if(key.equals(HomeData.ListType.getId(HomeData.ListType.MEDIA))){
                DLog.v("Adding ads to type "+key);
                ArrayList<HomeRow> curRows = listDataMap.get(key);

                DLog.v("curRows size = " + curRows.size());

                //linked list allows us to add elements to adjust for index increase when adding elements
                //This list will be filled with elements and will reflect the positions where the new ad should be placed
                LinkedList<Integer> positions = new LinkedList<Integer>();

                //add starting index
                positions.add(inlineAds.starting_index);

                int mediaCount=0;
                for (HomeRow row : curRows){
                    //skip header items
                    if(row.type != HomeRow.Type.HEADER){
                        mediaCount++;
                        DLog.v("Counting type "+row.type+" at position "+curRows.indexOf(row));

                        if(inlineAds.frequency!=0){
                            if(mediaCount%inlineAds.frequency==0){
                                positions.add(curRows.indexOf(row));
                            }
                        }

                    }
                    else {
                        DLog.v("Skipping type "+row.type+" at position "+curRows.indexOf(row));
                    }

                }

                int adIndex = 0;
                int termIndex;
                for(Integer index:positions){

                    //adIndex==0 indicates that we're working with a starting index, which doesn't have a pre-existing header to offset
                    termIndex = (adIndex==0) ? index : index+adIndex;

                    //allow ads to be added to the end of a list by setting the offset to +1, but breaking the loop if it extends past the end of the list
                    if(termIndex+1>=curRows.size())break;

                    //move down to the first regular row
                    int safety = termIndex;
                    while(curRows.get(safety+1).type==HomeRow.Type.HEADER){
                        safety++;
                    }

                    if(curRows.get(safety+1).type!=HomeRow.Type.INLINE_AD)curRows.add(safety+1, new HomeRow(inlineAds.ads[adIndex%inlineAds.ads.length]));

                    adIndex++;

                }

                temp.put(key, curRows);
            }
        }

        HomeActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listDataMap=temp;
                selectType(currentTabId);
            }
        });

    }


    /**
     * One row per pick. Picks with showClock get the clock layout and restart the countdown, and
     * others show round and overall pick. Each row hides its second line when the description is
     * empty and loads a team logo when a tri code is given.
     */
    private void populateDraftView(HomeDraftData data) {

        draftFrame.removeAllViews();

        for (final Pick pick : data) {

            View view = inflate.inflate(pick.showClock ? R.layout.home_draft_list_item_clock : R.layout.home_draft_list_item_no_clock, null);

            format.formatTextView(view, R.id.home_draft_list_item_team, pick.title);
            TextView description = format.formatTextView(view, R.id.home_draft_list_item_line2, pick.description);

            if (pick.showClock) {
                // clock refers to the last clock row built; setClock writes its text there.
                clock = format.formatTextView(view, R.id.home_draft_list_item_clock, "");
                updateDraftTimer();

            } else {

                format.formatTextView(view, R.id.home_draft_list_item_round, pick.round);
                format.formatTextView(view, R.id.home_draft_list_item_pick, pick.overall);

            }

            int visibility = pick.description.length() > 0 ? View.VISIBLE : View.GONE;
            format.setViewVisibility(description,visibility);

            if( pick.tricode.length() > 0 ) {
                final String image_url = LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT);

                final ImageView logo = (ImageView) view.findViewById(R.id.home_draft_list_item_logo);

                // Cached logos are set at once; others are fetched with the ImageView as the extra
                // object and set in the callback.
                if( ThumbnailCache.containsImageForUrl(image_url) ) {
                    Bitmap image = ThumbnailCache.cachedImageForUrl(image_url);
                    format.formatImageView(view, R.id.home_draft_list_item_logo, image, true);

                } else {
                    ThumbnailCache.retreiveImage( mainHandler, image_url, new ImageCache.ImageCacheListener() {

                        @Override
                        public void onImageRetreived(String url, Bitmap bitmap, Object object) {

                            logo.setImageBitmap(bitmap);
                            logo.setVisibility(View.VISIBLE);

                        }

                    }, logo);
                }
            }

            draftFrame.addView(view);

        }
    }

    /**
     * Time left is the pick's seconds minus the time since the feed's timestamp, clamped at zero
     * at both steps. Example: 60 seconds with 15 s elapsed gives 45000 ms, a timestamp in the
     * future counts as 0 elapsed, and 90 s elapsed gives 0.
     */
    private void updateDraftTimer() {

        if( homeData == null || homeData.draftData == null ) return;

        HomeDraftData data = homeData.draftData;

        if( this.draftTimer != null ) {
            this.draftTimer.cancel();
        }

        long timeLeftMillis = 0;

        try {
            Date now = new java.util.Date();
            long elapsed = now.getTime() -  data.timestamp.getTime();
            timeLeftMillis = Math.max( (data.seconds * 1000) - Math.max(elapsed, 0), 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        DLog.v("Calling updateDraftTimer(): " + timeLeftMillis);
        setClock(timeLeftMillis);

        // Ticks once a second. It starts only when the feed says the clock is running; otherwise
        // the time computed above stays shown.
        this.draftTimer = new CountDownTimer( timeLeftMillis, 1000 ) {

            @Override
            public void onFinish() {
                setClock(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                setClock(millisUntilFinished);
            }

        };

        if (data.clockRunning) draftTimer.start();

    }

    /**
     * Example: 125000 ms gives 2 minutes and 5 seconds, shown as "2:05"; Locale.US keeps the
     * digits ASCII.
     */
    private void setClock( long millisUntilFinished ) {
        int seconds = (int) (millisUntilFinished / 1000) % 60 ;
        int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);

        final String clockString = String.format(Locale.US, "%d:%02d", minutes, seconds);

        // The text is set through runOnUiThread, so any thread can call this; nothing is shown
        // until a clock row exists.
        if ( clock != null) {
            this.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    clock.setText(clockString);
                    DLog.v("Draft clock: " + clockString);
                }
            });
        }
    }

    /**
     * While the draft runs, the title is shown at full strength. Otherwise it fades with the
     * headline scroll, for example alpha 0.5 halfway to page two; on Gingerbread, which lacks
     * View.setAlpha, it appears only once scrollAlpha reaches 1.
     */
    private void setDraftTitlebarVisibility() {

        if( this.homeTitle != null ) {
            if( this.homeData.draftData.draftRunning) {
                this.homeTitle.setVisibility(View.VISIBLE);
            } else {
                if( BaseConfig.IS_GINGERBREAD ) {
                    // No animation support in pre-honeycomb
                    this.homeTitle.setVisibility(scrollAlpha < 1.0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    this.homeTitle.setAlpha(scrollAlpha);
                }
            }
            this.homeTitle.setTextColor(this.getResources().getColor(R.color.headline_icon_tint));
        }
    }

    private void loadHighlightsWithNode(Node node) {

        this.highlightData = new HighlightData(node);
    }

    /**
     * Starts one load per tab. Each wrapper's loadCallback parses the node and its
     * populateCallback builds that tab's rows, so the tabs fill in whatever order their loads
     * finish. Canned builds use the canned list file for every type except scores.
     */
    private void loadListData(ArrayList<FilterBarTab> listTabs) {

        DLog.v("Tabs", "Loading home list.  Is list null? " + (listTabs == null));

        for( final FilterBarTab tab : listTabs ) {

            DLog.v("Tabs", "Loading data for tab type: " + tab.list_type + " id: " + tab.id);

            switch (tab.list_type) {

                case MEDIA: {

                    super.loadWithPath(
                            BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_MEDIA_SHORT,
                            new LoadingActivity.LoadFunctionWrapper() {

                                @Override
                                public void populateCallback() {
                                    populateMedia();
                                }

                                @Override
                                public void loadCallback(Node node) {
                                    loadMediaWithNode(node);
                                }

                            }, false, false, false, true);

                    break;
                }

                case SCHEDULE: {


                    // isNCAAApp, app ids containing USAB, and isNRLApp use the team game list
                    // path; other apps use the home game list.
                    if( Config.isNCAAApp() || Config.APP_ID.contains("USAB") || Config.isNRLApp() ) {

                        super.loadWithPath(
                                BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_GAME_LIST,
                                new LoadingActivity.LoadFunctionWrapper() {

                                    @Override
                                    public void populateCallback() {
                                        populateGames();
                                    }

                                    @Override
                                    public void loadCallback(Node node) {
                                        loadGamesWithNode(node);
                                    }

                                }, false, false, false, true);


                    } else {

                        super.loadWithPath(
                                BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_GAME_HOME_LIST,
                                new LoadingActivity.LoadFunctionWrapper() {

                                    @Override
                                    public void populateCallback() {
                                        populateGames();
                                    }

                                    @Override
                                    public void loadCallback(Node node) {
                                        loadGamesWithNode(node);
                                    }

                                }, false, false, false, true);

                    }

                    // Falls through to TEAM, so the team stats are loaded as well
                }

                case TEAM: {

                    super.loadWithPath(
                            BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_TEAM_STATS,
                            new LoadingActivity.LoadFunctionWrapper() {

                                @Override
                                public void populateCallback() {
                                    populateTeam();
                                }

                                @Override
                                public void loadCallback(Node node) {
                                    loadTeamWithNode(node);
                                }

                            }, false, false, false, true);

                    break;

                }

                case HIGHLIGHTS: {

                    super.loadWithPath(BaseConfig.CANNED ? this.getCannedListLoadingId() : R.string.LOADING_PATH_HIGHLIGHTS,
                            new LoadingActivity.LoadFunctionWrapper() {

                                @Override
                                public void populateCallback() {
                                    populateHighlights();
                                }

                                @Override
                                public void loadCallback(Node node) {
                                    loadHighlightsWithNode(node);
                                }

                            }, false, false, false, true);

                    break;
                }

                case SCORES: {

                    super.loadWithPath(R.string.LOADING_PATH_SCORES,
                            new LoadingActivity.LoadFunctionWrapper() {

                                @Override
                                public void populateCallback() {
                                    populateScores();
                                }

                                @Override
                                public void loadCallback(Node node) {
                                    loadScoresWithNode(node);
                                }

                            }, false, false, false, true);

                    break;
                }

                // Submenu tabs fetch their own config from the tab's URL on a separate thread.
                case SUBMENU: {

                    this.loadSubMenuConfig(tab);
                    break;

                }

                default: {
                    break;
                }

            }

        }   

    }

    /**
     * Fetches the tab's submenu XML on a new thread and parses it on that thread; a failed
     * response only logs, leaving the tab without rows.
     */
    private void loadSubMenuConfig(final FilterBarTab tab) {
        new Thread() {
            @Override
            public void run() {

                DLog.v("Tabs", "Loading submenu for id : " + tab.id + " at url: " + tab.url);

                Connection connection = ConnectionFactory.getConnection(tab.url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);

                if (connection.successfulResponse()) {
                    DLog.v("Tabs", "Submenu Data is valid");
                    Node node = NodeFactory.nodeFromBytes(connection.data);
                    loadSubMenuWithNode(node, tab);
                }
                else {
                    DLog.v("Tabs", "Data NOT valid: response code: " + connection.code);
                }
            }
        }.start();
    }

    /**
     * Builds submenu rows either from Section children, each headed when UseHeaders is "true" in
     * any letter case, or from a flat Items list. High-memory KEEPSAKE entries are left out on
     * devices that are not memory rich. The rows reach the UI thread through populateSubMenu.
     */
    private void loadSubMenuWithNode(Node node, final FilterBarTab tab) {

        boolean useHeaders = Boolean.valueOf(node.getTextForChild("UseHeaders"));

        final ArrayList<HomeRow> subMenuRows = new ArrayList<HomeRow>();

        if (node.hasChildWithName("Section")) {

            for (Node section : node.getChildrenWithName("Section")) {
                if (useHeaders) {
                    subMenuRows.add(new HomeRow(section.getAttributeWithName("Heading")));
                }
                for (Node item : section.getChildrenWithName("Item")) {
                    SubMenuEntry entry = new SubMenuEntry(item);
                    if (entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE) {
                        if (entry.high_memory) {
                            // high memory used entries should not be on
                            // low-memory devices
                            if (BaseConfig.memoryRichDevice()) {
                                subMenuRows.add(new HomeRow(entry));
                            }
                        } else {
                            subMenuRows.add(new HomeRow(entry));
                        }
                    } else {
                        subMenuRows.add(new HomeRow(entry));

                    }
                }
            }
        }
        else {

            Node items = node.getChildWithName("Items");
            for (Node item : items.getChildrenWithName("Item")) {
                SubMenuEntry entry = new SubMenuEntry(item);
                if (entry.type == SubMenuEntry.SubMenuEntryType.KEEPSAKE) {
                    if (entry.high_memory) {
                        // high memory used entries should not be on
                        // low-memory devices
                        if (BaseConfig.memoryRichDevice()) {
                            subMenuRows.add(new HomeRow(entry));
                        }
                    } else {
                        subMenuRows.add(new HomeRow(entry));
                    }
                } else {
                    subMenuRows.add(new HomeRow(entry));

                }
            }

        }

        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                populateSubMenu(subMenuRows, tab);

            }

        });

    }


    private void populateSubMenu(ArrayList<HomeRow> list_data, FilterBarTab tab) {
        // Stored under the tab's own id; shown now only if that tab is selected, otherwise when
        // the user taps it.
        listDataMap.put(tab.id, list_data);

        if (currentTabId.equals(tab.id)) {
            selectType(tab.id);
        }
        else {
            DLog.v("Tabs", "Could not select type for current type: " + currentTabId);
        }

    }

    private void loadMediaWithNode(Node node) {

        this.mediaData = new MediaData(node);

    }

    /**
     * Flattens the media groups into header and item rows, capped at MAX_MEDIA_ITEM_COUNT items.
     * Example with a cap of 25: a group A of 20 and a group B of 10 give A's header, 20 items, B's
     * header and 5 items; a third group adds nothing.
     */
    private void populateMedia() {
        mediaRows = new ArrayList<HomeRow>();
        int mediaCount = 0;

        for( MediaGroup group : this.mediaData ) {

            if (mediaCount < HomeActivity.MAX_MEDIA_ITEM_COUNT) {
                mediaRows.add(new HomeRow(group));
            }

            for( MediaItem item : group ) {
                if (mediaCount < HomeActivity.MAX_MEDIA_ITEM_COUNT) {
                    // An item's own thumbnailType decides between large and small; without one,
                    // the feed-wide hasLargeImages flag decides.
                    mediaRows.add(new HomeRow(item, item.thumbnailType != null ? item.thumbnailType == MediaItem.ThumbnailType.LARGE : mediaData.hasLargeImages, mediaData.topCropImages));
                    mediaCount++;
                } else {
                    break;
                }
            }


        }

        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.MEDIA), mediaRows);

        // Marks media ready, so ads that arrive later go straight in; ads that came first are
        // inserted now.
        mediaReadyForAds = true;

        if (!populatedMediaAds){
            if (inlineAds != null) populateMediaInlineAds(inlineAds);
        }

        if (currentTabId.equals(HomeData.ListType.getId(HomeData.ListType.MEDIA))) {
            selectType(HomeData.ListType.getId(HomeData.ListType.MEDIA));
        }
        else {
            DLog.v("Tabs", "Could not select type for current type: " + currentTabId);
        }

    }

    private void loadScoresWithNode(Node node) {
        scoresData = new ScoresData(node);
    }

    private ScoresData scoresData;

    /**
     * One header row per day, followed by its games. The rows are then stored, ads are added if
     * they arrived first, and the list is shown if the scores tab is current.
     */
    private void populateScores() {

        DLog.v("CALLED POPULATE SCORES");
        scoresRows = new ArrayList<HomeRow>();
        for (ScoresDay mScoresDay : scoresData) {

            scoresRows.add(new HomeRow(mScoresDay.name));
            for (ScoresGame game : mScoresDay) {
                scoresRows.add(new HomeRow(game));
            }

        }


        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCORES), scoresRows);

        scoresReadyForAds = true;

        if (!populatedScoresAds){
            if (inlineAds != null) populateScoresInlineAds(inlineAds);
        }

        if (currentTabId.equals(HomeData.ListType.getId(HomeData.ListType.SCORES))) {
            selectType(HomeData.ListType.getId(HomeData.ListType.SCORES));
        }

    }

    private void loadGamesWithNode(Node node) {

        schedData = new ScheduleData(node);
    }

    private void loadTeamWithNode(Node node) {
        teamData = new TeamData(node);
    }

    /**
     * The team tab is a single row carrying all of teamData.
     */
    private void populateTeam() {

        teamRows = new ArrayList<HomeRow>(1);
        teamRows.add(new HomeRow(teamData));
        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.TEAM), teamRows);

        if (currentTabId.equals(HomeData.ListType.getId(HomeData.ListType.TEAM))) {
            selectType(HomeData.ListType.getId(HomeData.ListType.TEAM));
        }

    }

    /**
     * One heading row per section and one row per game, each game row getting the schedule's
     * client value; ads and selection follow as in populateScores.
     */
    private void populateGames() {

        DLog.v("CALLED POPULATE GAMES");
        gameRows = new ArrayList<HomeRow>();

        for (GameSection mGameSection : schedData) {

            gameRows.add(new HomeRow(mGameSection.heading));

            for( ScheduleGame game : mGameSection ) {
                gameRows.add(new HomeRow(game, schedData.client));
            }

        }

        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.SCHEDULE), gameRows);

        scheduleReadyForAds = true;

        if (!populatedScheduleAds){
            if (inlineAds != null) populateScheduleInlineAds(inlineAds);
        }

        if (currentTabId.equals(HomeData.ListType.getId(HomeData.ListType.SCHEDULE))) {
            selectType(HomeData.ListType.getId(HomeData.ListType.SCHEDULE));
        }

    }

    private boolean populatedTwitterAds;



    protected boolean paused;

    /**
     * A JSON error leaves socialData null rather than holding a partial result.
     */
    private void loadTwitterWithJSON(String input) {

        try {

            socialData = new SocialHubData(input, "0", Config.APP_ID);

        } catch (JSONException e) {

            DLog.v("CAUGHT JSON EXCEPTION: message: " + e.getMessage() + " cause: " + e.getCause());

            this.socialData = null;
            e.printStackTrace();
        }

    }

    /**
     * Routes every click registered with this activity by identity: alert buttons, filter buttons,
     * headline boxes, the draft frame, ticket buttons and stat pickers. Every click except one on
     * the overlay is also passed on to super.onClick.
     */
    @Override
    public void onClick(View button) {

        // we can safely ignore the overlay view
        DLog.v("onClick");
        if (button.equals(this.fullOverlayView)) return;

        else if (button.equals(this.alert_close)) {
            // Closing the alert rebuilds the headline, which can now show the game or draft view
            // because alertDismissed keeps the alert hidden.
            alertView.setVisibility(View.GONE);
            alertDismissed = true;
            populate();
        }

        else if (button.equals(this.alert_go)) {

            // Opens the alert's link, passing the alert id as the analytics minor resource.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("Web activity extra title", current_alert.title);
            intent.putExtra("Web activity extra url", current_alert.url);
            intent.putExtra("Web activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_alert_link));
            intent.putExtra("Web activity extra analytics minor res", current_alert.id);
            this.startActivity(intent);

        } else if (this.listFilterButtons.contains(button) && !this.listIsScrolling) {

            // disables reporting ads
            lastMin = -1;
            lastMax = -1;
            lastFirst = -1;

            // With the reported window reset, the next scroll report counts every visible ad in
            // the new tab as new.
            FilterBarTab tab = (FilterBarTab) button.getTag();
            selectType( tab.id );

        }
        else if (button.equals(this.leftBox) ||
                button.equals(this.rightBox) ||
                button.equals(this.currentBox)) {

            String boxId = null;

            // A side box without an id opens nothing; otherwise the id picks the game for the
            // screen chosen by app type below.
            if (button.equals(this.leftBox) && leftGameId != null) {
                boxId = leftGameId;

            } else if (button.equals(this.rightBox) && rightGameId != null) {
                boxId = rightGameId;
            } else if (button.equals(this.currentBox)) {
                if (currentGameId != null) {
                    boxId = currentGameId;
                }
            }
            DLog.v("onClick gameId = " + boxId);
            if (boxId != null) {

                Intent intent = null; 
                // isNCAAApp opens its own box score, isNRLApp opens the plain box score, and other
                // apps open the tabbed game stats.
                if (Config.isNCAAApp()) {

                    intent = new Intent(this, NCAABoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", boxId);

                } else if (Config.isNRLApp()){

                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", boxId);

                }

                else{

                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", "" + boxId); 

                }
                this.startActivity(intent);

            }

        }

        else if (button.equals(this.draftFrame)) {

            this.startActivity(new Intent(this, DraftResultsActivity.class));

        }
        else if (button.equals(this.upgradeButton)) {

            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("Web activity extra title", "SEAT UPGRADE");
            intent.putExtra("Web activity extra url", HomeActivity.TICKET_UPGRADE_URL);
            intent.putExtra("Web activity extra analytics major res", "UPGRADE");
            this.startActivity(intent);

        }
        else if (button.equals(this.ticketsButton)) {
            if (HomeActivity.TICKET_WEB_CONFIG_URL == null) DLog.v("TICKET_WEB_CONFIG_URL WAS NULL");
            // Native ticketing needs both LaunchNative and a WebConfig URL. Otherwise the right
            // game's ticket link from the schedule opens in WebActivity, and nothing happens when
            // that game has no link.
            if (this.TICKET_PURCHASE_LAUNCH_NATIVE && HomeActivity.TICKET_WEB_CONFIG_URL != null) {

                Intent intent = new Intent(this, TicketsActivity.class);
                intent.putExtra("Extra tickets config url", HomeActivity.TICKET_WEB_CONFIG_URL);
                this.startActivity(intent);

            }
            else {  

                if (hasTickets(rightGameId, this.schedData)) {

                    ScheduleGame game = this.schedData.gameForId(rightGameId);

                    if (game != null && game.has_tickets_link) {

                        Intent intent = new Intent(this, WebActivity.class);
                        intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));

                        intent.putExtra("Web activity extra url", game.tickets_url);
                        intent.putExtra("Web activity extra analytics major res", "TKT");
                        intent.putExtra("Web activity extra analytics minor res", game.id);
                        this.startActivity(intent);
                    }

                }

            }


        } else if (leftStatButtons.contains(button)) {

            // Stat buttons are matched to their box through the lists updateBox fills, so only
            // buttons that received a leader respond.
            setHeadlineStatLeader(button, leftStatButtons, (LeaderGraphStatValue) button.getTag(), leftBox);


        } else if (currentStatButtons.contains(button)) {

            setHeadlineStatLeader(button, currentStatButtons, (LeaderGraphStatValue) button.getTag(), currentBox);
        }


        else if (rightStatButtons.contains(button)) {

            setHeadlineStatLeader(button, rightStatButtons, (LeaderGraphStatValue) button.getTag(), rightBox);

        }

        super.onClick(button);

    }

    /**
     * Returns false for a missing or empty id, a missing schedule or an unknown game; otherwise
     * returns the game's own ticket-link flag.
     */
    private boolean hasTickets(String gameId, ScheduleData schedData) {

        if (gameId == null || gameId.length() == 0 || schedData == null) return false;

        ScheduleGame game = schedData.gameForId(gameId);

        if (game == null) return false;

        return game.has_tickets_link;

    }

    @Override
    public void onBackPressed() {

        // Back is ignored while the terms popup is marked as showing.
        if( this.tos_showing ) return;

        super.onBackPressed();

    }

    /**
     * Acts on the tapped row's type: media plays, highlights and games open their screens, cameras
     * open the camera picker, and submenu items resolve as YC URLs.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int position, long row) {

        HomeRow node = listAdapter.itemAtIndex(position);

        DLog.v("Tabs", "on item click");

        switch (node.type) {

            case PHOTOS:
            case PHOTOS_LG:
            case AUDIO:
            case AUDIO_LG:
            case VIDEO:
            case VIDEO_LG:
            case NEWS:
            case NEWS_LG: {

                // Live events that are not live yet show a popup instead of playing, unless their
                // subtype is YCURL.
                if (node.mediaItem.live_event && !node.mediaItem.live_now && node.mediaItem.subtype != MediaItem.Subtype.YCURL) {

                    Popup.popup(this, "Not Live", "This item is not yet live.  Check back soon!");

                } else {

                    // With carrier exclusivity on, exclusive items play only on the configured
                    // carrier; users on other carriers see the carrier message.
                    if (Config.EXCLUSIVE_CARRIER_ENABLED) {

                        if (node.mediaItem.exclusive) {
                            if (CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER) {

                                MediaActivity.playMediaItem(this, node.mediaItem, getResourceId(node.mediaItem.type));
                                // paused stops list ad reporting while the player is in front;
                                // onResume clears it.
                                this.paused = true;
                            }
                            else {
                                Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " Exclusive Content", MediaActivity.getCarrierMessage(this));
                            }

                        } else {
                            MediaActivity.playMediaItem(this, node.mediaItem, getResourceId(node.mediaItem.type));
                            this.paused = true;
                        }

                    } else {

                        MediaActivity.playMediaItem(this, node.mediaItem, getResourceId(node.mediaItem.type));
                        this.paused = true;
                    }


                }
                break;

            }

            case HIGHLIGHT: {

                HighlightActivity.openHighlight(this, node.highlight);
                break;

            }


            case CAMERAS: {

                Intent intent;
                if( BaseConfig.VENUE_CHECK_VERSION > 0 ) {
                    intent = new Intent(this, FencedCameraSelectionActivity.class);

                } else {
                    intent = new Intent(this, FencedCameraSelectionActivity.class);
                }

                // isNCAAApp passes the loading group to the camera screen when one is set.
                if (Config.isNCAAApp() && getLoadingGroup() != null) {
                    intent.putExtra("Extra string group id parameter value", getLoadingGroup());

                }

                this.startActivity(intent);
                break;

            }

            case SCHEDULE: {

                Intent intent;
                if (Config.isNCAAApp()) {

                    intent = new Intent(this, NCAABoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", node.game.id);

                } else if( Config.isNRLApp() ){

                    intent = new Intent(this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", node.game.id);

                }
                else {

                    intent = new Intent(this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", node.game.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);

                }

                super.startActivity(intent);

                break;

            }

            case SCORES_GAME: {
                Intent intent = new Intent(this, GameStatsTabActivity.class);

                intent.putExtra("Game stats tab activity extra game id", node.game.id);
                intent.putExtra("Game stats tab activity extra selected type", 0);

                super.startActivity(intent);

                break;

            }

            case SUBMENU_ITEM: {


                SubMenuEntry entry = node.menuEntry;

                // Submenu items go through YCUrlResolver, the same route as deep links.
                YCUrl url = new YCUrl(entry.url);
                YCUrlResolver.get().resolveUrl(url, this);

                break;

            }

            default: {
                break;
            }
        }

    }

    /**
     * Only video items carry an analytics resource; every other type passes null.
     */
    private String getResourceId(MediaItem.Type type) {
        switch (type) {
            case VIDEO:
                return getResources().getString(R.string.analytics_res_major_video_vod);
            default:
                return null;
        }
    }

    /**
     * Shared image callback for the list adapter and draft logos. The extra object says where the
     * image goes: straight into an ImageView, or into a list row found by its tag (media id,
     * submenu title or game id). Rows that have scrolled away are not found, and their image is
     * dropped.
     */
    @Override
    public void onImageRetreived(String url, Bitmap image, Object object) {

        if (object instanceof ImageView) {

            ImageView imageView = (ImageView) object;

            if(imageView != null) {
                imageView.setImageBitmap(image);
                imageView.setVisibility(View.VISIBLE);
            }
        }

        else if (object instanceof MediaItem) {

            MediaItem item = (MediaItem) object;

            View mView = list.findViewWithTag(item.id);

            if (mView != null  && image != null) {

                format.formatImageView(mView, R.id.media_item_image, image, true);

            }

        }

        else if (object instanceof SubMenuEntry) {

            SubMenuEntry item = (SubMenuEntry) object;

            View submenuView = list.findViewWithTag(item.title);

            if (submenuView != null && image != null) {

                format.formatImageView(submenuView, R.id.submenu_item_image, image);

            }

        }

        else if (object instanceof ScoresGame) {

            ScoresGame scoreItem = (ScoresGame) object;

            View scoreView = list.findViewWithTag(scoreItem.game_id);
            int imageView = R.id.schedule_item_logo_left;

            if (scoreView != null && image != null) {

                // isBigEastApp compares the URL with the away team's logo URL, and other apps with
                // the light logo URL for the away tri code; a match goes left, anything else goes
                // right.
                if (Config.isBigEastApp()) {
                    if( !url.equals(scoreItem.away_team.logoUrl) ) {
                        imageView = R.id.schedule_item_logo_right;
                    }
                } else {
                    String triCode = LogoFactory.logoUrl(scoreItem.away_team.triCode, LogoFactory.BackgroundType.LIGHT);

                    if( !url.equals(triCode) ) {
                        imageView = R.id.schedule_item_logo_right;
                    }
                }

                format.formatImageView(scoreView, imageView, image);
                format.setViewVisibility(scoreView, imageView, View.VISIBLE);
            }

        }

        else if( object instanceof ScheduleGame ) {

            ScheduleGame scheduleGame = (ScheduleGame) object;

            View scheduleView = list.findViewWithTag(scheduleGame.id);

            // isNCAAApp rows show only the opponent logo, and only when the URL matches it.
            if (scheduleView != null && image != null && Config.isNCAAApp() ) {

                if (url.equals(scheduleGame.opponentLogoUrl)) {
                    format.formatImageView(scheduleView, R.id.ncaa_schedule_item_logo, image);
                    format.setViewVisibility(scheduleView,R.id.ncaa_schedule_item_logo,View.VISIBLE);
                }

            } else if (scheduleView != null && image != null) {

                int imageView = R.id.schedule_item_logo_left;

                // The opponent logo goes on the right for away games, the team logo on the right for home games
                boolean isOpponentLogo = url.equals(LogoFactory.logoUrl(scheduleGame.opponentTriCode, LogoFactory.BackgroundType.LIGHT));
                // Example: the opponent logo for an away game goes right, the team's own logo for
                // a home game also goes right, and the other two cases go left.
                if (isOpponentLogo ? !scheduleGame.home : scheduleGame.home) {
                    imageView = R.id.schedule_item_logo_right;
                }

                format.formatImageView(scheduleView, imageView, image);
                format.setViewVisibility(scheduleView, imageView, View.VISIBLE);
            }
        }

    }

    /**
     * Shows the forced terms popup until the terms are accepted; the stored flag makes later
     * launches skip it. Agree stores the flag, View Agreement shows the full text and runs this
     * check again on Done so the choice is asked again, and Disagree finishes the activity.
     */
    private void checkAcceptanceStatus() {

        final SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);

        if (prefs.getBoolean(PREF_ACCEPT_VZW_TERMS, false)) return;

        final String terms = loadVerizonTermsText() + getResources().getString(R.string.VZW_NBA_COPYRIGHT);
        final HomeActivity activity = this;

        Popup.forcedPopup(this, getResources().getString(R.string.VZW_SHORT_TERMS_TITLE), getResources().getString(R.string.VZW_TERMS_AGREE), new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(PREF_ACCEPT_VZW_TERMS, true);
                editor.commit();
                tos_showing = false;
            }
        }, "Agree", new Runnable() {
            @Override
            public void run() {
                Popup.actionPopup((Activity) activity, getResources().getString(R.string.VZW_LONG_TERMS_TITLE), terms, new Runnable() {
                    @Override
                    public void run() {
                        checkAcceptanceStatus();
                    }
                }, "Done");
            }
        }, "View Agreement", new Runnable() {
            @Override
            public void run() {
                tos_showing = false;
                finish();
            }
        }, "Disagree");

    }

    /**
     * Reads the raw resource in 4096-byte chunks until read returns -1, then decodes the bytes
     * with the platform default charset; a read failure returns an error message instead.
     */
    private String loadVerizonTermsText() {

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream input = getResources().openRawResource(R.raw.verizon_terms);
            byte[] buffer = new byte[4096];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    return new String(output.toByteArray());
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            DLog.e("Error loading license agreement", e);
            return "Error loading license agreement.";
        }

    }

    /**
     * Returns whether the id was stored before and stores it if it was not, so a second call for
     * the same id returns true.
     */
    private boolean alertHasBeenShown(String alertId) {

        loadAlertIds();

        boolean shown = previous_alerts.contains(alertId);

        if (!shown) {
            addAlertId(alertId);
        }

        return shown;
    }

    private void loadAlertIds() {
        alerts = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getString(PREF_ALERTS, "");
        previous_alerts = Tokenizer.tokenizeString(alerts);
    }

    /**
     * Example: stored "a1,a2" plus "a3" becomes "a1,a2,a3", and the comma is left out for the
     * first id. Relies on loadAlertIds having filled alerts first.
     */
    private void addAlertId(String alertId) {

        SharedPreferences.Editor editor = super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();

        if (alerts.length() > 0) {
            alerts = alerts + ",";
        }
        alerts = alerts + alertId;

        editor.putString(PREF_ALERTS, alerts);
        editor.commit();
    }

    /**
     * The extra keys returned below match the ones onClick puts on the WebActivity intents it
     * starts.
     */
    protected Intent getIntentForWebActivity() {
        return new Intent(this, WebActivity.class);
    }

    protected String getIntentExtraUrlKeyForWebActivity() {
        return "Web activity extra url";
    }

    protected String getIntentExtraTitleKeyForWebActivity() {
        return "Web activity extra title";
    }

    protected String getIntentExtraResourceMajorKeyForWebActivity() {
        return "Web activity extra analytics major res";
    }

    protected String getIntentExtraResourceMinorKeyForWebActivity() {
        return "Web activity extra analytics minor res";
    }

    /**
     * Asks about push once, when it has not been acknowledged yet and onboarding is off. Either
     * answer records the acknowledgement in memory and in the push preferences file, and Enable
     * also opens the settings screen with a flag.
     */
    private void initNotifications() {

        final SharedPreferences.Editor editor = getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE).edit();

        if (!BetterC2DMManager.HAS_ACKED && !ONBOARDING_ENABLED) {

            final HomeActivity context = this;

            Popup.actionPopup(this, "Push Notifications", getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?", new Runnable() {
                @Override
                public void run() {
                    editor.putBoolean("Pref Has Acked", true);
                    BetterC2DMManager.HAS_ACKED = true;
                    editor.commit();

                    Intent intent = new Intent(context, ApplicationSettingsActivity.class);
                    intent.putExtra("Notifications enabled from popup", true);
                    context.startActivity(intent);
                }
            }, "Enable", new Runnable() {
                @Override
                public void run() {
                    editor.putBoolean("Pref Has Acked", true);
                    BetterC2DMManager.HAS_ACKED = true;
                    editor.commit();
                }
            }, "Cancel");
        }
    }

    /**
     * Blocking fetch; a failed response or an unparsable body gives a HeadlinePhotoData built from
     * an empty node rather than null.
     */
    private HeadlinePhotoData loadConfigSync(String url) {

        DLog.v("HEADLINE", "In loadConfigSync");

        Connection connection = ConnectionFactory.getConnectionNoParameters(url);

        if (connection.successfulResponse()) {
            Node node = NodeFactory.nodeFromBytes(connection.data);
            Node configNode = node == null ? new Node() : node;
            return new HeadlinePhotoData(configNode);
        }

        return new HeadlinePhotoData(new Node());
    }

    /**
     * Opens the blocking login page unless the logged-in flag is stored; setLoggedIn writes that
     * flag for the login page.
     */
    private void checkLoginStatus() {

        if (super.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(PREF_HAS_LOGGED_IN, false)) return;

        Intent intent = new Intent(this, BlockingWebActivity.class);
        intent.putExtra("Blocking Web activity extra url", HOME_LOGIN_URL);
        intent.putExtra("Blocking Web activity extra callback url", HOME_LOGIN_CALLBACK);
        intent.putExtra("Blocking Web activity extra analytics major res", "LOGIN");
        intent.putExtra("Blocking Web activity extra analytics minor res", "");
        startActivity(intent);
        // No transition, so the login page appears in place of home.
        overridePendingTransition(0, 0);
    }

    /**
     * Writes the flag that checkLoginStatus reads, using the same preferences file.
     */
    public static void setLoggedIn(BlockingWebActivity activity, boolean loggedIn) {

        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREF_HAS_LOGGED_IN, true);
        editor.commit();

        DLog.v("Committed the logged in boolean in Prefs");
    }

    /**
     * Loads version info once per create. A required update shows a forced popup where both
     * choices finish the activity, Update App after opening the store page; for an optional
     * update, Not Now just closes the popup.
     */
    private void appVersionCheck() {

        DLog.v("Calling appVersionCheck() in HomeActivity");

        versionLoader = new DataLoader(0, this) {

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected String getLoadingId() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_HOME_VERSION;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

        };

        versionWrapper = new DataLoader.LoadFunctionWrapper() {

            @Override
            public void populateCallback() {

                if (versionData.updateAvailable) {

                    if (versionData.updateRequired) {

                        Popup.forcedPopup(HomeActivity.this, "Update Required", versionData.message, new Runnable() {
                            @Override
                            public void run() {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the store page is
                                // started from the application context, not from an activity.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                                finish();
                            }
                        }, "Update App", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, "Not Now", null, null);

                    } else {

                        Popup.actionPopup(HomeActivity.this, "Update Available", versionData.message, new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                                finish();
                            }
                        }, "Update App", new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "Not Now", null, null);

                    }
                }
            }

            @Override
            public void loadCallback(Node node) {
                versionData = new VersionData(node);
            }

            @Override
            public void loadJSONCallback(String json) {
                //DO NOTHING
            }

        };

        versionLoader.dispatchLoad(versionWrapper, false);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_home;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_HOME;
    }

    /**
     * Home feed file used when canned data is enabled.
     */
    @Override
    protected int getCannedLoadingId() {
        return R.raw.home_current;
    }

    private int getCannedListLoadingId() {
        return R.raw.twitter;
    }	

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    private boolean isLaunchFromBeacon() {
        return false;
    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        return getAnalyticsMajorString();
    }

    /**
     * With no sections, an optional drives row and a no-highlights row stand in for the list;
     * after that, each section adds a header row and its highlight rows.
     */
    private void populateHighlights() {

        highlightRows = new ArrayList<HomeRow>();

        HighlightActivity.showRewindListItem(Config.APP_ID);

        if (highlightData.size() == 0) {

            if (HighlightActivity.alwaysShowDrivesItem(Config.APP_ID)) {
                highlightRows.add(new HomeRow(HomeRow.Type.DRIVES));
            }

            highlightRows.add(new HomeRow(HomeRow.Type.NO_HIGLIGHTS, highlightData.unavailable_text, highlightData.unavailableImageUrl));
        }

        for (HighlightSection section : this.highlightData) {

            highlightRows.add(new HomeRow(section));

            for (Highlight highlight : section) {
                highlightRows.add(new HomeRow(highlight));
            }
        }

        listDataMap.put(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS), highlightRows);


        //Select the highlights list if its tab is active
        if (currentTabId.equals(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS))) {
            selectType(HomeData.ListType.getId(HomeData.ListType.HIGHLIGHTS));
        }

    }

    /**
     * Inside the venue, the overlay is hidden. Outside, highlightRows becomes a single
     * replays-unavailable row, using the server's text if highlights have loaded and a fixed
     * message otherwise.
     */
    private void handleHighlightsInVenueStatus() {


        if (this.userIsInVenue()) {
            this.overlayView.setVisibility(View.GONE);

        }

        else {

            highlightRows = new ArrayList<HomeRow>();

            if (highlightData != null) {
                highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, highlightData.unavailable_text));
            }
            else {
                highlightRows.add(new HomeRow(HomeRow.Type.REPLAYS_UNAVAILABLE, "This feature is only available inside the venue."));
            }


        }


    }


    /**
     * Chooses between the upgrade and tickets buttons. When the headline is scrolled right or
     * AlwaysShow is on: a live home game shows upgrade, always-show native purchase shows tickets,
     * and otherwise tickets show only if the right game has a ticket link. Otherwise only a live
     * game shows upgrade.
     */
    private class TicketUpgradeButtonUpdate implements Runnable {

        @Override
        public void run() {

            // Without home data, both buttons are hidden.
            if (homeData == null) {
                DLog.v("Home data was null!");
                ticketsButton.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.GONE);
                return;

            }

            boolean homeState = false;

            if (schedData != null) {

                ScheduleGame game = schedData.gameForId(rightGameId);
                if (game != null) {
                    homeState = game.home;
                }
            }

            if (HomeActivity.this.TICKET_UPGRADE_ALWAYS_SHOW || scrolledRight) {

                if (homeData.state == HomeData.HomeState.CURRENT && homeState) {

                    upgradeButton.setVisibility(View.VISIBLE);
                    ticketsButton.setVisibility(View.GONE);

                }
                else if (HomeActivity.this.TICKET_PURCHASE_ALWAYS_SHOW && HomeActivity.this.TICKET_PURCHASE_LAUNCH_NATIVE) {


                    ticketsButton.setVisibility(View.VISIBLE);

                    upgradeButton.setVisibility(View.GONE);
                }

                else {

                    boolean hasTickets = hasTickets(rightGameId, schedData);
                    ticketsButton.setVisibility(hasTickets ? View.VISIBLE : View.GONE);
                    upgradeButton.setVisibility(View.GONE);

                }
            }

            else {

                if (homeData.state == HomeData.HomeState.CURRENT) {

                    upgradeButton.setVisibility(View.VISIBLE);
                    ticketsButton.setVisibility(View.GONE);

                }
                else {
                    ticketsButton.setVisibility(View.GONE);
                    upgradeButton.setVisibility(View.GONE);

                }
            }


        }

    }

    /**
     * Tickets show only when AlwaysShow is on or the headline is scrolled right, and then only if
     * the right game has a ticket link.
     */
    private class TicketPurchaseButtonUpdate implements Runnable {

        @Override
        public void run() {

            boolean hasTickets = hasTickets(rightGameId, schedData);

            if (HomeActivity.this.TICKET_PURCHASE_ALWAYS_SHOW || scrolledRight) {
                ticketsButton.setVisibility(hasTickets ? View.VISIBLE : View.GONE);
            }

            else {

                ticketsButton.setVisibility(View.GONE);

            }

        }

    }

}
