package com.belravel.common.android.ui.menu;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.DFPCustomParametersProvider;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.interfaces.SSOGateListener;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.media.DockedPlayerManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.residemenu.ResideMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * This class puts together the menu and titlebar
 */
public abstract class YinzMenuActivity
extends YinzActivity
implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener{
    /**
     * Static configuration set once by the app before any menu activity is created. Every instance
     * reads the same values.
     */
    public static boolean USES_NAV_DRAWER = false;		//whether drawer layout should be used
    public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING = null;
    public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = null;

    /*
     * Layout and view resources.
     */
    public static int RESOURCE_ID_ROOT;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT;
    public static int RESOURCE_BOTTOM_BAR_ITEMS;
    public static int RESOURCE_ID_MENU;
    public static int RESOURCE_ID_SIDE_MENU;
    public static int RESOURCE_ID_SIDE_MENU_CONTAINER;
    public static int RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE;
    public static int RESOURCE_ID_SPINNER_FRAME;
    public static int RESOURCE_ID_SPINNER;
    public static int RESOURCE_ID_FULL_OVERLAY;
    public static int RESOURCE_ID_OVERLAY;
    public static int RESOURCE_ID_OVERLAY_HEADER;
    public static int RESOURCE_ID_FULL_OVERLAY_LABEL;
    public static int RESOURCE_ID_OVERLAY_LABEL;
    public static int RESOURCE_ID_OVERLAY_LOGO;
    public static int RESOURCE_ID_OVERLAY_SPONSOR;
    public static int RESOURCE_ID_ANIMATION_FADE_IN;
    public static int RESOURCE_ID_ANIMATION_FADE_OUT;
    public static int RESOURCE_ID_TITLEBAR;
    public static int RESOURCE_ID_TITLEBAR_BACKROUND_ROOT;
    public static int RESOURCE_ID_TITLEBAR_AVATAR_ICON;
    public static int RESOURCE_ID_TITLEBAR_DEFAULT_LOGO;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_FROM_ADS_SERVER;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL;
    public static int RESOURCE_LAYOUT;
    public static int RESOURCE_ID_MEDIA_PLAYER;
    public static int RESOURCE_ID_RADIO_ERROR_MSG;
    public static int RESOURCE_ID_RADIO_ERROR_TITLE;
    public static int RESOURCE_ID_SPLASH;
    public static int RESOURCE_ID_SECONDSPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER;
    public static int RESOURCE_ID_SPONSOR_IMAGE;
    public static int RESOURCE_ID_LOYALTY_ALERT_VIEW;

    public static int RESOURCE_ID_AD_FRAME;
    public static int RESOURCE_ID_AD_IMAGE_FRAME;
    public static int RESOURCE_ID_AD_BUTTON;
    public static int RESOURCE_ID_AD_VIEW;
    public static int RESOURCE_ID_WEB_AD_VIEW;
    public static int RESOURCE_ID_3DBUTTON;
    public static int RESOURCE_ID_FRAME_SPINNER_FRAME;
    public static int RESOURCE_ID_FRAME_SPINNER;
    public static int RESOURCE_ID_FRAME;
    public static int RESOURCE_ID_ALERT;

    public static int RESOURCE_ID_FULL_PAGE_AD_FRAME;
    public static int RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME;
    public static int RESOURCE_ID_FULL_PAGE_AD_BUTTON;
    public static int RESOURCE_ID_FULL_PAGE_AD_VIEW;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL;
    public static int RESOURCE_ID_MENU_ICON;
    public static int RESOURCE_ID_MENU_ICON_DARK;
    public static int RESOURCE_ID_MENU_ICON_LIGHT;
    public static int RESOURCE_ID_RADIO_ICON_ON;
    public static int RESOURCE_ID_RADIO_ICON_OFF;
    public static boolean NETWORK_MENU_CONFIG = false;
    /**
     * Holds a single space rather than null, so string operations on it never throw before the app
     * assigns a real value.
     */
    public static String RESOURCE_3D_BACKGROUND = " ";
    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_SIDE_ROOT;
    public static int RESOURCE_ID_SCROLL_VIEW;
    public static int RESOURCE_NAV_ACTION_BAR;

    //STRING Resources
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
    public static String RESOURCE_STRING_EVENT_MINOR_AD;
    public static String RESOURCE_STRING_GOOGLE_DOUBLECLICK_AD_UNIT_ID;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO;

    //Navigation Drawer Listener Resources
    public static int RESOURCE_ID_DRAWER_LAYOUT;
    public static int RESOURCE_ID_DRAWER_LIST;
    public static int RESOURCE_ID_STRING_DRAWER_OPEN;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE;
    public static int RESOURCE_ID_ARROW_DOWN;
    public static boolean MULTIPLE_THEMES = false;
    public static int RESOURCE_MODE_ARROW_TINT;

    // Frame for full screen Web Ad
    public static int RESOURCE_ID_FULL_SCREEN_AD_FRAME;
    public static int RESOURCE_ID_FULL_SCREEN_AD_BUTTON;
    public static int RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW;

    public static int RESOURCE_ID_APP_SERVER_BASE_URL;
    public static int RESOURCE_ID_CARDS_SERVER_BASE_URL;

    public static int RESOURCE_ID_SSO_FRAGMENT_CONTAINER;

    protected View activityShield;
    protected View menuShield;

    /*
     * Loading spinner views
     */
    protected View spinnerFrame;

    protected ProgressSpinner spinner;
    protected View loyaltyAlertView;
    protected FramedProgressSpinner frame_spinner;
    public static boolean USE_FRAME_ANIMATION_SPINNER;

    private ProgressDialog geoDialog;
    private ProgressDialog subscriptionDialog;

    protected View frame_spinnerFrame;
    protected View fullOverlayView;
    protected TextView fullOverlayLabel;
    protected View overlayView;
    protected TextView overlayHeader;
    protected TextView overlayLabel;
    protected ImageView overlayLogo;
    protected ImageView overlaySponsor;

    public static int  RESOURCE_ID_RADIO_ANIMATION;

    protected View sideActivityFrame;

    /**
     * Activity request codes. They must stay distinct from each other and from any other request
     * codes used by subclasses, so results are routed correctly.
     */
    public static final int REQUEST_CODE_ONBOARDING = 44444;
    protected static final int REQUEST_CODE_SETTINGS_WIFI = 11111;
    protected static final int REQUEST_CODE_SETTINGS_NETWORK = 22222;
    protected static final int REQUEST_CODE_SETTINGS_GPS = 33333;

    /**
     * Static and shared by every instance. Entries persist across activities for the life of the
     * process.
     */
    public static ArrayList<String> radioScreens = new ArrayList<String>();
    private static boolean radio_launch_pending_refresh = false;
    public static boolean always_show_radio = true;

    /**
     * secondsplash stuff
     */
    private static final String market_splash_name = "market_splash.jpg";
    private static final String splash_name = "splash.jpg";

    protected static File secondsplashFile;
    public static VideoSplashHelper videoSplashHelper;
    public static boolean EXPAND_MENU_MODE = false;
    public static boolean SIDE_MENU_MODE = false;
    public static boolean SIDE_MENU_TEST = false;
    public static long SECONDSPLASH_DURATION = 0;

    public static boolean SUPPRESS_TRANSITIONS = false;

    /**
     * other ads stuff
     */
    public static final String AD_CLOSE_STRING = "YinzMenuActivity ad close button";


    /**
     * A negative value that no real view id can take, used to mean "no container".
     */
    public static final int INVALID_CONTAINER = -4;

    /**
     * menu access information
     */
    public static final String TITLE_PARAM = "YinzMenuActivity title param";
    public static final String TITLEBAR_COLOR_PARAM = "YinzMenuActivity title bar color param";

    private DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    protected int menuPosition;

    protected NavigationMenu menu;
    protected ExpandableNavigationMenu sideMenu;
    protected FrameLayout sideMenuContainer;
    protected ImageView sideMenuBackGroundImage;
    protected ImageView popoutMenubackgroundImage;
    protected Fragment modeSwitcher;
    protected View navActionBar;
    protected YinzBottomTabBar tabBar;
    protected View tabBarLayout;
    protected List<NavigationSideMenuEntry> tabs;
    private boolean shouldAddMoreMenu;

    public ResideMenu resideMenu;
    public static final String APP_IMAGES_DIRECTORY = "Images";

    protected CompositeSubscription subscriptions;
    private Subscription tabsLoadCompleteSubscription;
    private Subscription menuSubscription;
    private Subscription menuReloadSubscription;
    private Subscription geoFencedMenuReloadSubscription;

    private ThirdPartyAnalyticsInterface thirdPartyAnalyticsListener;

    public static final String GOOGLE_PLAY_APP_URL = "market://details?id=";
    protected boolean isNFLFeature;
    protected boolean isNBAFeature;
    protected boolean isNHLFeature;

    /**
     * Lets the host app supply the BelraVel URL for an intent. The static hook must be set before
     * it is used.
     */
    public interface YinzMenuActivityYCUrlResolver
    {
        String getYCUrlforIntent(Intent intent);
    }
    public static YinzMenuActivityYCUrlResolver GET_YCURL;

    /**
     * Turns menu entries into launch intents. The NoAnalytics variant is for launches that must
     * not be reported.
     */
    public interface NavigationMenuIntentResolver
    {
        Intent intentForEntry(Context context, NavigationMenuEntry entry);
        Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry);
    }
    public static NavigationMenuIntentResolver INTENT_RESOLVER;

    public interface PrerollConfigListener
    {
        void onPrerollConfigLoaded(PrerollConfig config);
    }
    public PrerollConfigListener prerollConfigListener;

    protected FragmentManager manager;
    protected Resources resources;
    ViewGroup root;
    protected View childView;
    protected View alert;
    private FrameLayout frame;
    private ViewGroup mediaPlayerContainer;
    public static DockedPlayerManager dockedPlayerManager;

    /**
     * With RETRY_DELAY at 2000 ms, ten retries span about 20 seconds before radio startup is
     * abandoned.
     */
    public static final int MAX_RADIO_RETRIES = 10;
    public static final int RETRY_DELAY = 2000;
    /**
     * Width to height for the web ad view. For example, a 640-pixel-wide view would be 100 pixels
     * tall.
     */
    private static final float WEB_ADVIEW_ASPECT_RATIO = 6.4f;

    // GeoFencing
    public static boolean GOOGLE_ADS_TESTING;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes, to get a fresh fix before radio location
     * validation gives up.
     */
    public static final long RADIO_FIX_TIMEOUT = 5*60*1000;	//how long is allowed for getting up-to-date fix to validate location for radio
    public static String LOC_CHECK_URL;
    public static String RADIO_MSG_LEAVING;
    public static String RADIO_MSG_UNAUTH;
    private CheckLocationThread mCheckLocationThread;
    private boolean userCancelledLBSWindow;
    private boolean userDismissedGeoCheck;
    protected static YinzLocationManager.GeoFixRequest latest_request = null; //the latest accepted GeoFixRequest
    public static boolean RADIO_ANIM_PULSE = false;
    private static RadioData radioData;
    public static boolean FADE_SPLASH = false;
    public static boolean ADS_ENABLED = false;

    public static AdExtrasInterface adExtrasInterface;
    public static AdService.AdMediaListener adMediaListener;
    private static final boolean DEBUG_DFP_SMART_ADS = false;
    // Onboarding flag - default is false
    public static boolean ONBOARDING_ENABLED = false;

    private boolean previouslyOutOfRadioMarket = false;
    protected boolean lbs_prompt_showing = false;

    // Market geofencing settings
    public static int MARKET_CACHE_EXPIRATION_MILLIS = 30*60*1000;
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 30*60*1000;
    /**
     * The worst fix accuracy accepted for market checks, in the meters used by
     * android.location.Location accuracy.
     */
    public static float MARKET_MIN_ACCURACY = 1000;
    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;
    /**
     * Both market states start UNKNOWN and are static, so one result is shared by every menu
     * activity in the process.
     */
    private static BaseConfig.MarketMode RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;
    private static boolean usingMarketSplash = false;

    // Slide down / slide up animations for the Overlay Header
    public static int RESOURCE_ID_SLIDE_DOWN_ANIM = 0;
    public static int INT_SLIDE_DOWN_DURATION = 0;
    public static int RESOURCE_ID_SLIDE_UP_ANIM = 0;
    public static int INT_SLIDE_UP_DURATION = 0;

    //Titlebar radio data used to show a radio icon on titlebar
    private static Intent radio_intent;
    protected View radioTitlebarButton;
    protected ImageView radioLogoView;
    private ImageView radioTitlebarBuffer;
    private ImageView radioTitlebarPlay;
    private ImageView radioTitlebarStop;
    private TextView radioTitlebarLabel;
    protected Animation radioBufferingAnimation;
    public static boolean has_titlebar_radio = false;
    public static boolean has_menu_radio = false;
    private RadioButtonListener radioTitlebarListener;
    private RadioButtonListener radioMenuListener;
    /**
     * This must be null whenever no radio is playing. The geofence callbacks above dereference it
     * without a null check.
     */
    private static Stream currentRadioStream; // Should be the currently running radio stream, or null if no radio is running
    public static final String EXTRA_LOW_LEVEL_FEATURE = "Yinz Menu Activity is low level feature";
    private boolean lowLevelFeature;

    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<RadioButtonListener>();
    public static boolean SECONDSPLASH_ENABLED;
    protected static String currentId;
    private Handler handler;

    // Generic Intent and URL Constants for opening Title Bar items
    public static String WEB_ACTIVITY_EXTRA_TITLE;
    public static String WEB_ACTIVITY_EXTRA_URL;
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR;
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR;

    boolean isEnoughSpaceAvailable = true;
    public static Intent WEB_ACTIVITY_INTENT;

    // Second Splash Screen properties
    public static long SPLASH_DURATION=5000;
    public static String SECONDSPLASH_URL;
    public static String SECONDSPLASH_CONFIGSERVER_URL;
    public boolean secondSplashDoesNotExist = false;
    private Bitmap secondsplashImage;
    private ImageView secondsplashView;
    private ImageView splashView;
    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;
    protected boolean isShowingSplash;
    protected String mTitle = "";
    public int ALTERNATE_TOOLBAR_ID = 0;

    // Titlebar
    public YinzToolbar titlebar;
    private ImageView titlebarImageView;
    private DynamicTitleBarData dynamicTitleBarData;
    private ImageView arrow;
    private int backgroundColor;
    private int tintColor;
    protected ImageView sponsorImage;
    protected ImageView topSponsorImage;

    // Ads
    protected AdSource adSource;
    protected Observable<AdsData> adsDataConnectableObservable;
    private ViewGroup adFrame;
    private ViewGroup adImageFrame;
    private View adButton;
    private ImageView adView;
    private WebView webAdView;
    private AdManagerAdView gAdView;
    private AdsData.Ad dynamic_ad;
    private AdsData.Ad fullPageAd;
    private String fullPageAdKey;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    private View fullPageAdButton;
    private ImageView fullPageAdView;
    private ViewGroup fullScreenAdFrame;
    private View fullScreenAdButton;
    private WebView fullScreenAdWebView;

    public boolean showAvatarIconInTitleBar = false;
    public int titlebarColor;

    public enum AdSource {
        DOUBLECLICK, BELRAVEL, NONE;
        public static AdSource fromString(String s) {
            // Maps the ad-source code from config to a source. "DC" selects DOUBLECLICK, "YC" or
            // the empty string selects BELRAVEL, and any other non-null value selects NONE. A null
            // argument throws NullPointerException because equals is called on it, so callers must
            // pass a non-null string.
            if (s.equals("DC")) return DOUBLECLICK;
            // The empty string maps to BELRAVEL, so a blank config value falls back to BelraVel ads
            // instead of switching ads off.
            if (s.equals("YC") || s.equals("")) return BELRAVEL;
            return NONE;
        }

    }

    //Loyalty registration (SSO) : fragment container
    public Fragment ssoFragment;

    private FrameLayout ssoFragmentContainer;
    /**
     * site id to use with nrl requests
     */
    public static String AD_NRL_SITE;

    /**
     * The page id to use for nrl requests.
     */
    public static String PAGE_ID;

    /**
     * Supplies extra key/value pairs that are attached to ad requests.
     */
    public interface AdExtrasInterface
    {
        public Bundle getAdExtras();
    }

    // Geofence callbacks for the currently playing radio stream
    private YinzGeoFenceListener geoRadioCallback = new YinzGeoFenceListener() {
        @Override
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest latest_request) {
            DLog.v("onAcceptiblePositionFix");
            // Stores the accepted request in the static field shared by every instance, so later
            // radio location checks on any menu activity can reuse it.
            YinzMenuActivity.latest_request = latest_request;
            // Only streams fenced on the server get a location check here. Other fence types take
            // the fix and record it as latest_request but do nothing more. currentRadioStream must
            // be non-null whenever this listener can fire, or this line throws.
            if (currentRadioStream.fence_type == Stream.FenceType.SERVER) {
                DLog.v("onAcceptible Position Fix callback for server-side fence in GeoRadioListener in YinzMenu");
                checkExistingLocationForRadio(latest_request, location);
            }
        }

        @Override
        public void onLeavingRadius() {
            // Tells the user why the radio stopped, then stops it. RADIO_MSG_LEAVING replaces the
            // built-in warning only when it is non-empty, so a null or "" value keeps the default
            // text.
            Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.radio_unavailable),
                    TextUtils.isEmpty(RADIO_MSG_LEAVING)
                    ? getString(com.belravel.common.android.R.string.default_left_location_warning)
                    : RADIO_MSG_LEAVING);
            stopRadioService(radio_intent, currentRadioStream);
        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            // A timed-out fix means the position is unknown, not outside the market. It gets its
            // own popup. A null request or any other reason falls through to the out-of-market
            // message.
            if (request != null && request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.unknown_geolocation),
                        getString(com.belravel.common.android.R.string.default_unknown_location_warning));
            } else {
                Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.radio_unavailable),
                        TextUtils.isEmpty(RADIO_MSG_UNAUTH)
                        ? getString(com.belravel.common.android.R.string.default_home_market_only_warning)
                        : RADIO_MSG_UNAUTH);
            }
            // The stream is stopped on both branches, so an unknown location is treated the same
            // as an unauthorized one.
            stopRadioService(radio_intent, currentRadioStream);
            // Records that the user was outside the radio market. This lets a later successful
            // check tell a user coming back into the market from one who never left.
            previouslyOutOfRadioMarket = true;
        }

        @Override
        public void onEnteringRadius() {}
    };
    /**
     * Empty means no geofence monitor is registered yet.
     */
    private String monitor_id = "";
}
