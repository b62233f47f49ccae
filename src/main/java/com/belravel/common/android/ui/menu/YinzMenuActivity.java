/*
 * Base activity for screens that extend it: it wraps each one in a shared shell with a toolbar, a
 * drawer, bottom tabs or a 3D reside menu, banner, sponsor and full-page ads, a titlebar radio
 * control, splash screens and an optional mode-switcher fragment. onCreate inflates the shell
 * through setupViews. Subclass layouts then go into the central frame through the overridden
 * setContentView, and findViewById searches that child layout before the shell. onResume rebuilds
 * ads, tabs, the mode switcher and the docked player, and onPause tears them down again. Radio
 * playback goes through RadioService; for fenced streams a single location fix is sent to a server
 * check, which sets the static radio market, and a general market check sets MARKET the same way.
 * Resource ids, market status, the current radio stream and the splash file are static and shared
 * by every instance, so the host app must assign the resource ids and hooks such as
 * INTENT_RESOLVER before the first instance is created.
 */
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
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.location.events.GeofenceStateChangeEvent;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.RxBus;
import com.belravel.residemenu.ResideMenuItem;
import rx.functions.Action1;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.radio.PulseRadioButtonListener;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.R;
import android.content.SharedPreferences;
import android.webkit.WebChromeClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.analytics.events.AnalyticsSponsorAdPageViewEvent;
import com.belravel.common.android.util.ImageFormatter;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import androidx.appcompat.app.AlertDialog;
import com.belravel.common.android.analytics.events.AnalyticsInMarketStatus;
import com.belravel.common.android.bus.events.RadioListenStartedEvent;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import java.util.Calendar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.xml.NodeFactory;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import android.content.res.ColorStateList;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.ads.LoadAdError;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.mode.Mode;

/**
 * This class puts together the menu and titlebar
 */
public abstract class YinzMenuActivity
extends YinzActivity
implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, ModeManager.OnModeSwitchListener, YinzBottomTabBar.BottomTabListener, DFPCustomParametersProvider, SSOGateListener{
    /**
     * Set to true by setUpTitlebar as soon as any instance finds a drawer layout, and nothing here
     * sets it back to false. After that, navigationItemClicked in every instance closes the drawer
     * on ordinary item clicks.
     */
    public static boolean USES_NAV_DRAWER = false;		//whether drawer layout should be used
    /**
     * Put into the web-screen intent as the analytics major extra when handleAdClick opens an http
     * click-through; a null value leaves that extra null.
     */
    public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING = null;
    public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = null;

    /*
     * Layout and view resources.
     */
    public static int RESOURCE_ID_ROOT;
    /**
     * None of these ids has a value in this class, so the host app must assign them before
     * onCreate. setupViews, populateTitlebar and the splash code read them directly.
     */
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT;
    /**
     * Integer resource that loadTabs reads as the number of bottom tab slots, including a More
     * slot when one is added.
     */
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
    /**
     * setupViews looks this toolbar up only when ALTERNATE_TOOLBAR_ID is 0; otherwise the view
     * with this id is hidden and titlebar stays null.
     */
    public static int RESOURCE_ID_TITLEBAR;
    /**
     * String resource whose text, followed by BaseConfig.getCurrentResourceId(), names the
     * drawable that populateTitlebar uses as the titlebar background when MULTIPLE_THEMES is set.
     */
    public static int RESOURCE_ID_TITLEBAR_BACKROUND_ROOT;
    public static int RESOURCE_ID_TITLEBAR_AVATAR_ICON;
    public static int RESOURCE_ID_TITLEBAR_DEFAULT_LOGO;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_FROM_ADS_SERVER;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON;
    /**
     * String resource opened through the URL resolver when the titlebar sponsor icon is tapped; an
     * empty string makes the tap do nothing.
     */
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
    /**
     * navigationViewProvided also uses the titlebar radio ids to find the play, stop and buffering
     * views inside the side-menu radio row, so both layouts must use the same ids.
     */
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL;
    public static int RESOURCE_ID_MENU_ICON;
    public static int RESOURCE_ID_MENU_ICON_DARK;
    public static int RESOURCE_ID_MENU_ICON_LIGHT;
    /**
     * updateRadioButtonStates puts the ON icon on the menu's radio entry while RadioService is
     * buffering or playing, and the OFF icon otherwise.
     */
    public static int RESOURCE_ID_RADIO_ICON_ON;
    public static int RESOURCE_ID_RADIO_ICON_OFF;
    public static boolean NETWORK_MENU_CONFIG = false;
    public static String RESOURCE_3D_BACKGROUND = " ";
    /**
     * Layout inflated anew each time populateTitlebar or setUpRadioButtonInDynamicTitleBar builds
     * a titlebar radio button.
     */
    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_SIDE_ROOT;
    public static int RESOURCE_ID_SCROLL_VIEW;
    public static int RESOURCE_NAV_ACTION_BAR;

    //STRING Resources
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
    public static String RESOURCE_STRING_EVENT_MINOR_AD;
    public static String RESOURCE_STRING_GOOGLE_DOUBLECLICK_AD_UNIT_ID;
    /**
     * Resource ids of analytics major strings. getRadioStreamAnalyticsMajorString uses the
     * live-event one for EVENT streams, and the radio-stream one for GAME and ALWAYS streams and
     * when no stream is current.
     */
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO;

    //Navigation Drawer Listener Resources
    public static int RESOURCE_ID_DRAWER_LAYOUT;
    public static int RESOURCE_ID_DRAWER_LIST;
    /**
     * Passed to ActionBarDrawerToggle in setUpTitlebar as the accessibility descriptions for
     * opening and closing the drawer.
     */
    public static int RESOURCE_ID_STRING_DRAWER_OPEN;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE;
    public static int RESOURCE_ID_ARROW_DOWN;
    /**
     * When true, populateTitlebar picks a titlebar background drawable per current resource id
     * instead of keeping the layout's background.
     */
    public static boolean MULTIPLE_THEMES = false;
    public static int RESOURCE_MODE_ARROW_TINT;

    // Frame for full screen Web Ad
    public static int RESOURCE_ID_FULL_SCREEN_AD_FRAME;
    /**
     * Frame, close button and WebView used for full-page ads of the web type; image full-page ads
     * use the FULL_PAGE_AD views above instead.
     */
    public static int RESOURCE_ID_FULL_SCREEN_AD_BUTTON;
    public static int RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW;

    public static int RESOURCE_ID_APP_SERVER_BASE_URL;
    public static int RESOURCE_ID_CARDS_SERVER_BASE_URL;

    /**
     * Container that openGate shows and closeGate empties and hides around the loyalty sign-on
     * fragment.
     */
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
    /**
     * Selects the framed animation spinner or the plain ProgressSpinner in every show and hide
     * spinner method. setupViews looks up the framed views only when this is true, so it must be
     * set before onCreate.
     */
    public static boolean USE_FRAME_ANIMATION_SPINNER;

    /**
     * Created lazily by showGeoFixingSpinner and set back to null by hideGeoFixingSpinner, so a
     * show after a hide builds a new dialog.
     */
    private ProgressDialog geoDialog;
    /**
     * Created on the first showSubscriptionSpinner call and dropped by hideSubscriptionSpinner
     * after it is dismissed.
     */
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
     * When a result comes back with this code, onActivityResult hides the splash screens without
     * animation.
     */
    public static final int REQUEST_CODE_ONBOARDING = 44444;
    /**
     * The settings request codes tell onActivityResult that the user is coming back from a system
     * settings screen that checkWifiSettings or checkLbsSettings opened.
     */
    protected static final int REQUEST_CODE_SETTINGS_WIFI = 11111;
    protected static final int REQUEST_CODE_SETTINGS_NETWORK = 22222;
    protected static final int REQUEST_CODE_SETTINGS_GPS = 33333;

    /**
     * Analytics major strings of the screens that get a titlebar radio button.
     * childScreenTitlebarRadioEnabled checks the current screen's string against this shared list.
     */
    public static ArrayList<String> radioScreens = new ArrayList<String>();
    /**
     * Set by onRadioMarketUpdateSuccess when the location check ends in market, and consumed by
     * the next setRadioStream call, which then calls initiateRadioService with the new current
     * stream.
     */
    private static boolean radio_launch_pending_refresh = false;
    /**
     * When true, setRadioStream shows the titlebar radio button even if no stream is marked to
     * show on the home screen.
     */
    public static boolean always_show_radio = true;

    /**
     * secondsplash stuff
     */
    private static final String market_splash_name = "market_splash.jpg";
    /**
     * The splash methods below write these file names, and the Images folder name, as literals
     * rather than through these constants, so a rename must be made in both places.
     */
    private static final String splash_name = "splash.jpg";

    /**
     * Static, so the path chosen by the first call of showSecondSplash or
     * downloadSecondSplashImageAndVideo stays for the life of the process, even if the market
     * status changes later.
     */
    protected static File secondsplashFile;
    /**
     * Must be assigned before any instance pauses or shows a splash, because onPause, showSplash
     * and onSplashGone call it directly.
     */
    public static VideoSplashHelper videoSplashHelper;
    /**
     * When true, setupViews casts the view at RESOURCE_ID_SIDE_MENU to ExpandableNavigationMenu
     * without first checking its type.
     */
    public static boolean EXPAND_MENU_MODE = false;
    public static boolean SIDE_MENU_MODE = false;
    public static boolean SIDE_MENU_TEST = false;
    /**
     * Milliseconds the image second splash stays up. downloadSecondSplashImageAndVideo sets it
     * from the config's Duration attribute, and showSecondSplash skips the second splash while it
     * is 0.
     */
    public static long SECONDSPLASH_DURATION = 0;

    /**
     * Passed to NavigationManager.setSecondIntentDelayed for every screen opened from the menu.
     */
    public static boolean SUPPRESS_TRANSITIONS = false;

    /**
     * other ads stuff
     */
    public static final String AD_CLOSE_STRING = "YinzMenuActivity ad close button";


    /**
     * Same value as the literal -4 that getModeSwitcherContainerViewId returns and hasModeSwitcher
     * compares against. Those methods do not use this constant, so a change must be made in all
     * three places.
     */
    public static final int INVALID_CONTAINER = -4;

    /**
     * menu access information
     */
    public static final String TITLE_PARAM = "YinzMenuActivity title param";
    /**
     * onCreate and both startActivity overrides write these key texts as literals instead of using
     * TITLE_PARAM and this constant, so the strings must stay identical.
     */
    public static final String TITLEBAR_COLOR_PARAM = "YinzMenuActivity title bar color param";

    /**
     * Found in setUpTitlebar. loadTabs and moreTabClicked use it without a null check, so layouts
     * with bottom navigation must include RESOURCE_ID_DRAWER_LAYOUT.
     */
    private DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * Read from the side menu in setupViews and written back to it in every onResume.
     */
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
    /**
     * Entries shown as bottom tabs. loadTabs fills the list only while it is null or empty, so
     * refreshMenuItemViews clears it to force a new split.
     */
    protected List<NavigationSideMenuEntry> tabs;
    /**
     * True when loadTabs leaves the last slot for a More tab; passed to setTabs together with
     * tabs.
     */
    private boolean shouldAddMoreMenu;

    /**
     * Created once per activity by setUp3DMenu; onBackPressed, navigationItemClicked and
     * moreTabClicked use it when the 3D More menu mode is on.
     */
    public ResideMenu resideMenu;
    /**
     * The splash code passes the literal "Images" to FileSystemUtils.getApplicationFileDirectory;
     * it equals this constant.
     */
    public static final String APP_IMAGES_DIRECTORY = "Images";

    protected CompositeSubscription subscriptions;
    private Subscription tabsLoadCompleteSubscription;
    private Subscription menuSubscription;
    private Subscription menuReloadSubscription;
    private Subscription geoFencedMenuReloadSubscription;

    /**
     * Set in onCreate only when the application object implements the interface. The drawer toggle
     * then reports "menu" to it on each opening.
     */
    private ThirdPartyAnalyticsInterface thirdPartyAnalyticsListener;

    /**
     * promptDownload builds its store link from the same prefix written as a literal.
     */
    public static final String GOOGLE_PLAY_APP_URL = "market://details?id=";
    /**
     * The league feature flags are filled in onCreate only when the app runs with multiple base
     * URLs; otherwise they keep false.
     */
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

    public interface NavigationMenuIntentResolver
    {
        Intent intentForEntry(Context context, NavigationMenuEntry entry);
        Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry);
    }
    /**
     * navigationItemClicked calls this without a null check for entries that open another screen,
     * so it must be set before the menu is used.
     */
    public static NavigationMenuIntentResolver INTENT_RESOLVER;

    public interface PrerollConfigListener
    {
        void onPrerollConfigLoaded(PrerollConfig config);
    }
    /**
     * Receives the preroll config each time an ads response with a config arrives in updateAd;
     * while this is null the config is only logged.
     */
    public PrerollConfigListener prerollConfigListener;

    /**
     * Set by setupModeSwitcher. setSwitcherVisibility and onPause use it, so they depend on
     * setupModeSwitcher having run in an activity that has a switcher.
     */
    protected FragmentManager manager;
    protected Resources resources;
    ViewGroup root;
    /**
     * The subclass layout set through the overridden setContentView; findViewById searches it
     * before the shell layout.
     */
    protected View childView;
    protected View alert;
    /**
     * Holds the subclass layout; both setContentView overrides replace its only child.
     */
    private FrameLayout frame;
    /**
     * Emptied and refilled with the audio or video docked player on every onResume.
     */
    private ViewGroup mediaPlayerContainer;
    /**
     * Static. onPause calls it without a null check, so it must be set before the first instance
     * pauses, while onResume skips it when null.
     */
    public static DockedPlayerManager dockedPlayerManager;

    public static final int MAX_RADIO_RETRIES = 10;
    public static final int RETRY_DELAY = 2000;
    /**
     * setWebAdView divides the display width by the literal 6.4f, which equals this constant, to
     * cap the web banner height.
     */
    private static final float WEB_ADVIEW_ASPECT_RATIO = 6.4f;

    // GeoFencing
    public static boolean GOOGLE_ADS_TESTING;
    /**
     * 5 * 60 * 1000 is 300000 ms. The single-fix requests below schedule their own timeouts of the
     * same length, written as literals.
     */
    public static final long RADIO_FIX_TIMEOUT = 5*60*1000;	//how long is allowed for getting up-to-date fix to validate location for radio
    /**
     * Location check endpoint. Both checkExistingLocationForRadio and
     * checkExistingLocationForMarket convert it to https before use.
     */
    public static String LOC_CHECK_URL;
    /**
     * Custom texts for the leaving-radius and unauthorized-location popups; when either is empty,
     * the bundled default string resource is shown instead.
     */
    public static String RADIO_MSG_LEAVING;
    public static String RADIO_MSG_UNAUTH;
    /**
     * Holds only the thread started by the latest market check, so onDestroy can close it. Radio
     * checks use a local thread that is not kept.
     */
    private CheckLocationThread mCheckLocationThread;
    /**
     * Set by the Cancel button of either settings prompt and exposed through
     * userCanceledLbsDialog; nothing here clears it.
     */
    private boolean userCancelledLBSWindow;
    /**
     * One-shot flag: a back press on the geo dialog sets it, and the next initiateRadioService
     * call resets it and returns without starting radio.
     */
    private boolean userDismissedGeoCheck;
    /**
     * Static, so it is shared by every instance. geoRadioCallback stores the accepted request
     * here, and the radio success and failure handlers cancel it and set this back to null.
     */
    protected static YinzLocationManager.GeoFixRequest latest_request = null; //the latest accepted GeoFixRequest
    /**
     * When true, the titlebar button gets a PulseRadioButtonListener; the side-menu radio row
     * always gets a plain RadioButtonListener.
     */
    public static boolean RADIO_ANIM_PULSE = false;
    /**
     * Static radio data, assigned only by setRadioStream when it receives at least one station.
     */
    private static RadioData radioData;
    public static boolean FADE_SPLASH = false;
    public static boolean ADS_ENABLED = false;

    public static AdExtrasInterface adExtrasInterface;
    public static AdService.AdMediaListener adMediaListener;
    private static final boolean DEBUG_DFP_SMART_ADS = false;
    // Onboarding flag - default is false
    public static boolean ONBOARDING_ENABLED = false;

    /**
     * Passed to initiateRadioCheck as the force flag, so after an out-of-market or failed result
     * the next radio check asks for a fresh fix.
     */
    private boolean previouslyOutOfRadioMarket = false;
    /**
     * Set while a Wi-Fi or location settings prompt is up, which stops checkLbsSettings from
     * stacking another prompt; cleared by the prompt buttons and by onActivityResult.
     */
    protected boolean lbs_prompt_showing = false;

    // Market geofencing settings
    public static int MARKET_CACHE_EXPIRATION_MILLIS = 30*60*1000;
    /**
     * 30 * 60 * 1000 is 1800000 ms. It is used with MARKET_MIN_ACCURACY as the fix limits of both
     * the radio and the market location requests.
     */
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 30*60*1000;
    public static float MARKET_MIN_ACCURACY = 1000;
    /**
     * String resource id of the radio branding logo URL. The logo is shown only when both this and
     * RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO are non-zero.
     */
    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;
    /**
     * Radio market status shared by every instance. radioMarketStatus() overwrites it from
     * radioData whenever radioData reports a recognized code, and updateRadioMarketFromNode sets
     * it from a server reply.
     */
    private static BaseConfig.MarketMode RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
    /**
     * General market status, changed only through setMarket, which also posts an
     * AnalyticsInMarketStatus event.
     */
    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;
    /**
     * Set by downloadSecondSplashImageAndVideo when it picks the market-only image;
     * showSecondSplash then uses market_splash.jpg while the user is in market.
     */
    private static boolean usingMarketSplash = false;

    // Slide down / slide up animations for the Overlay Header
    public static int RESOURCE_ID_SLIDE_DOWN_ANIM = 0;
    /**
     * The slide durations are integer resource ids, not milliseconds. setSwitcherVisibility reads
     * them with getResources().getInteger, so they must name real integer resources before the
     * switcher is toggled.
     */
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
    /**
     * Built on the first titlebar setup and rebound to the new views with setButtonData after
     * that, so radioButtonListeners keeps a single titlebar listener.
     */
    private RadioButtonListener radioTitlebarListener;
    private RadioButtonListener radioMenuListener;
    private static Stream currentRadioStream; // Should be the currently running radio stream, or null if no radio is running
    /**
     * onCreate reads this extra through the same text written as a literal; it defaults to false.
     */
    public static final String EXTRA_LOW_LEVEL_FEATURE = "Yinz Menu Activity is low level feature";
    private boolean lowLevelFeature;

    /**
     * Every button listener that updateRadioButtonStates, setRadioListeners and
     * startRadioAnimations walk through. setRadioStream replaces it with an empty list when there
     * are no stations.
     */
    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<RadioButtonListener>();
    public static boolean SECONDSPLASH_ENABLED;
    /**
     * Static id of the last menu entry opened. Clicking that entry again from any screen pops back
     * through NavigationManager instead of opening a second copy.
     */
    protected static String currentId;
    /**
     * Created in onCreate on the UI thread. setSwitcherVisibility posts its delayed runnables
     * here, and onPause removes all of them.
     */
    private Handler handler;

    // Generic Intent and URL Constants for opening Title Bar items
    public static String WEB_ACTIVITY_EXTRA_TITLE;
    public static String WEB_ACTIVITY_EXTRA_URL;
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR;
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR;

    /**
     * Written by the layout check that showFullPageDFPAd posts; false hides the full-page Ad
     * Manager frame.
     */
    boolean isEnoughSpaceAvailable = true;
    public static Intent WEB_ACTIVITY_INTENT;

    // Second Splash Screen properties
    public static long SPLASH_DURATION=5000;
    /**
     * Image URL chosen by downloadSecondSplashImageAndVideo for the current market; an empty value
     * skips the image download.
     */
    public static String SECONDSPLASH_URL;
    public static String SECONDSPLASH_CONFIGSERVER_URL;
    /**
     * Set by showSecondSplash when there is no second splash to show. hideSplash then clears the
     * touch block even when it hides the first splash.
     */
    public boolean secondSplashDoesNotExist = false;
    private Bitmap secondsplashImage;
    private ImageView secondsplashView;
    private ImageView splashView;
    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;
    protected boolean isShowingSplash;
    protected String mTitle = "";
    /**
     * When non-zero, setupViews hides the default titlebar and leaves titlebar null, so onCreate
     * skips populateTitlebar.
     */
    public int ALTERNATE_TOOLBAR_ID = 0;

    // Titlebar
    public YinzToolbar titlebar;
    private ImageView titlebarImageView;
    /**
     * Saved by applyTitlebarStyling so onModeSwitched can rebuild the dynamic titlebar with the
     * new colors.
     */
    private DynamicTitleBarData dynamicTitleBarData;
    private ImageView arrow;
    private int backgroundColor;
    private int tintColor;
    protected ImageView sponsorImage;
    protected ImageView topSponsorImage;

    // Ads
    protected AdSource adSource;
    /**
     * Rebuilt by every updateAd call for the current screen's analytics strings.
     */
    protected Observable<AdsData> adsDataConnectableObservable;
    private ViewGroup adFrame;
    private ViewGroup adImageFrame;
    private View adButton;
    private ImageView adView;
    private WebView webAdView;
    private AdManagerAdView gAdView;
    /**
     * The banner ad currently bound; taps on adView open its click-through through handleAdClick.
     */
    private AdsData.Ad dynamic_ad;
    private AdsData.Ad fullPageAd;
    /**
     * Analytics key from startFullPageAdView. onPause, the full-page close buttons, taps on the
     * full-page image and the duration timer end the page view with it.
     */
    private String fullPageAdKey;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    private View fullPageAdButton;
    private ImageView fullPageAdView;
    private ViewGroup fullScreenAdFrame;
    private View fullScreenAdButton;
    private WebView fullScreenAdWebView;

    public boolean showAvatarIconInTitleBar = false;
    /**
     * Titlebar color override taken from the launching intent; 0 means none, and startActivity
     * forwards it only when non-zero.
     */
    public int titlebarColor;

    /**
     * Where banner, sponsor and full-page ads come from; adsEnabled treats NONE and a null source
     * as ads switched off.
     */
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

    /**
     * Looked up in setupViews; openGate and closeGate show and hide it around ssoFragment.
     */
    private FrameLayout ssoFragmentContainer;
    /**
     * site id to use with nrl requests
     */
    public static String AD_NRL_SITE;

    /**
     * The page id to use for nrl requests.
     */
    public static String PAGE_ID;

    public interface AdExtrasInterface
    {
        public Bundle getAdExtras();
    }

    // Geofence callbacks for the currently playing radio stream
    private YinzGeoFenceListener geoRadioCallback = new YinzGeoFenceListener() {
        // The accepted request is stored in the static latest_request first, because
        // onRadioMarketUpdateSuccess and onRadioMarketUpdateFailure cancel and clear that request
        // when the server check ends.
        @Override
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest latest_request) {
            DLog.v("onAcceptiblePositionFix");
            YinzMenuActivity.latest_request = latest_request;
            // Only server-fenced streams go on to the server check; for any other fence type the
            // fix is stored and nothing more happens.
            if (currentRadioStream.fence_type == Stream.FenceType.SERVER) {
                DLog.v("onAcceptible Position Fix callback for server-side fence in GeoRadioListener in YinzMenu");
                checkExistingLocationForRadio(latest_request, location);
            }
        }

        // Warns the user and stops playback when the device leaves the allowed area.
        @Override
        public void onLeavingRadius() {
            Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.radio_unavailable),
                    TextUtils.isEmpty(RADIO_MSG_LEAVING)
                    ? getString(com.belravel.common.android.R.string.default_left_location_warning)
                    : RADIO_MSG_LEAVING);
            stopRadioService(radio_intent, currentRadioStream);
        }

        // A TIMEOUT reason means no usable fix was obtained, so the user sees the unknown-location
        // message rather than the home-market-only one. In both cases the stream stops, and
        // previouslyOutOfRadioMarket makes the next radio check force a fresh fix.
        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if (request != null && request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.unknown_geolocation),
                        getString(com.belravel.common.android.R.string.default_unknown_location_warning));
            } else {
                Popup.popup(YinzMenuActivity.this, getString(com.belravel.common.android.R.string.radio_unavailable),
                        TextUtils.isEmpty(RADIO_MSG_UNAUTH)
                        ? getString(com.belravel.common.android.R.string.default_home_market_only_warning)
                        : RADIO_MSG_UNAUTH);
            }
            stopRadioService(radio_intent, currentRadioStream);
            previouslyOutOfRadioMarket = true;
        }

        @Override
        public void onEnteringRadius() {}
    };
    private String monitor_id = "";
    /**
     * Added in onResume when the app has a titlebar radio and removed in onPause. It pairs each
     * radio start with the end of the radio page-view analytics.
     */
    private RadioService.RadioServiceListener radioServiceListener = new RadioService.RadioServiceListener() {

        // Page-view key saved by onStarted and ended by onStopped.
        private String radioAnalyticsKey;

        @Override
        public void onStopped(RadioService.RadioStoppageReason reason) {
            // radio_intent is static and set in onCreate. Stopping through stopRadioService also
            // cancels the geofence monitor of a fenced stream when the service stops by itself.
            if (radio_intent != null) {
                stopRadioService(radio_intent, currentRadioStream);
            }

            switch (reason) {
                case ERROR: {
                    // When the custom title or message resource id is 0, the English fallback text
                    // is shown.
                    Popup.popup(YinzMenuActivity.this, RESOURCE_ID_RADIO_ERROR_TITLE != 0 ? getString(RESOURCE_ID_RADIO_ERROR_TITLE) : "Radio Error", RESOURCE_ID_RADIO_ERROR_MSG != 0 ? getString(RESOURCE_ID_RADIO_ERROR_MSG) : "An error has occurred attempting to play this stream.  Please try again later.");

                    //The streaming buttons need updated on error
                    DLog.v("Radio", "Updating radio state from error");
                    // Posted with runOnUiThread so the button views change on the UI thread,
                    // whatever thread delivers this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRadioButtonStates();
                        }
                    });
                    break;
                }
            }

            // The page view ends for every stop reason, not only for errors.
            AnalyticsManager.endPageView(radioAnalyticsKey);
        }

        @Override
        public void onStarted() {
            // The URL group id is attached only in multi-URL apps, and an empty stream id is sent
            // when no stream is current.
            String urlIDIfAvailable = BaseConfig.MULTIPLE_URLS ? BaseConfig.CURRENT_URL_ID : null;
            String currentStreamID = currentRadioStream != null ? currentRadioStream.id : "";
            radioAnalyticsKey = AnalyticsManager.startPageView(getRadioStreamAnalyticsMajorString(), currentStreamID, getAnalyticsGanString(), urlIDIfAvailable);
        }

        @Override
        public void onBufferingStarted() {
        }
    };

    /**
     * Only an accepted fix moves a market check forward; the other callbacks do nothing. A market
     * fix that never arrives is reported only by the five-minute timer in requestSingleMarketFix.
     */
    private YinzGeoFenceListener marketCheckCallback = new YinzGeoFenceListener() {
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
            DLog.v("MarketCheck", "onAcceptiblePositionFix for Market Check");
            checkExistingLocationForMarket(request, location);
        }

        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if (request != null) {
                if (request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                }
            }
        }

        public void onEnteringRadius() {
        }

        public void onLeavingRadius() {
        }
    };

    private boolean geoDialogShowing = false;

    /**
     * Target visibility of the mode switcher. toggleModeSwitcherView flips it, and onPause and
     * onModeSwitched reset it to hidden.
     */
    private boolean shouldShowSwitcher = false;
    /**
     * Set while a switcher slide is running so toggleModeSwitcherView ignores further taps; the
     * delayed runnable in setSwitcherVisibility clears it.
     */
    protected boolean isSwitching = false;


    /**
     * Builds the shell: it reads the title and titlebar color extras, fixes orientation, finds and
     * fills the views, populates the titlebar and subscribes to menu and geofence bus events.
     * Order matters: resources and adSource must exist before setupViews and populateViews run,
     * and the titlebar can only be populated after setupViews has found it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the UI thread, so the runnables that setSwitcherVisibility posts here run on
        // it; onPause removes them.
        handler = new Handler();

        Intent intent = getIntent();

        ModeManager.setOnModeSwitchListener(this);

        // The color extra is put there by the previous screen's startActivity. When it is absent,
        // titlebarColor stays 0, which later code reads as no override.
        if (intent.hasExtra("YinzMenuActivity title bar color param")) {
            this.titlebarColor = intent.getIntExtra("YinzMenuActivity title bar color param", Color.BLACK);
        }

        if (intent.hasExtra("YinzMenuActivity title param")) {
            this.mTitle = intent.getStringExtra("YinzMenuActivity title param");
            setTitle(this.mTitle);
        }

        // locks to portrait rotation
        // only mobile apps
        if (!BaseConfig.isTabletApp && getLockToPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getApplicationContext() instanceof ThirdPartyAnalyticsInterface) {
            this.thirdPartyAnalyticsListener = (ThirdPartyAnalyticsInterface) this.getApplicationContext();
        }

        // Marks a screen opened as a low-level feature; lowLevelFeature() returns it to
        // subclasses.
        lowLevelFeature = intent.getBooleanExtra("Yinz Menu Activity is low level feature", false);

        // The league feature flags come from BaseConfig only in multi-URL apps.
        if (BaseConfig.MULTIPLE_URLS) {
            isNBAFeature = BaseConfig.isNBAFeature();
            isNHLFeature = BaseConfig.isNHLFeature();
            isNFLFeature = BaseConfig.isNFLFeature();
        }

        resources = getResources();
        adSource = defaultAdSource();

        // This is created before setupViews and populateViews, which may add to it. onPause
        // clears it, which unsubscribes what it holds but keeps it open for later additions.
        subscriptions = new CompositeSubscription();

        // populateViews does nothing here. Subclasses override it to fill their views once
        // setupViews has found the shell views.
        setupViews();
        populateViews();

        /*
         * Set up Media Player
         */
        if (radio_intent == null)
            radio_intent = new Intent(this, RadioService.class);

        /*
         * Set up Titlebar
         */
        if (hideorshowTitlebar() && titlebar != null) {
            // hideorshowTitlebar returns true by default; subclasses return false to keep the
            // titlebar hidden.
            titlebar.setVisibility(View.VISIBLE);
            populateTitlebar();
        } else if (titlebar != null) {
            titlebar.setVisibility(View.GONE);
        }


        // Rebuilds tabs and the 3D menu when a network menu load completes; refreshMenuItemViews
        // moves that work onto the UI thread itself.
        menuSubscription = RxBus.getInstance().register(NetworkMenuLoadComplete.class, new Action1<NetworkMenuLoadComplete>() {
            @Override
            public void call(NetworkMenuLoadComplete networkMenuLoadComplete) {
                Log.e("YinzMenuActivity", "received network menu relod complete in " + YinzMenuActivity.this.toString());
                refreshMenuItemViews();
            }
        });

        // A geofence state change becomes a menu reload request on the MODE_UPDATE_BUS named bus,
        // posted from the UI thread. Both subscriptions are released in onDestroy.
        geoFencedMenuReloadSubscription = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
            @Override
            public void call(GeofenceStateChangeEvent geofenceStateChangeEvent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.getNamedInstance("MODE_UPDATE_BUS")
                                .post(new NetworkMenuReloadRequested());
                    }
                });
            }
        });
    }

    /**
     * load 3D menu items
     */
    private void load3dMenuItems() {
        // Turns the side menu entries into ResideMenu items and replaces the reside menu's items
        // with them. An entry is kept only if it is non-null, marked for Android and matches the
        // device class: on a tablet it must be a tablet entry, on a phone a mobile entry. For
        // example, an Android entry marked mobile only shows on phones and is dropped on tablets.
        if (resideMenu != null) {
            DLog.v("residecheck", "reload 3D menu");
            List<ResideMenuItem> list = new ArrayList<>();

            //header and footer padding is handled in resideMenu
            int offSet = 1;
            for (int i = 0; i < sideMenu.entries.size(); i++) {
                final NavigationSideMenuEntry s = sideMenu.entries.get(i);
                if (s != null
                        && (!BaseConfig.isTABLET || s.isTabletEntry())
                        && (BaseConfig.isTABLET || s.isMobileEntry())
                        && s.isAndroidEntry()) {

                    final ResideMenuItem item = new ResideMenuItem(
                            YinzMenuActivity.this,
                            s.type.name(),
                            s.url,
                            s.icon_uri,
                            s.name,
                            s.getTintColorWhenIn3d());
                    item.setTag(s);
                    // The click reads the entry back from the view tag, navigates to it and then
                    // logs a side-navigation click with the item's title.
                    item.setOnClickListener(v -> {
                        navigationItemClicked((NavigationSideMenuEntry) v.getTag());
                        AnalyticsManager.registerSideNavigationClickEvent(item.getTitle());
                    });
                    list.add(item);

                }
            }

            //if header image
            if (!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)) {
                // With a header image, a header item goes in at index 0 and a padding item with a
                // null image at the end, so three kept entries become five menu items.
                int position = 0;
                list.add(position, new ResideMenuItem(YinzMenuActivity.this, ExpandableNavigationMenu.headerImageUrl));
                //footer header padding
                list.add(list.size(), new ResideMenuItem(YinzMenuActivity.this, null));

                if (sideMenu != null && sideMenu.entries.size() > position) {
                    final NavigationSideMenuEntry s = sideMenu.entries.get(position);
                }
            }

            resideMenu.setMenuItems(list, offSet);

            if (!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
                resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
            }
        }
    }

    /**
     * Takes the first side-menu entries as bottom tabs and shows the bar. With 5 slots from
     * RESOURCE_BOTTOM_BAR_ITEMS, a simple bottom nav takes 5 entries and no More tab. A More menu
     * built from cards takes getMoreFromCardsIndex() + 1 entries, so index 3 gives 4. Otherwise 4
     * entries are taken and the fifth slot becomes a More tab. While tabs already holds entries
     * the split is kept.
     */
    public void loadTabs() {
        if (sideMenu != null && sideMenu.entries != null && tabBar != null) {
            if (tabs == null || tabs.isEmpty()) {
                int numberOfTabs = getResources().getInteger(RESOURCE_BOTTOM_BAR_ITEMS);

                if (ExpandableNavigationMenu.isSimpleBottomNav(numberOfTabs)) {
                    tabs = sideMenu.popEntries(numberOfTabs);
                    shouldAddMoreMenu = false;
                } else {
                    if (ExpandableNavigationMenu.isMoreMenuFromCards()) {

                        tabs = sideMenu.popEntries(ExpandableNavigationMenu.getMoreFromCardsIndex() + 1);
                        shouldAddMoreMenu = false;
                    } else {
                        tabs = sideMenu.popEntries(numberOfTabs - 1);
                        shouldAddMoreMenu = true;
                    }

                }
            }
            // setTabs runs on every call, even when the split is reused, so the bar is bound to
            // this activity.
            tabBar.setTabs(this, tabs, shouldAddMoreMenu);

            if (ExpandableNavigationMenu.is3dMoreMenu()) {
                load3dMenuItems();
            }

            // The drawer is locked closed so users cannot swipe it open; moreTabClicked can still
            // open it in code.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            tabBar.setVisibility(View.VISIBLE);
            tabBarLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Rebuilds what onPause tore down: the radio service listener, ads, tabs, the 3D menu, the
     * mode switcher and the docked player.
     */
    @Override
    protected void onResume() {

        if (BitmapUtils.MEMORY_DEBUG) {
            BitmapUtils.memoryCheck(this);
        }

        // The radio listener is added before super.onResume and the button states are refreshed at
        // once, so the buttons show the current playing or buffering state on return.
        if (has_titlebar_radio) {
            RadioService.addRadioListener(radioServiceListener);
            updateRadioButtonStates();
            resumeRadioAnimationIfBuffering();
        }

        super.onResume();

        // onPause removes the handler runnables that would clear isSwitching after a slide, so it
        // is reset here; otherwise the switcher could stay locked.
        isSwitching = false;

        // A new ads request is made on every resume, and its subscription joins subscriptions,
        // which onPause clears.
        updateAd();
        // Restores the side menu position read in setupViews.
        if (sideMenu != null)
            sideMenu.setPosition(menuPosition);
        // Proximity indicator views are added to the right of the titlebar on each resume; the
        // titlebar must exist whenever any are returned.
        ArrayList<View> additionalViews = ProximityIntegrationManager.getIndicatorViews(this);
        if (additionalViews.size() > 0) {
            for (View v : additionalViews) {
                titlebar.setAdditionalRightView(this, v, true);
            }
        }

        if (sideMenu != null) {
            if (ExpandableNavigationMenu.isBottomNav()) {
                loadTabs();
            }
            if (ExpandableNavigationMenu.is3dMoreMenu()) {
                setUp3DMenu();
            }
        }
        setupModeSwitcher();

        // The docked player slot is emptied and refilled on each resume, and audio wins when both
        // the audio and the video player report that they should show.
        if (dockedPlayerManager != null && mediaPlayerContainer != null) {
            mediaPlayerContainer.removeAllViews();
            if (dockedPlayerManager.showAudioDockedPlayer()) {
                mediaPlayerContainer.addView(dockedPlayerManager.getAudioDockedView(YinzMenuActivity.this, mediaPlayerContainer));
            } else if (dockedPlayerManager.showVideoDockedPlayer()) {
                mediaPlayerContainer.addView(dockedPlayerManager.getVideoDockedView(YinzMenuActivity.this, mediaPlayerContainer));
            }
        }
    }

    /**
     * Creates and attaches the 3D ResideMenu the first time, refreshes its background from the
     * menu config and then rebuilds its items through load3dMenuItems.
     */
    private void setUp3DMenu() {
        DLog.v("residecheck", "inside 3D menu");
        if (resideMenu == null) {
            resideMenu = new ResideMenu(this);
            resideMenu.setUse3D(true);
            resideMenu.attachToActivity(this);
            resideMenu.setScaleValue(0.6f);
            resideMenu.setSwipeDirectionDisable(0);
            resideMenu.setSwipeDirectionDisable(1);
        }

        if (resideMenu != null && !TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
            resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
        }

        List<ResideMenuItem> list = new ArrayList<>();

        load3dMenuItems();
        for (int i = 0; i < list.size(); i++) {
            resideMenu.addMenuItem(list.get(i), 1);

            //if has header that means -1 as sidemenu doesn't have other entries
            int finalI = i;
            if (!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)) {
                finalI--;
            }

            // menu item click listeners
            final int finalI1 = finalI;
            list.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AnalyticsManager.hasCurrentSession()) {
                        AnalyticsManager.startSession(YinzMenuActivity.this, true);
                    }

                    if (AnalyticsManager.hasCurrentSession()) {
                        AnalyticsManager.registerSideNavigationClickEvent(list.get(finalI1).getTitle());
                    }
                    navigationItemClicked(sideMenu.entries.get(finalI1));
                }
            });
        }

    }

    /**
     * Removes the activity from NavigationManager's tracking before finishing; onDestroy removes
     * it too, for activities that end without finish.
     */
    @Override
    public void finish() {
        NavigationManager.removeActivity(this);
        super.finish();
    }

    /**
     * Releases what was registered earlier: the radio button listeners, the side menu listener,
     * the Ad Manager banner view, the market location thread and the bus subscriptions.
     */
    @Override
    protected void onDestroy() {
        NavigationManager.removeActivity(this);

        RadioService.removeRadioListener(radioMenuListener);
        RadioService.removeRadioListener(radioTitlebarListener);
        if (sideMenu != null) {
            sideMenu.removeListener();
            sideMenu.cleanUp();
        }
        thirdPartyAnalyticsListener = null;
        if (gAdView != null) {
            gAdView.destroy();
        }
        if (mCheckLocationThread != null) {
            mCheckLocationThread.close();
        }
        if (menuSubscription != null) {
            if (!menuSubscription.isUnsubscribed()) {
                menuSubscription.unsubscribe();
            }
        }
        if (menuReloadSubscription != null) {
            if (!menuReloadSubscription.isUnsubscribed()) {
                menuReloadSubscription.unsubscribe();
                Log.w("YinzMenuActivity", "unsubscribing from network menu reload complete in " + YinzMenuActivity.this.toString());
            }
        }
        if (geoFencedMenuReloadSubscription != null) {
            if (!geoFencedMenuReloadSubscription.isUnsubscribed()) {
                geoFencedMenuReloadSubscription.unsubscribe();
            }
        }
        if (tabsLoadCompleteSubscription != null) {
            if(!tabsLoadCompleteSubscription.isUnsubscribed()){
                tabsLoadCompleteSubscription.unsubscribe();
            }
        }
        super.onDestroy();
    }

    /**
     * With a 3D More menu, back first closes an open reside menu. resideMenu must already have
     * been created by setUp3DMenu when that mode is on.
     */
    @Override
    public void onBackPressed() {
        if (ExpandableNavigationMenu.is3dMoreMenu() && resideMenu.isOpened()){
            resideMenu.closeMenu();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Undoes the setup done on resume: the radio listener, the full-page ad page view, ad
     * subscriptions, docked player observers, the mode switcher and pending handler work. It also
     * saves the docked video position.
     */
    @Override
    protected void onPause() {
        RadioService.removeRadioListener(radioServiceListener);
        AnalyticsManager.endFullPageAdView(this.fullPageAdKey);

        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.clear();
        }

        videoSplashHelper.clearSubscriptions();
        dockedPlayerManager.clearObservers(this);
        dockedPlayerManager.saveVideoLastKnownPosition(this);
        super.onPause();

        shouldShowSwitcher = false;
        // The switcher fragment is hidden without animation and the arrow turned back, so the next
        // resume starts with the switcher closed.
        if (hasModeSwitcher()) {
            shouldShowSwitcher = false;
            manager.beginTransaction().hide(modeSwitcher).commit();
            arrow.setRotation(0);
            modeSwitcherHidden();
        }

        // Drops the delayed runnables posted by setSwitcherVisibility. The ad duration timers use
        // their own handlers and keep running.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps mTitle in step with the window title for the dynamic titlebar; a null or empty title
     * leaves mTitle unchanged.
     */
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        if (!TextUtils.isEmpty(title)) {
            mTitle = title.toString();
        }
    }


  /**
   * Fills the toolbar: an optional theme background, the radio button, colors, the sponsor icon,
   * the mode logo and arrow, and the avatar button. onCreate calls it after setupViews, and only
   * when the titlebar exists and is to be shown.
   */
  protected void populateTitlebar() {

    if (MULTIPLE_THEMES) {
      DLog.v("Retrieving titlebar resource: CURRENT_URL_ID" + BaseConfig.CURRENT_URL_ID + " getCurrentResourceId(): " + BaseConfig.getCurrentResourceId());
      // The drawable name is the root string followed by the current resource id, so a root of
      // bar_ with id 3 looks up the drawable bar_3.
      String key = resources.getString(RESOURCE_ID_TITLEBAR_BACKROUND_ROOT) + BaseConfig.getCurrentResourceId();
      DLog.v("Setting titlebar resource: " + key);
      int backgroundImageId = ResourceCache.retrieveDrawableResourceId(this, key);
      titlebar.setBackgroundResource(backgroundImageId);
    }

    if (has_titlebar_radio) {
      DLog.v("Found has titlebar radio");
      // The radio button is built only on screens whose analytics major string is listed in
      // radioScreens.
      if (childScreenTitlebarRadioEnabled()) {
        DLog.v("Found child titlebar radio enabled");
        radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
        radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
        radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
        radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
        radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);

        radioTitlebarButton.setOnClickListener(this);
        // Added hidden; setRadioStream makes it visible once stream data is known.
        radioTitlebarButton.setVisibility(View.GONE);
        titlebar.setAdditionalRightView(this, radioTitlebarButton, true);

        // A listener made on an earlier call is rebound to the new views instead of being added
        // again, so the listener list does not grow.
        if (radioTitlebarListener == null) {
          if (RADIO_ANIM_PULSE) {
            radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          } else {
            radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          }
          radioButtonListeners.add(radioTitlebarListener);
        } else {
          radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
        }
        // The branding logo is loaded with Picasso into the button's logo view only when both
        // resource ids are set.
        if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL !=0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
          radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);
          String radioBrandingLogoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);
          Picasso.get().load(radioBrandingLogoUrl).into(radioLogoView);
          radioLogoView.setVisibility(View.VISIBLE);
        }
        // Ensure that the radio button is in valid state upon launching
        // a new screen using titlebar from YinzMenuActivity.
        updateRadioButtonStates();
      }
    }

    // This line needs the support action bar that setUpTitlebar installed from the toolbar.
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    if (getSupportActionBar() != null) {
      // A titlebarColor passed in by the launching screen becomes the action bar background; the
      // primary color is then set on the titlebar view below.
      if (titlebarColor != 0) {
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(titlebarColor));
      }
    }

    // BaseConfig colors are color strings parsed with Color.parseColor, which throws
    // IllegalArgumentException for a string it does not recognize.
    changeStatusBarColor(Color.parseColor(BaseConfig.getPrimaryColor()));

    Log.w("Mode", "Tint color: change titlebar color: primary: " + BaseConfig.getPrimaryColor() + " alternate:" + BaseConfig.getAlternateColor());

    if (titlebar != null)
      titlebar.setBackgroundColor(Color.parseColor(BaseConfig.getPrimaryColor()));

    // The sponsor icon goes in untinted on the right; a subclass can turn it off through
    // showTitlebarSponsorIcon.
    if (RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0 && showTitlebarSponsorIcon()) {
      titlebar.setAdditionalRightUntintedIconButton(this, RESOURCE_ID_TITLEBAR_SPONSOR_ICON, new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          String sponsorURL = getResources().getString(RESOURCE_ID_TITLEBAR_SPONSOR_URL);
          if (!sponsorURL.isEmpty()) {

            Intent i = BaseApplication.urlResolver.intentForUrl(sponsorURL, YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            YinzMenuActivity.this.startActivity(i);

          }

        }
      }, 1);
    }

    // Add mode switcher view
    if (hasModeSwitcher()) {
      // The current mode's logo and a tinted down arrow are added centered in the toolbar.
      // setupModeSwitcher then gives both click handlers, so this must run before it.
      Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

      titlebarImageView = new ImageView(this);
      STATUS_BAR_COLOR = Color.parseColor(BaseConfig.getPrimaryColor());
      if (!TextUtils.isEmpty(ModeManager.getCurrentMode().getTitlebarLogoUrl())) {
        Picasso.get().load(ModeManager.getCurrentMode().getTitlebarLogoUrl()).into(titlebarImageView);
      }
      titlebarImageView.setContentDescription(getString(com.belravel.common.android.R.string.accessibility_app_mode_button));

      titlebar.addView(titlebarImageView, layoutParams);

      arrow = new ImageView(this);

      Drawable drawable =
              ContextCompat.getDrawable(
              this, RESOURCE_ID_ARROW_DOWN);

      arrow.setImageDrawable(drawable);
      // mutate() gives this drawable its own state, so the tint does not change other users of the
      // same resource.
      DrawableCompat.setTint(drawable.mutate(), Color.parseColor(BaseConfig.getArrowColor()));
      titlebar.addView(arrow, layoutParams);
    }

    // The avatar button opens the settings feature through the URL resolver.
    if(showAvatarIconInTitleBar){
      IconButton iconButton = titlebar.setAdditionalRightIconButton(this, (RESOURCE_ID_TITLEBAR_AVATAR_ICON),
              new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                  Intent i = BaseApplication.urlResolver.intentForUrl("yc://feature/SETTINGS", YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                  YinzMenuActivity.this.startActivity(i);

                }
              }, 1);
      // The avatar icon is tinted white and sized to 30dp square with 10dp margins on both sides,
      // centered vertically.
      iconButton.setColorFilter(Color.WHITE);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
              UiUtils.dpToPixels(30),
              UiUtils.dpToPixels(30));

      layoutParams.gravity = Gravity.CENTER_VERTICAL;
      layoutParams.rightMargin = UiUtils.dpToPixels(10);
      layoutParams.leftMargin = UiUtils.dpToPixels(10);

      iconButton.setLayoutParams(layoutParams);
    }
  }

  /**
   * Builds the radio button the same way populateTitlebar does, but returns it unattached for
   * applyTitlebarStyling to hand to DynamicTitlebarInflater. It returns null when the app has no
   * titlebar radio. When the radio exists but this screen is not listed in radioScreens, it
   * returns whatever radioTitlebarButton already holds.
   */
  public View setUpRadioButtonInDynamicTitleBar() {
    if (has_titlebar_radio) {
      DLog.v("Found has titlebar radio");
      if (childScreenTitlebarRadioEnabled()) {
        Log.d("DynamicTitlebar", "Found child titlebar radio enabled");
        radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
        radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
        radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
        radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
        radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);

        radioTitlebarButton.setOnClickListener(this);
        radioTitlebarButton.setVisibility(View.GONE);
        if (radioTitlebarListener == null) {
          if (RADIO_ANIM_PULSE) {
            radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          } else {
            radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
          }
          radioButtonListeners.add(radioTitlebarListener);
        } else {
          radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
        }
        if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL !=0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
          radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);
          String radioBrandingLogoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);
          // The logo comes from ThumbnailCache here: a cached bitmap is set at once; otherwise it
          // is fetched and shown only if a bitmap arrives.
          if (ThumbnailCache.containsImageForUrl(radioBrandingLogoUrl)) {
            radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(radioBrandingLogoUrl));
            radioLogoView.setVisibility(View.VISIBLE);
          } else {
            ThumbnailCache.retreiveImage(mainHandler, radioBrandingLogoUrl, new ImageCache.ImageCacheListener() {
              @Override
              public void onImageRetreived(String url, Bitmap bmp, Object tag) {
                if (bmp != null) {
                  radioLogoView.setImageBitmap(bmp);
                  radioLogoView.setVisibility(View.VISIBLE);
                }
              }
            }, null);
          }
        }
        // Ensure that the radio button is in valid state upon launching
        // a new screen using titlebar from YinzMenuActivity.
        updateRadioButtonStates();
      }
      return radioTitlebarButton;
    } else {
      return null;
    }
  }

  /**
   * Returns the low-level feature flag that onCreate read from the launching intent.
   */
  protected boolean lowLevelFeature(){
    return lowLevelFeature;
  }

  public void showTitlebar(){
    titlebar.setVisibility(View.VISIBLE);
  }

  public void hideTitlebar(){
    titlebar.setVisibility(View.GONE);
  }

  /**
   * Use backgroundColor and tintColor to style the titlebar, only useful for screens that use dynamic titlebar
   */
  public void applyTitlebarStyling(int backgroundColor, int tintColor, DynamicTitleBarData data) {
    // The values are kept so onModeSwitched can call this again with the new primary color and the
    // same titlebar data.
    this.backgroundColor = backgroundColor;
    this.tintColor = tintColor;
    this.dynamicTitleBarData = data;

    DLog.v("Mode", "Custom titlebar styling");

    titlebar.setBackgroundColor(backgroundColor);
    titlebar.setTitleTextColor(tintColor);

    // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their status
    // bar color.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(backgroundColor);
    }

    // Only data with changes rebuilds the toolbar. All existing children are removed, including a
    // mode logo or radio button added earlier, and replaced by the inflated view.
    if (data != null && data.hasChanges()){
      titlebar.removeAllViews();
      View view = new DynamicTitlebarInflater(this, dynamicTitleBarData).constructTitlebar(titlebar, mTitle,
              tintColor, backgroundColor, RESOURCE_ID_TITLEBAR_DEFAULT_LOGO, setUpRadioButtonInDynamicTitleBar(), hasRadioStream());
      if (view != null) {
        titlebar.addView(view);
      }
    }
  }

    //inflate the menu layout and locate its views
    protected void setupViews() {
        try {
            super.setContentView(RESOURCE_LAYOUT);
        } catch (Resources.NotFoundException e) {
            BaseApplication.loadConfiguration();
            super.setContentView(RESOURCE_LAYOUT);
        }       //retry after reloading the configuration if the layout resource is missing

        //locate each part of the view
        frame=(FrameLayout)super.findViewById(RESOURCE_ID_FRAME);
        sponsorImage = (ImageView)super.findViewById(RESOURCE_ID_SPONSOR_IMAGE);
        topSponsorImage = (ImageView)super.findViewById(R.id.yinz_menu_activity_sponsor_header_top);
        splashView = (ImageView)super.findViewById(RESOURCE_ID_SPLASH);
        secondsplashView = (ImageView)super.findViewById(RESOURCE_ID_SECONDSPLASH);
        secondSplashVideoView = (VideoView)super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH);
        secondSplashVideoViewContainer = (ViewGroup)super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER);
        // The first time this runs from onCreate, no button listeners are registered yet, so it
        // only affects the menu radio icon when a menu is present.
        updateRadioButtonStates();

        alert = super.findViewById(RESOURCE_ID_ALERT);

        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        spinnerFrame = super.findViewById(RESOURCE_ID_SPINNER_FRAME);

        if (USE_FRAME_ANIMATION_SPINNER) {
            frame_spinner = (FramedProgressSpinner) super.findViewById(RESOURCE_ID_FRAME_SPINNER);
            frame_spinnerFrame = super.findViewById(RESOURCE_ID_FRAME_SPINNER_FRAME);
        }

        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        overlayHeader = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_HEADER);
        overlayLogo = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_LOGO);
        overlaySponsor = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_SPONSOR);


        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);

        adFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_FRAME);
        adImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_IMAGE_FRAME);
        adView = (ImageView) super.findViewById(RESOURCE_ID_AD_VIEW);

        fullPageAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_FRAME);
        fullPageAdImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME);
        fullPageAdView = (ImageView) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_VIEW);

        fullScreenAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_FRAME);
        fullScreenAdWebView = (WebView) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW);
        fullScreenAdButton = super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_BUTTON);
        // The close buttons carry the same tag text as AD_CLOSE_STRING, written as a literal.
        fullScreenAdButton.setTag("YinzMenuActivity ad close button");

        webAdView = (WebView) super.findViewById(RESOURCE_ID_WEB_AD_VIEW);

        adButton = super.findViewById(RESOURCE_ID_AD_BUTTON);
        adButton.setTag("YinzMenuActivity ad close button");

        fullPageAdButton = super.findViewById(RESOURCE_ID_FULL_PAGE_AD_BUTTON);
        fullPageAdButton.setTag("YinzMenuActivity ad close button");

        mediaPlayerContainer = (ViewGroup) super.findViewById(RESOURCE_ID_MEDIA_PLAYER);
        sideActivityFrame = super.findViewById(RESOURCE_SIDE_ROOT);

        ssoFragmentContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SSO_FRAGMENT_CONTAINER);

        DLog.v("Menu", "LOOKING FOR MENU");
        // The lookup goes through superFindViewById for the same reason; the side menu counts as
        // expandable when EXPAND_MENU_MODE is set or the view really is an
        // ExpandableNavigationMenu.
        if (EXPAND_MENU_MODE || superFindViewById(RESOURCE_ID_SIDE_MENU) instanceof  ExpandableNavigationMenu) {
            DLog.v("Menu", "EXPAND MENU FOUND");
            sideMenu = (ExpandableNavigationMenu) superFindViewById(RESOURCE_ID_SIDE_MENU);
            sideMenuContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SIDE_MENU_CONTAINER);

            // In bottom-nav mode the menu is aligned to the right and gets the configured
            // background image; otherwise it is aligned to the left.
            if(ExpandableNavigationMenu.isBottomNav()){
                sideMenu.setForegroundGravity(Gravity.RIGHT);
                sideMenuBackGroundImage = (ImageView) super.findViewById(RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE);
                if(!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())){
                    Picasso.get().load(ExpandableNavigationMenu.getBackgroundImageUrl()).into(sideMenuBackGroundImage);
                }
            } else {
                sideMenu.setForegroundGravity(Gravity.LEFT);
            }

        } else {
            DLog.v("Menu", "SIDE MENU FOUND");
        }
        // Reached on both branches: if neither EXPAND_MENU_MODE is set nor the view at
        // RESOURCE_ID_SIDE_MENU is an ExpandableNavigationMenu, sideMenu is still null here and
        // the position keeps its default.
        if (sideMenu != null)
            menuPosition = sideMenu.getPosition();
        if(ExpandableNavigationMenu.isBottomNav()) {
            tabBarLayout = super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT);
            tabBar = (YinzBottomTabBar) tabBarLayout.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR);
            tabBar.setOnMoreButtonClickedListener(this);
            tabBarLayout.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
        }

        // With the default toolbar, setUpTitlebar installs it as the action bar and wires the
        // drawer; an alternate toolbar id skips both.
        if(ALTERNATE_TOOLBAR_ID == 0){
            titlebar = (YinzToolbar) super.findViewById(RESOURCE_ID_TITLEBAR);
            setUpTitlebar();
        } else {
            if(super.findViewById(RESOURCE_ID_TITLEBAR) != null) {
                super.findViewById(RESOURCE_ID_TITLEBAR).setVisibility(View.GONE);
            }
        }

        DLog.v("Menu", "Menu position: "+menuPosition);
        if (sideMenu!=null)
            sideMenu.setListener(this);
    }
    
    /**
     * Works only in bottom-nav mode. It reloads the side menu entries, empties tabs so loadTabs
     * makes a fresh split, and rebuilds the 3D menu, all on the UI thread.
     */
    public void refreshMenuItemViews(){
        Log.d("YinzMenuActivity", "refreshMenuItemViews() called");
        if(sideMenu!=null && ExpandableNavigationMenu.isBottomNav()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sideMenu.loadEntries();
                    if (tabs != null) {
                        tabs.clear();
                    }
                    loadTabs();
                    if (ExpandableNavigationMenu.is3dMoreMenu()) {
                        setUp3DMenu();
                    }
                }
            });
        }
    }

    // Sets up the toolbar as the action bar (skipped when the layout has no toolbar) and hooks up the navigation drawer
    public void setUpTitlebar(){
        if(titlebar != null) {
            setSupportActionBar(titlebar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // In bottom-nav mode the navigation icon is removed, since the drawer opens only
                // from the More tab.
                if (ExpandableNavigationMenu.isBottomNav()) {
                    titlebar.setNavigationIcon(null);
                } else {
                    titlebar.setNavigationIcon(RESOURCE_ID_MENU_ICON);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        }
        // When the layout has a drawer, a toggle ties it to the titlebar and reports each opening
        // to analytics and, when present, to the third-party tracker as "menu".
        mDrawerLayout = (DrawerLayout) super.findViewById(RESOURCE_ID_DRAWER_LAYOUT);
        if(mDrawerLayout != null) {
            USES_NAV_DRAWER = true;
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, titlebar, RESOURCE_ID_STRING_DRAWER_OPEN,  RESOURCE_ID_STRING_DRAWER_CLOSE) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    AnalyticsManager.registerMenuOpened();
                    if(thirdPartyAnalyticsListener != null){
                        thirdPartyAnalyticsListener.trackEvent("menu");
                    }
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // Bottom navigation also turns off the toggle's drawer indicator.
            if(ExpandableNavigationMenu.isBottomNav()){
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }


    protected void updateAd() {
        updateAd(false);
    }

    /**
     * Requests ad data for this screen's analytics strings. When ads are enabled and the banner
     * views exist, it binds the banner, the sponsor bar, a full-page ad and the preroll config
     * from each response. The work runs on the io scheduler and results come back on the main
     * thread, so this method returns before any binding, and the PAGE_ID assigned at its end is in
     * place when setWebAdView reads it.
     */
    protected void updateAd(final boolean reload){
        // The ad server base URL is read from BaseConfig again on every call.
        AdService.AD_SERVER_BASE_URL = BaseConfig.getAdsBaseUrl();
        adsDataConnectableObservable = AdService.getAdsDataObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        DLog.v("ADS", "Calling updateAd()");
        if (adsEnabled()) {
            // Banner, fullpage
            if (adFrame != null && adButton != null && adView != null && subscriptions != null) {
                subscriptions.add(adsDataConnectableObservable.subscribe(new Action1<AdsData>() {
                    @Override
                    public void call(AdsData data) {
                        // If the data is null, we remove all the DFP views
                        if(data == null) {
                            adFrame.setVisibility(View.GONE);
                            sponsorImage.setVisibility(View.GONE);
                            topSponsorImage.setVisibility(View.GONE);
                            return;
                        }

                        // The subclass override map replaces the response's custom targeting only
                        // when the response has custom parameters and getDFPOverrideParameters
                        // returns non-null.
                        if(data.config != null && data.config.dfp != null && data.config.dfp.custom_parameters != null &&
                                !data.config.dfp.custom_parameters.isEmpty() && getDFPOverrideParameters() != null){
                            data.overrideDFPCustomParameters(getDFPOverrideParameters());
                        }

                        if (data.ads == null ) {
                            adFrame.setVisibility(View.GONE);
                        } else if (data.ads.length > 0){
                            // bannerIndex wraps around the ad count, so index 7 with 3 ads shows
                            // ads[1].
                            setBannerAd(data.ads[data.bannerIndex % data.ads.length], data.config);
                        } else {
                            adFrame.setVisibility(View.GONE);
                        }

                        // Runs for every response, including ones without a sponsor, which then
                        // fall back to bundled drawables.
                        setSponsorAd(data.sponsor);

                        if(data.fullPageAds == null){
                            fullPageAdFrame.setVisibility(View.GONE);
                            fullScreenAdFrame.setVisibility(View.GONE);
                        } else if(data.fullPageAds.size() > 0) {
                            // The last show time is stored per analytics major string in the ad
                            // service preferences. A full-page ad shows only when more than
                            // interval milliseconds have passed: with an interval of 3600000 and a
                            // last show 1800000 ms ago, it is skipped. The time is written before
                            // the ad is bound, so a load that fails still starts a new interval.
                            SharedPreferences sharedPrefs = getSharedPreferences("ad service preferences", Context.MODE_PRIVATE);
                            long timestamp = sharedPrefs.getLong("ad service full page ad timestamp"+getAnalyticsMajorString(), 0);
                            long now = System.currentTimeMillis();
                            if(now - timestamp > data.fullPageAds.interval) {
                                sharedPrefs.edit().putLong("ad service full page ad timestamp"+getAnalyticsMajorString(), System.currentTimeMillis()).commit();
                                setFullpageAd(data.fullPageAds.get(data.fullPageIndex % data.fullPageAds.size()), data.config);
                            }
                        }
                        else{
                            fullPageAdFrame.setVisibility(View.GONE);
                            fullScreenAdFrame.setVisibility(View.GONE);
                        }

                        //Grab the preroll config
                        if(data.config != null) {
                            setPreroll(data.config.preroll);
                        }
                    }

                    private void setPreroll(PrerollConfig config) {
                        if(prerollConfigListener != null){
                            DLog.v("Preroll", "Calling onPrerollConfigLoaded");
                            prerollConfigListener.onPrerollConfigLoaded(config);
                        }else{
                            DLog.v("Preroll", "prerollListener is null");
                        }
                    }

                    // Binds the sponsor bar above or below the content. A blank sponsor falls back
                    // to drawables named after this activity, and a real one loads its image from
                    // ImageCache and logs an impression once the image is set.
                    private void setSponsorAd(final AdsData.Ad sponsor) {
                        if(sponsor == null || sponsor.isBlank()){
                            // Use sponsor images hardcoded in drawable resource folder
                            String activityName = getLocalClassName().toLowerCase();
                            if(sponsorImage != null) {
                                // getLocalClassName() is lowercased and cut after its last dot, so
                                // ui.ScoresActivity looks for
                                // scoresactivity_hardcode_boxscore_sponsor. getIdentifier returns
                                // 0 when no such drawable exists, which hides that bar.
                                int resourceId = getResources().getIdentifier(activityName.substring(activityName.lastIndexOf(".") + 1) + "_hardcode_boxscore_sponsor", "drawable", getPackageName());
                                if (resourceId > 0) {
                                    sponsorImage.setImageResource(resourceId);
                                    sponsorImage.setVisibility(View.VISIBLE);
                                } else {
                                    sponsorImage.setVisibility(View.GONE);
                                }
                            }
                            if(topSponsorImage != null){
                                int resourceId = getResources().getIdentifier(activityName.substring(activityName.lastIndexOf(".") + 1) + "_hardcode_boxscore_top_sponsor", "drawable", getPackageName());
                                if (resourceId > 0) {
                                    topSponsorImage.setImageResource(resourceId);
                                    topSponsorImage.setVisibility(View.VISIBLE);
                                } else {
                                    topSponsorImage.setVisibility(View.GONE);
                                }
                            }
                            return;
                        }

                        final ImageView sponsorBarImage;

                        // The ad chooses the top or the bottom bar; a null view for the chosen bar
                        // skips the image and the impression.
                        if(sponsor.isSponsorBarOnTop()){
                            sponsorBarImage = topSponsorImage;
                        } else {
                            sponsorBarImage = sponsorImage;
                        }

                        final Context context = YinzMenuActivity.this;

                        if (ImageCache.containsImageForUrl(sponsor.image_url)) {
                            final Bitmap bitmap = ImageCache.cachedImageForUrl(sponsor.image_url);
                            if(sponsorBarImage != null) {
                                // Ad servers at major version 1.5 or later can give a height in
                                // dips, which is turned into pixels and used with center crop;
                                // otherwise the image spans the full width.
                                if(AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                                    ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                                }
                                DLog.v("Sponsor id = " + sponsor.id);
                                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                            }
                            // A cached image falls through to the click listener below, the
                            // same as an image that has to be fetched.
                        }
                        else {
                            DLog.v("ADS", "Load image: " + sponsor.image_url);
                            ImageCache.retreiveImage(mainHandler, sponsor.image_url, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String imageURL, final Bitmap bitmap, Object userdata) {
                                    DLog.v("ADS", "Image loaded.  Is null? " + (sponsorBarImage == null));
                                    if (sponsorBarImage != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DLog.v("Call imageformatter");
                                                if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                                                    ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                                                } else {
                                                    ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                                                }
                                                DLog.v("Sponsor id = " + sponsor.id);
                                                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                                                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                                            }
                                        });
                                    }
                                }
                            }, sponsor);
                        }
                        // The click-through listener is attached at once, whether or not the image
                        // has arrived yet.
                        if (!TextUtils.isEmpty(sponsor.clickthrough_url)) {
                            if (sponsorBarImage != null) {
                                sponsorBarImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleAdClick(sponsor);
                                    }
                                });
                            }
                        }
                    }

                    // Binds one banner by type: Ad Manager units go to requestDoubleClickAd, web
                    // ads to setWebAdView, and anything else loads as an image with Glide. The
                    // image frame shows only once content loads, and a failed load hides it.
                    private void setBannerAd(final AdsData.Ad ad, final AdsData.Config config) {
                        if (ad == null || ad.isBlank()) {
                            adFrame.setVisibility(View.GONE);
                        } else {
                            dynamic_ad = ad;
                            if (AdData.Type.fromString(ad.type) == AdData.Type.DOUBLECLICK) {
                                requestDoubleClickAd(dynamic_ad.doubleclick_id, config);
                            } else if (!ad.isBlank()) {
                                DLog.v("ADS", "Received ad in YinzMenu: " + ad.image_url + " type: " + ad.type + " click url: " + ad.clickthrough_url + " click url doublick id: " + ad.doubleclick_id);
                                dynamic_ad = ad;
                                // A persistent ad's close button is INVISIBLE, so it keeps its
                                // layout space but cannot be tapped.
                                adButton.setVisibility(dynamic_ad.persistent ? View.INVISIBLE : View.VISIBLE );
                                if(!dynamic_ad.persistent) {
                                    adButton.setOnClickListener(YinzMenuActivity.this);
                                }

                                if(AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW) {
                                    adView.setVisibility(View.GONE);
                                    if (webAdView == null) {
                                        DLog.v("ADS", "Web ad view is null");
                                        // Returning here also skips the duration timer below.
                                        return;
                                    } else {
                                        webAdView.setVisibility(View.VISIBLE);
                                    }

                                    setWebAdView(dynamic_ad);
                                } else {
                                    adView.setOnClickListener(YinzMenuActivity.this);

                                    Glide.with((Context) YinzMenuActivity.this)
                                            .load(dynamic_ad.image_url)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    adFrame.setVisibility(View.GONE);
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    adFrame.setVisibility(View.VISIBLE);
                                                    return false;
                                                }
                                            }).into(adView);

                                    // Impressions are logged when the image request is made, not
                                    // when it finishes loading.
                                    if (dynamic_ad != null) {
                                        AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), dynamic_ad.id, getAnalyticsTeamId());
                                        RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(dynamic_ad.id, dynamic_ad.clickthrough_url, dynamic_ad.image_url, dynamic_ad.analytics_name));
                                    }
                                }
                            }

                            // A positive duration hides the banner frame after that many
                            // milliseconds.
                            if (ad.duration != null && ad.duration > 0) {
                                setAdDurationTimer(ad.duration, adFrame, null);
                            }
                        }
                    }

                    // Shows a full-page ad: web ads in the full-screen WebView frame, image ads in
                    // the full-page image frame, plus an Ad Manager unit when the ad has a unit
                    // id. It starts the full-page page view whose key the close buttons and
                    // onPause end.
                    private void setFullpageAd(AdsData.Ad ad, final AdsData.Config config){
                        fullPageAd = ad;

                        // A null or blank ad hides both full-page frames through a runnable on the
                        // UI thread.
                        if(fullPageAd == null || fullPageAd.isBlank()){
                            DLog.v("ADS", "Full page add null or blank");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fullPageAdFrame.setVisibility(View.GONE);
                                    fullScreenAdFrame.setVisibility(View.GONE);
                                }
                            });
                            return;
                        }

                        if(!fullPageAd.persistent) {
                            fullScreenAdButton.setOnClickListener(YinzMenuActivity.this);
                            fullPageAdButton.setOnClickListener(YinzMenuActivity.this);
                        }

                        fullPageAdView.setOnClickListener(YinzMenuActivity.this);

                        if(AdData.Type.fromString(fullPageAd.type) == AdData.Type.WEB_ADVIEW){
                            // An ad without web_ad_url is rendered from its inline html; either
                            // load is posted to the WebView's own queue.
                            if(TextUtils.isEmpty(fullPageAd.web_ad_url)){
                                fullScreenAdWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                                        fullScreenAdWebView.loadData(fullPageAd.html, "text/html", "UTF-8");
                                    }
                                });
                            }else{
                                fullScreenAdWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                                        fullScreenAdWebView.loadUrl(fullPageAd.web_ad_url);
                                    }
                                });
                            }

                            // When the ad's script closes its window, the full-screen frame is
                            // hidden.
                            fullScreenAdWebView.setWebChromeClient(new WebChromeClient() {
                                @Override
                                public void onCloseWindow(final WebView window) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            fullScreenAdFrame.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });

                            // A transparent WebView background lets the frame behind it show
                            // around the ad's content.
                            fullScreenAdWebView.setBackgroundColor(0x00000000);
                            fullScreenAdFrame.setVisibility(View.VISIBLE);
                            fullScreenAdWebView.setVisibility(View.VISIBLE);
                            fullScreenAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);

                            if(fullPageAd.duration != null && fullPageAd.duration > 0) {
                                setAdDurationTimer(fullPageAd.duration, fullScreenAdFrame, fullPageAdKey);
                            }

                        } else {
                            fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(YinzMenuActivity.this)
                                    .load(fullPageAd.image_url)
                                    .into(fullPageAdView);
                            fullPageAdFrame.setVisibility(View.VISIBLE);
                            fullPageAdView.setVisibility(View.VISIBLE);
                            fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);

                        }

                        if(fullPageAd != null) {
                            // The page-view key is kept in fullPageAdKey for the close buttons,
                            // onPause and the duration timer.
                            fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                        }

                        // A positive duration hides the image frame after that many milliseconds
                        // and ends the page view for fullPageAdKey.
                        if(fullPageAd.duration != null && fullPageAd.duration > 0) {
                            setAdDurationTimer(fullPageAd.duration, fullPageAdFrame, fullPageAdKey);
                        }

                        // An ad with an Ad Manager unit id also gets the full-page Ad Manager view
                        // on top.
                        if (fullPageAd.doubleclick_id != null) {
                            showFullPageDFPAd(config);
                        }

                    }
                }, new Action1<Throwable>() {
                    // Errors from the ads request are dropped, leaving the ad views as they were.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
            }
        } else {
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
        }
        PAGE_ID = getRandomPageId();
    }

    /**
     * Hides the given frame after duration milliseconds and, when an analytics key is given, ends
     * that full-page page view.
     */
    protected void setAdDurationTimer(Long duration, final ViewGroup adFrame, final String analyticsKey){
        DLog.v("ADS", "Ad duration set to: " + duration.toString());
        // Each timer has its own Handler, so onPause's removeCallbacksAndMessages on the activity
        // handler does not cancel it.
        final Handler handler = new Handler();
        final Runnable closeAdRunnable = new Runnable() {
            @Override
            public void run() {
                adFrame.setVisibility(View.GONE);
                DLog.v("ADS", "Ad closed due to duration reached");
                if(!TextUtils.isEmpty(analyticsKey)){
                    AnalyticsManager.endFullPageAdView(analyticsKey);
                    DLog.v("ADS", "Ad view ended due to duration reached");
                }
            }
        };
        // Runs closeAdRunnable after the given number of milliseconds, for example 5000 hides the
        // frame 5 seconds from now.
        handler.postDelayed(closeAdRunnable, duration);
    }

	/**
	 * Loads an Ad Manager smart banner for the given unit id into the banner frame; a null or
	 * empty unit id hides the frame instead.
	 */
	private void requestDoubleClickAd(String URL, AdsData.Config config) {
		
		// The close listener is attached now, but the button stays invisible until onAdLoaded
		// shows it.
		adButton.setOnClickListener(this);

		adButton.setVisibility(View.INVISIBLE);
		adView.setVisibility(View.GONE);
		
		float postDensityWidthDP = 0;
		
		int postDensityHeightDP = 50; // Height is fixed at 50 dp
		
		// Only logged: a 1080 px wide display at a density factor of 3 gives 360.
		postDensityWidthDP = BaseConfig.DISPLAY_WIDTH / BaseConfig.DISPLAY_DENSITY_FACTOR;
		
		if ((URL != null) && (URL.length() > 0)) {
			//Post Density Width DP == postDensityWidth * density converted to DensityIndependentPixels
			DLog.v("ADS", "Requesting DC ad size: " + postDensityWidthDP + " x " + postDensityHeightDP
			+ "Device width: " + BaseConfig.DISPLAY_WIDTH  + " density: " + BaseConfig.DISPLAY_DENSITY_FACTOR + " dpi: " + BaseConfig.DISPLAY_DPI);
			
			gAdView = new AdManagerAdView(this);
			gAdView.setAdSizes(AdSize.SMART_BANNER);
			gAdView.setAdUnitId(URL);
			gAdView.setPadding(0, 0, 0, 0);
			
			AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

			if(config != null) {
				if(config.dfp != null) {
					// Every config parameter becomes custom targeting. A value that is exactly
					// %YCADSLOT% becomes sticky, and the replacement edits the config's own lists,
					// so later requests built from the same config see sticky.
					if(config.dfp.custom_parameters != null && !config.dfp.custom_parameters.isEmpty()) {
						for (Map.Entry<String, List<String>> entry : config.dfp.custom_parameters.entrySet()) {
							for (int i = 0; i < entry.getValue().size(); i++) {
								if (entry.getValue().get(i).equals("%YCADSLOT%")) {
									entry.getValue().set(i, "sticky");
								}
							}
							builder.addCustomTargeting(entry.getKey(), entry.getValue());
						}
					}
				}
			}
			
			Log.d("ADS", "requestDoubleClickAd() called with: unit_id = [" + URL + "], finish loading ad");
			AdManagerAdRequest adRequest = builder.build();

			// An existing image frame is emptied first so this ad view is its only child; without
			// one the view goes at index 0 of the banner frame.
			if (adImageFrame != null) {
				adImageFrame.removeAllViews();
				adImageFrame.addView(gAdView, 0);
			} else {
				adFrame.addView(gAdView, 0);
			}
			adFrame.setVisibility(View.VISIBLE);
			gAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					//Show the ad button only after the ad has loaded
					adButton.setVisibility(View.VISIBLE);
					if (gAdView != null) {
						DLog.v("ADS","onAdLoaded:  gAdView size: " + gAdView.getWidth() + 
						" " + gAdView.getHeight());
					}
				}

				// A failed load hides only the close button; the frame stays visible.
				public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError errorCode) {
					adButton.setVisibility(View.GONE);
					DLog.v("ADS","Ad error: " + errorCode);
				}
			});
			gAdView.loadAd(adRequest);
		} else {
			adFrame.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	/**
	 * Directly set the ad image to use
	 *
	 * @param bitmap
	 * @return whether the image was given a non-empty size
	 */
	private boolean setAdBitmap(Context context, Bitmap bitmap, AdsData.Ad ad) {

		// A full-page ad goes into the full-page image view. A banner with a network height from
		// ad servers at 1.5 or later gets that height in pixels; any other banner spans the full
		// width.
		if (ad == null)
			return false;

		ImageFormatter.ImageSpecs specs;

		if (!TextUtils.isEmpty(ad.full_page_type)) {
			specs = ImageFormatter.setFullWidthImage(bitmap, fullPageAdView, this);
		} else if (AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()) {
			int adHeight = UiUtils.pixelsFromDips(ad.height, context);
			specs = ImageFormatter.setImageWithHeight(context, bitmap, adView, adHeight, ImageView.ScaleType.CENTER_CROP);
		} else {
			specs = ImageFormatter.setFullWidthImage(bitmap, adView, this);
		}

		return specs.width > 0 && specs.height > 0;
	}

	/**
	 * Sizes the banner frame and WebView for a web ad, fills the URL placeholders and loads it.
	 * The frame height is the smaller of 56dp in pixels and the display width divided by 6.4. On a
	 * 1080 px display at density 3 that is min(168, 168) = 168 px; at density 2.625 it is min(147,
	 * 168) = 147 px.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setWebAdView(final AdsData.Ad ad) {
		int max_height = (int) (BaseConfig.DISPLAY_WIDTH / 6.4f);
		int real_height = UiUtils.pixelsFromDips(56, YinzMenuActivity.this);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseConfig.DISPLAY_WIDTH, Math.min(real_height, max_height));
		adFrame.setLayoutParams(params);

		// The WebView is fixed at 320 by 60 dp and centered, and it is moved down 18dp when the ad
		// has a close button.
		RelativeLayout.LayoutParams webLayoutParams = new RelativeLayout.LayoutParams(UiUtils.pixelsFromDips(320, this),
				UiUtils.pixelsFromDips(60, YinzMenuActivity.this));

		if (!ad.persistent) {
			webLayoutParams.topMargin = UiUtils.pixelsFromDips(18, YinzMenuActivity.this);
		}
		webLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		webAdView.setLayoutParams(webLayoutParams);

		WebSettings settings = webAdView.getSettings();

		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);

		// Loads of the ad URL itself stay in the view. Any other URL opens externally through
		// ACTION_VIEW and is logged as an ad click event.
		webAdView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.equals(ad.web_ad_url)) {
					Intent launch_url = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(launch_url);
					AnalyticsManager
							.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD, getAnalyticsTeamId());
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				adFrame.setVisibility(View.VISIBLE);

				// Every finished page shows the frame, but only the ad URL itself counts as an
				// impression.
				if (url.equals(ad.web_ad_url)) {
					AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id,
							getAnalyticsTeamId());
					RxBus.getInstance().post(
							new AnalyticsBannerAdPageViewEvent(ad.id, ad.clickthrough_url, ad.image_url, ad.analytics_name));
				}
			}
		});

		// The placeholders are filled only when AD_NRL_SITE is set, and the ad's web_ad_url is
		// rewritten in place, so shouldOverrideUrlLoading above compares against the filled URL.
		// With PAGE_ID 12345678, ?PAGEID? becomes 12345678 and ?RANDOM? becomes another
		// eight-digit id.
		if (AD_NRL_SITE != null) {
			ad.web_ad_url = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
			ad.web_ad_url = ad.web_ad_url.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
			ad.web_ad_url = ad.web_ad_url.replace("?PAGEID?", PAGE_ID);
			ad.web_ad_url = ad.web_ad_url.replace("?CUSTOMER?", "ANDROID.APP");

			String userAgentString = "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

			try {
				ad.web_ad_url = ad.web_ad_url.replace("?USERAGENT?", URLEncoder.encode(userAgentString, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				DLog.e("Couldn't encode URL: " + ad.web_ad_url, e);
			}
		}

		DLog.v("ADS", "Attempting to load : " + ad.web_ad_url);
		webAdView.loadUrl(ad.web_ad_url);

		UiUtils.pixelsFromDips(320, this);
	}

	/**
	 * Math.random() * 90000000, floored, lies between 0 and 89999999, and adding 10000000 gives an
	 * eight-digit id from 10000000 to 99999999. For example, 0.5 gives 45000000 + 10000000 =
	 * 55000000.
	 */
	private String getRandomPageId() {
		long randomNumber = (long) Math.floor(Math.random() * 90000000) + 10000000;
		return Long.toString(randomNumber);
	}

	/**
	 * Used for the ?RANDOM? placeholder; starting from pageId forces at least one draw.
	 */
	private String getRandomIdNotMatching(String pageId) {
		String randomId = pageId;
		// Draw random ids until one is a different instance than the given page id
		while (randomId == pageId) {
			randomId = getRandomPageId();
		}
		return randomId;
	}

	/**
	 * getHeight is the laid-out height and is 0 before layout, while getAdMeasuredHeight gives the
	 * last measured height. Both return 0 when the layout has no banner frame.
	 */
	protected int getAdHeight() {
		if (adFrame == null) {
			return 0;
		}
		return adFrame.getHeight();
	}

	protected int getAdMeasuredHeight() {
		if (adFrame == null) {
			return 0;
		}
		return adFrame.getMeasuredHeight();
	}
	
	protected void updateNavSponsorLogo(boolean singleActivity) {
		if (menu != null) {
			menu.updateSponsorLogo(singleActivity);
		}
		if (sideMenu != null) {
			sideMenu.updateSponsorLogo(singleActivity);
		}
	}

	/**
	 * Syncs the radio icons with RadioService's static flags: the old menu's radio icon is ON
	 * while buffering or playing, and each registered button listener updates its own views.
	 */
	private void updateRadioButtonStates() {

		DLog.v("Radio", "Calling update radio button states");
		
		// Update side menu
		if (menu != null && menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO) != null) {

			if ((RadioService.BUFFERING || RadioService.PLAYING)) {
				menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_ON);

			} else {
				menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_OFF);

			}
		}

		// Update all listeners
		for (RadioButtonListener listener : radioButtonListeners) {
			DLog.v("Made it to updateRadioBUtton");
			listener.updateRadioButtonState();
		}
	}

	protected void setViewVisibility(View view, int visibilityCode) {
		if (view == null) {
			return;
		}
		view.setVisibility(visibilityCode);
	}

	/**
	 * A subclass layout goes into the shell's central frame instead of replacing the shell. It is
	 * inflated with frame as parent for its layout params but not attached, then swapped in as the
	 * frame's only child.
	 */
	@Override
	public void setContentView(int layoutResID) {
		childView = inflate.inflate(layoutResID, frame, false);
		frame.removeAllViews();
		frame.addView(childView);
	}

	@Override
	public void setContentView(View view) {
		childView = view;
		frame.removeAllViews();
		frame.addView(view);
	}

	/**
	 * Replaces the whole window content, bypassing the frame, so the shell views found by
	 * setupViews leave the screen.
	 */
	public void superSetContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		// Lookups search the child layout first and fall back to the activity's own layout;
		// childView is set by setContentView, so it must have run first.
		View v = childView.findViewById(id);
		
		if (v == null)
			v = super.findViewById(id);
		
		return (T) v;
	}
	
	/** Needed for subclasses that call setContentView() but still want to access stuff from super in original XML **/
	public View superFindViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * The navigation menu calls this with the row view it built for an entry. Only RADIO rows are
	 * wired: they get a plain button listener bound to their play, stop and buffer views, and
	 * has_menu_radio is set.
	 */
	@Override
	public void navigationViewProvided(NavigationMenuEntry entry, View view) {
		
		switch (entry.type) {

		case RADIO:
			YinzMenuActivity.has_menu_radio = true;
			
			DLog.v("Received radio Menu View from side menu");
			
			// Buffering indicator
			ImageView buffer = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);

			// Play Button
			ImageView play = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);

			// Stop Button
			ImageView stop = (ImageView) view.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);

			// Reuse the existing listener if there is one, otherwise create and register it
			if (radioMenuListener != null) {
				radioMenuListener.setButtonData(this, view, play, stop, buffer, currentRadioStream);

			} else {

				radioMenuListener = new RadioButtonListener(this, view, play, stop, buffer, currentRadioStream);
				radioButtonListeners.add(radioMenuListener);
			}

			// Update radio button states
			radioMenuListener.updateRadioButtonState();

			break;
		default:
			break;
		}
	}

	/**
	 * Opens the screen for a menu entry through NavigationManager, then closes the open menu and
	 * logs the click. Choosing the entry that is already current pops back instead: to the root
	 * for home, otherwise to the second activity. New screens launch 300 ms later through
	 * setSecondIntentDelayed.
	 */
	@Override
	public void navigationItemClicked(NavigationMenuEntry entry) {
		if (entry != null) {
			
			DLog.v("Menu", "Navigation item clicked: " + "Entry type: " + entry.type + " entry id: " + entry.id 
					+ " currentId: " + currentId + " current group: " + BaseConfig.CURRENT_URL_ID);
			
			// Clearing titlebarColor stops startActivity from passing this screen's color to the
			// screen opened from the menu.
			this.titlebarColor = 0;
			
			// The league override this screen holds is popped from BaseConfig and dropped before
			// navigating.
			BaseConfig.popLeagueOverride(overrideLeague);
			overrideLeague = null;

			boolean fromDifferentSide = false;

			// In multi-URL apps every entry is treated as a NavigationSideMenuEntry, and its group
			// id becomes the current base URL before the intent is resolved, so the new screen
			// loads from that group.
			if (BaseConfig.MULTIPLE_URLS) {

				DLog.v("RADIO", "In Multiple urls case");

				NavigationSideMenuEntry sideMenuEntry = (NavigationSideMenuEntry) entry;

				if (!BaseConfig.CURRENT_URL_ID.equals(sideMenuEntry.group_id)) {
					fromDifferentSide = true;
				}

				if (BaseConfig.CURRENT_URL_ID.equals(BaseConfig.DEFAULT_URL_ID)) {
					fromDifferentSide = true;
				}

				BaseConfig.setBaseUrlFromKey(sideMenuEntry.group_id);
				BaseConfig.CURRENT_URL_ID = sideMenuEntry.group_id;

				// The same entry clicked again pops back: a VENUE_HOME entry to the root, any
				// other entry to the second activity.
				if (entry.id.equals(currentId)) {
					switch (entry.type) {
					case VENUE_HOME:
						NavigationManager.popToRoot();
						break;
					default:
						NavigationManager.popToSecondActivity();
						break;
					}
				} else {
					if (entry.type.equals(NavigationMenuEntry.EntryType.VENUE_HOME)) {
						NavigationManager.popToRoot();
						currentId = entry.id;
					} else {

						Intent intent = INTENT_RESOLVER.intentForEntry(this, entry);

						// With no intent for the entry, the method returns early: currentId is
						// kept and the menus stay open.
						if (intent == null) {
							return;
						}

						currentId = entry.id;
						NavigationManager.setSecondIntentDelayed(this, intent, 300, SUPPRESS_TRANSITIONS);
					}
				}
			} else { // Non-Multiple urls case

				DLog.v("Menu", "Calling single stack: current_id = " + currentId + " clicked id = " + entry.id);

				// The radio entry toggles playback and returns before the menus are closed and the
				// click is logged.
				if (entry.type == NavigationMenuEntry.EntryType.RADIO) {
					if (radioData != null) {

						toggleRadio();
					}

					return;
				}

				if (entry.id.equals(currentId)) {
					DLog.v("Menu", "Entry id equals current idx");
					if (entry.url.equalsIgnoreCase("yc://feature/HOME")) {
						NavigationManager.popToRoot();
					} else if (entry.id.equals(SideNavigationMenu.getNavigationRootId())) {
						// pop to root if home is selected
						NavigationManager.popToRoot();
					} else {
						NavigationManager.popToSecondActivity();
					}
				} else {
					if (entry.id.equals(SideNavigationMenu.getNavigationRootId())) {
						DLog.v("Menu", "Found home id");
						// pop to root if home is selected
						NavigationManager.popToRoot();
					} else {
						DLog.v("Menu", "FOund another intent");
						Intent intent = INTENT_RESOLVER.intentForEntry(this, entry);
						
						// App-launch entries become current even though no screen of this app
						// opens.
						if(entry.type == NavigationMenuEntry.EntryType.APP_DL_LAUNCH) {
							currentId = entry.id;
							launchApp(intent, this, entry);
							return;
						}

						if (intent != null) {
							currentId = entry.id;
							NavigationManager.setSecondIntentDelayed(this, intent, 300, SUPPRESS_TRANSITIONS);
						}
					}
				}
			}

			Log.d("YinzMenuActivity", "navigationItemClicked() called with: entry = [" + entry.url +  "], 3d [" + ExpandableNavigationMenu.is3dMoreMenu() + "]");
			
			// Entries whose URL contains MENU_OPEN leave the 3D menu and the drawer open; every
			// other click closes them.
			if(ExpandableNavigationMenu.is3dMoreMenu() && !entry.url.contains("MENU_OPEN")){
				
				Log.d("YinzMenuActivity", "navigationItemClicked() called with: entry = [" + entry.url + "]");
				resideMenu.closeMenu();
			}

			if (USES_NAV_DRAWER && !entry.url.contains("MENU_OPEN"))
			{
				mDrawerLayout.closeDrawer(sideMenuContainer); // Close the drawer
			}

			if(AdobeManager.ADOBE_ENABLED){
				AdobeManager.trackMenuClick(entry);
			}

			// The third-party tracker gets a "menu" event with the entry title as its only extra.
			if(this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
				ArrayList<String> extras = new ArrayList<String>();
				extras.add(entry.title);
				((ThirdPartyAnalyticsInterface)this.getApplicationContext()).trackEventWithExtras("menu", extras);
			}

		}
	}

	/**
	 * Starts an external app for an APP_DL_LAUNCH entry. When no intent resolves or no activity
	 * can handle it, store builds and entries flagged app_launch_test get a download prompt, and
	 * other builds get only a popup. A non-empty app_launch_message replaces the default text.
	 */
	private void launchApp(Intent intent, final Context parentContext, NavigationMenuEntry entry) {

		String message = "This phone does not appear to have " + entry.app_launch_app_name + " installed.";
		
		if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)) {
			message = entry.app_launch_message;
		}

		if (intent == null) {
			if (BaseConfig.isFromPlayStore || entry.app_launch_test) {
				promptDownload(entry);
			} else {
				Popup.popup(this, entry.app_launch_app_name, message);
			}
		} else {
			try {
				// Calls super directly, so the external app's intent gets no titlebar color extra.
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				if (BaseConfig.isFromPlayStore || entry.app_launch_test) {
					promptDownload(entry);
				} else {
					Popup.popup(this, entry.app_launch_app_name, message);
				}
			}
		}
	}

	/**
	 * Offer to open the Play Store page of the entry's app
	 */
	private void promptDownload(final NavigationMenuEntry entry) {

		String message = "This phone does not appear to have " + entry.app_launch_app_name + " installed. Would you like to download it now?";

		if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)) {
			message = entry.app_launch_message;
		}

		String dlButtonText = "Play Store";
		if (entry.app_launch_download_button_text != null && !"".equals(entry.app_launch_download_button_text)) {
			dlButtonText = entry.app_launch_download_button_text;
		}

		String cancelButtonText = "Cancel";
		if (!TextUtils.isEmpty(entry.app_launch_cancel_button_text)) {
			cancelButtonText = entry.app_launch_cancel_button_text;
		}

		Popup.actionPopup(this, entry.app_launch_app_name, message, new Runnable() {
			public void run() {
				// The store link is the same prefix as GOOGLE_PLAY_APP_URL followed by the entry's
				// package name.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + entry.app_launch_package_name));

				YinzMenuActivity.this.startActivity(i);
			}
		}, dlButtonText, new Runnable() {
			public void run() {
				// Nothing needs to be done
			}
		}, cancelButtonText);
	}

    /**
     * Stops playback when the service is running. Otherwise it starts a stream: more than one
     * enabled stream shows a picker, none shows an error dialog, and exactly one starts at once.
     * In every case the menu entries and button states are refreshed afterwards.
     */
    protected void toggleRadio() {
        DLog.v("Calling toggle radio");


        if (radioData == null) // no radio streams
            return;

        DLog.v("Calling toggle radio and currentRadioStream not null");

        if (RadioService.RUNNING) {
            stopRadioService(radio_intent, currentRadioStream);
        }
        else { // not running
            if (radioData.getEnabledStreamCount() > 1)
                setCurrentRadioStream();

            else if (radioData.getFirstEnabledStream() == null) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle(getAppCustomizations().getRadioErrorTitle());
                builder1.setMessage(getAppCustomizations().getGamedayRadioErrorMessage());
                builder1.setPositiveButton(
                        getString(com.belravel.common.android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }
            else {
                currentRadioStream = radioData.getFirstEnabledStream();
                initiateRadio();
            }
        }

        if(menu != null)
            menu.populateEntries();

        updateRadioButtonStates();
    }

    /**
     * Starts the current stream when it is enabled. A fenced stream first needs the network
     * location provider on, and checkLbsSettings offers the settings when it is off. A disabled
     * stream shows the gameday error for GAME streams and the general radio error otherwise.
     */
    private void initiateRadio() {
        if(currentRadioStream == null) {
            Log.w("YinzMenuActivity", "current radio stream is null");
            return;
        }
        DLog.v("After setCurrentRadioStream stream = " + currentRadioStream.label);

        if (currentRadioStream.is_enabled) {
            if (currentRadioStream.is_fenced) {
              if (checkLbsSettings(YinzLocationManager.Provider.NETWORK, true)) {
                initiateRadioService(radio_intent, currentRadioStream);
              }
            }
            else {
                initiateRadioService(radio_intent, currentRadioStream);
            }
        } else {
            if (currentRadioStream.type == Stream.Type.GAME)
                Popup.popup(this,
                        getAppCustomizations().getRadioErrorTitle(),
                        getAppCustomizations().getGamedayRadioErrorMessage());
            else
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getRadioErrorMessage());
        }
    }

    private void setCurrentRadioStream() {
        // set initial market from the radio data
        if (radioData.getInHomeMarket().equals("I")) {
            RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
        } else if (radioData.getInHomeMarket().equals("U")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        } else if (radioData.getInHomeMarket().equals("O")) {
            RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
        } else if (radioData.getInHomeMarket().equals("")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        }

        DLog.v("RADIO", "In setCurrentRadioStream");

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // The labels array has one slot per enabled stream, and the picker index maps straight
        // back into streams.
        CharSequence[] labels = new CharSequence[radioData.getEnabledStreamCount()];

        final ArrayList<Stream> streams = radioData.getEnabledStreams();

        for(int i = 0; i < streams.size(); i++)
            labels[i] = streams.get(i).label;

        builder.setTitle("Pick a Stream")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        currentRadioStream = streams.get(which);
                        DLog.v("RADIO","which = " + which + " stream = " + currentRadioStream.label);
                        initiateRadio();
                    }
                });
        builder.show();
    }

    //This method is called in initiateRadio
    protected void initiateRadioService(final Intent intent, final Stream stream) {
        // radioMarketStatus() is evaluated for this log line and also refreshes RADIO_MARKET from
        // radioData, which inRadioMarket below reads.
        DLog.v("Checking Market Mode in initiateRadioService(): " + radioMarketStatus().toString());

        //if the user has dismissed the fenced check by pressing back or cancel,
        //do no continue attempting to play the radio
        if(userDismissedGeoCheck){
            userDismissedGeoCheck = false;
            DLog.v("Found user dismissed GeoCheck and returning");
            return;
        }

        // Server-fenced streams start only when already in the radio market; otherwise a location
        // check runs, forcing a fresh fix if the user was last found out of market. Client-fenced
        // streams are not started here.
        if(stream.is_fenced) {
            if(stream.fence_type == Stream.FenceType.SERVER) {
                if(inRadioMarket()) {
                    DLog.v("Authorized, starting radio");
                    postHideGeoFixingSpinner();
                    startRadioService(intent, stream);
                }
                else {
                    initiateRadioCheck(true, previouslyOutOfRadioMarket);
                }
            } else if(stream.fence_type == Stream.FenceType.CLIENT) {
                // client fenced streams are not started here
            }
        } else{
            postHideGeoFixingSpinner();
            DLog.v("Unfenced stream, starting radio");
            startRadioService(intent, stream); // not fenced
        }
        // The flag is cleared after every attempt, so a dismissal affects only the next call.
        userDismissedGeoCheck = false;
    }

    /**
     * Asks for one network fix for radio, no older than MARKET_MAX_AGE_OF_FIX_MILLIS and within
     * MARKET_MIN_ACCURACY; the result goes to geoRadioCallback.
     */
    private void initiateRadioCheck(boolean show_dialog, boolean cancel_if_available) {

        if (show_dialog) {
            postShowGeoFixingSpinner();
        }

        requestSingleRadioFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), cancel_if_available);
    }

    /**
     * Each request gets a timer of five minutes, 300000 ms. If cancelSingleFixRequest still
     * returns true when it fires, the check ends through onRadioMarketUpdateFailure.
     */
    private void requestSingleRadioFix(YinzLocationManager.Params params, boolean forceUpdate) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback,
                YinzLocationManager.Provider.NETWORK, forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }

    /**
     * Sends an existing request object again, for example with its provider switched by a retry,
     * under the same five-minute timer.
     */
    private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request,forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }

    /**
     * Asks PackageManager whether this package holds fine location; the GPS retries below are
     * taken only when it does.
     */
    public boolean hasFineLocationPermission() {
        int res = getPackageManager().checkPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                this.getPackageName());
        boolean result = res == PackageManager.PERMISSION_GRANTED;

        DLog.v("GeoCheck", "APP HAS FINE LOC: " + result);

        return result;
    }

    /**
     * Sends the fix to the location check endpoint on a new CheckLocationThread and acts on the
     * reply. A 200 response with a YinzNode child and a known status ends the check through
     * onRadioMarketUpdateSuccess; any other reply leads to a retry with another provider or to
     * failure.
     */
    private void checkExistingLocationForRadio(YinzLocationManager.GeoFixRequest original_request, Location location) {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");
        String pluginURL = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        CheckLocationThread t = new CheckLocationThread(pluginURL, location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node responseNode, double latitude, double longitude, double accuracy, Calendar timestamp) {
                // A null response node ends the check as a failure.
                if(responseNode == null){
                    DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                    onRadioMarketUpdateFailure(true);
                    return;
                }

                // A 200 response without a YinzNode child leaves RADIO_MARKET unchanged and counts
                // as unknown below.
                if (responseCode == 200 && responseNode.hasChildWithName("YinzNode")) {
                    YinzMenuActivity.updateRadioMarketFromNode(responseNode.getChildWithName("YinzNode"));
                } else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                    DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
                }

                // radioMarketStatus() here also resets RADIO_MARKET from radioData when radioData
                // holds a recognized code, and radioMarketStatusKnown below reads that result.
                DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + radioMarketStatus().name());

                // Both "I" and "O" from this response's YinzNode count as known, so a definite
                // out-of-market answer also takes the success path; anything else leads to the
                // retries below.
                if(responseCode == 200 && responseNode.hasChildWithName("YinzNode") && radioMarketStatusKnown()) {
                    BaseConfig.updateBestLocation(latitude, longitude, (float) accuracy, timestamp);
                    DLog.v("GeoCheck", "Received known market status: " + RADIO_MARKET.name());
                    onRadioMarketUpdateSuccess();
                }
                else {
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
                    // Retries depend on the provider and force flag. A non-forced network request
                    // becomes a non-forced GPS request when fine location is granted, else a
                    // forced network request. A non-forced GPS request becomes a forced network
                    // request. A forced network request becomes forced GPS if permitted and fails
                    // otherwise, and a forced GPS request fails. A null original request ends with
                    // neither.
                    if (original_request != null) {
                        if (original_request.provider == YinzLocationManager.Provider.NETWORK && !original_request.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            if(hasFineLocationPermission()) {
                                original_request.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(original_request, false);
                            }
                            else {
                                requestSingleRadioFix(original_request, true);
                            }
                        } else if (original_request.provider == YinzLocationManager.Provider.GPS && !original_request.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            original_request.provider = YinzLocationManager.Provider.NETWORK;
                            requestSingleRadioFix(original_request, true);
                        } else if (original_request.provider == YinzLocationManager.Provider.NETWORK) {
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            if (hasFineLocationPermission()) {

                                original_request.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(original_request, true);
                            }
                            else {
                                onRadioMarketUpdateFailure(true);
                            }
                        } else {
                            onRadioMarketUpdateFailure(true);
                        }
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Ends a radio check that got a known status. In market it sets radio_launch_pending_refresh,
     * so the next setRadioStream call starts the stream. Out of market it reports an unauthorized
     * location, which stops playback. The pending fix request is then cancelled and latest_request
     * cleared.
     */
    protected void onRadioMarketUpdateSuccess() {
        DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
        radio_launch_pending_refresh = inRadioMarket();
        previouslyOutOfRadioMarket = !(inRadioMarket());

        postHideGeoFixingSpinner();

        geoDialogShowing = false;
        postHideGeoFixingSpinner();

        if(!inRadioMarket())
        {
            geoRadioCallback.onUnauthorizedLocation(latest_request);
        }

        if(latest_request!=null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
    }

    /**
     * Ends a radio check without a usable answer: the user is treated as out of market and the
     * pending request is marked TIMEOUT, so the unknown-location message shows. The request is
     * then cancelled, and the user is offered Wi-Fi settings when Wi-Fi is off.
     */
    protected void onRadioMarketUpdateFailure(boolean show_other_provider_msg) {
        DLog.v("GeoCheck", "Market update failed");
        radio_launch_pending_refresh = false;
        previouslyOutOfRadioMarket = true;

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        postHideGeoFixingSpinner();

        geoDialogShowing = false;

        if(latest_request!=null) {
            latest_request.reason = YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT;
            geoRadioCallback.onUnauthorizedLocation(latest_request);
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }

        checkWifiSettings();
    }

    /**
     * Registers each button listener with RadioService unless it is already registered, so calling
     * this before every start or stop never adds a listener twice.
     */
    private void setRadioListeners(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                if(!RadioService.isRegisteredListener(listener)) {
                    RadioService.addRadioListener(listener);
                }
            }
        }
    }

    /**
     * Starts playback of a stream after checking that it exists and has a URL. The URL and label
     * are written to RadioService's static fields before the service is started, and fenced
     * streams then register a geofence monitor.
     */
    protected void startRadioService(final Intent intent, final Stream stream){

        if(stream == null) {
            Popup.popup(this, "Radio Load Error", "There's a problem loading the radio stream.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        if(stream.url == null || stream.url.length() == 0){
            Popup.popup(this, "Radio Stream Error", "There's a problem retrieving the radio stream data from the server.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        setRadioListeners();

        // Start the service
        RadioService.url = stream.url;
        RadioService.streamName = stream.label;

        if(stream!=null)
            DLog.v("START!!! Attempting to START radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);

        // YCURL streams are resolved as app URLs and opened as a screen: the service is not
        // started and no animation runs, but the geofence step and the started event still follow.
        if(stream.streamType.equals(Stream.StreamType.YCURL)){
            Intent result = BaseApplication.urlResolver.intentForUrl(stream.url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(result);
        }else{
            ContextCompat.startForegroundService(this, intent);
            startRadioAnimations();
        }

        if (stream.is_fenced) {
            registerGeoFenceMonitor();
        }

        // Posts a RadioListenStartedEvent; subclasses can override onRadioStarted to react as
        // well.
        onRadioStarted(stream);
    }

    protected void onRadioStarted(Stream stream) {
        RxBus.getInstance().post(new RadioListenStartedEvent(stream));
    }

    /**
     * Stops the radio service for a stream. Listeners are registered first so the buttons hear the
     * stop; with a null stream nothing is stopped.
     */
    protected void stopRadioService(Intent intent, Stream stream) {

        setRadioListeners();

        if(stream!=null) {
            RadioService.url = stream.url;
            DLog.v("STOP!!! STOPPING radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
            stopService(intent);

            if (stream.is_fenced) {
                DLog.v("Made it to cancelGeoFenceMonitor");
                cancelGeoFenceMonitor();
            }
        }
    }

    private void startRadioAnimations() {
        for(RadioButtonListener radioButtonListener : radioButtonListeners){
            if(radioButtonListener != null){
                radioButtonListener.startRadioAnimation();
            }
        }
    }

    /**
     * Restarts the button animations after a resume while RadioService is still buffering.
     */
    private void resumeRadioAnimationIfBuffering(){
        if(RadioService.BUFFERING){
            setRadioListeners();
            startRadioAnimations();
        }
    }

    public static BaseConfig.MarketMode radioMarketStatus() {

        if (radioData.getInHomeMarket() != null) {
            if (radioData.getInHomeMarket().equals("I")) {
                RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
            } else if (radioData.getInHomeMarket().equals("U")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            } else if (radioData.getInHomeMarket().equals("O")) {
                RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
            } else if (radioData.getInHomeMarket().equals("")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            }
        }
        return RADIO_MARKET;
    }

    /**
     * Reads RADIO_MARKET as it stands, without the refresh that radioMarketStatus() does.
     */
    public static boolean inRadioMarket() {
        return RADIO_MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean radioMarketStatusKnown() {
        return RADIO_MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * BaseConfig.MarketMode.fromString turns the server's InHomeMarket attribute into the mode.
     */
    public static void setRadioMarket(String inHomeMarketAttributeWithName){
        RADIO_MARKET = BaseConfig.MarketMode.fromString(inHomeMarketAttributeWithName);
    }
    public static void updateRadioMarketFromNode(Node node) {
        setRadioMarket(node.getAttributeWithName("InHomeMarket"));
    }

    private String getRadioStreamAnalyticsMajorString(){
        if(currentRadioStream ==null){
            return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
        }

        switch(currentRadioStream.type)
        {
            case EVENT:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO);
            case GAME:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            case ALWAYS:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            default:
                return "";
        }
    }

    /**
     * Unlike radioMarketStatus(), this returns MARKET without refreshing it.
     */
    public static BaseConfig.MarketMode marketStatus() {
        return MARKET;
    }

    public static boolean inMarket() {
        return MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean marketStatusKnown() {
        return MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * The analytics event is posted on every call, even when the status does not change.
     */
    public static void setMarket(String inHomeMarketAttributeWithName){
        MARKET = BaseConfig.MarketMode.fromString(inHomeMarketAttributeWithName);
        RxBus.getInstance().post(new AnalyticsInMarketStatus(MARKET));
    }

    public static void updateMarketFromNode(Node node) {
        setMarket(node.getAttributeWithName("InHomeMarket"));
    }

    /**
     * Starts a market check with a non-forced network fix under the same age and accuracy limits
     * as the radio check; the result goes to marketCheckCallback.
     */
    protected void initiateMarketCheck(Context context, final boolean show_dialog, int reason) {
        DLog.v("MarketCheck", "Intiating market check");

        if (show_dialog) {
            postShowGeoFixingSpinner();
        }

        requestSingleMarketFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), false);
    }

    /**
     * A market fix still pending after five minutes ends through onMarketUpdateFailure with no
     * request to cancel.
     */
    private void requestSingleMarketFix(YinzLocationManager.Params params, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix: force:" + forceUpdate);
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.MARKET_CHECK, params, marketCheckCallback,
                YinzLocationManager.Provider.NETWORK, forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }
    private void requestSingleMarketFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix (2): force:" + forceUpdate);
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, 5 * 60 * 1000); // 5 minutes
    }



    /**
     * Market version of checkExistingLocationForRadio: same endpoint, success test and provider
     * retry ladder. It updates MARKET instead, keeps its thread in mCheckLocationThread for
     * onDestroy to close, and ends through onMarketUpdateSuccess or onMarketUpdateFailure with the
     * original request.
     */
    private void checkExistingLocationForMarket(final YinzLocationManager.GeoFixRequest orig_req, Location location) {

        DLog.v("MarketCheck", "GEOFENCED: Checking existing location for Market in YinzMenuActivity at url: ");

        String url = ConnectionFactory.urlToHttps(LOC_CHECK_URL);

        DLog.v("MarketCheck", url);

        mCheckLocationThread = new CheckLocationThread(url, location, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int response_code, Node match, double lat, double lon, double cumulative_accuracy, Calendar best_time) {

                // A null match ends the check as a failure.
                if (match == null) {
                    DLog.v("MarketCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                    onMarketUpdateFailure(orig_req, true);
                } else {
                    // The market is updated only for a 200 response that carries a YinzNode child.
                    // Any other response leaves MARKET at its previous value and counts as unknown
                    // below.
                    if (response_code == 200 && match.hasChildWithName("YinzNode")) {

                        updateMarketFromNode(match.getChildWithName("YinzNode"));

                    } else if (response_code == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                        DLog.v("MarketCheck", "RADIO LOCATION WAS NULL");
                    }

                    DLog.v("MarketCheck", "GEOFENCED: BelraVel server returned code " + response_code + " status = " + marketStatus().name());


                    if (response_code == 200 && match.hasChildWithName("YinzNode") && marketStatusKnown()) {
                        BaseConfig.updateBestLocation(lat, lon, (float) cumulative_accuracy, best_time);

                        DLog.v("MarketCheck", "Received known market status: " + MARKET.name());
                        onMarketUpdateSuccess(orig_req);
                    } else {
                        DLog.v("MarketCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

                        if (orig_req != null) {
                            if (orig_req.provider == YinzLocationManager.Provider.NETWORK && !orig_req.force_update) {
                                DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");

                                if (hasFineLocationPermission()) {
                                    orig_req.provider = YinzLocationManager.Provider.GPS;

                                    requestSingleMarketFix(orig_req, false);

                                } else {
                                    requestSingleMarketFix(orig_req, true);

                                }

                            } else if (orig_req.provider == YinzLocationManager.Provider.GPS && !orig_req.force_update) {

                                DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");

                                orig_req.provider = YinzLocationManager.Provider.NETWORK;
                                requestSingleMarketFix(orig_req, true);


                            } else if (orig_req.provider == YinzLocationManager.Provider.NETWORK) {
                                DLog.v("MarketCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");

                                if (hasFineLocationPermission()) {
                                    orig_req.provider = YinzLocationManager.Provider.GPS;
                                    requestSingleMarketFix(orig_req, true);

                                } else {
                                    onMarketUpdateFailure(orig_req, true);

                                }
                            } else {
                                onMarketUpdateFailure(orig_req, true);
                            }

                        }

                    }

                }

            }
        });
        mCheckLocationThread.start();

    }

    /**
     * Both outcomes hide the spinner, cancel the fix request when there is one and call the
     * onMarketStatusUpdate hook, so subclasses read marketStatus() there to see the result.
     */
    protected void onMarketUpdateSuccess(YinzLocationManager.GeoFixRequest orig_req) {
        DLog.v("MarketCheck", "onMarketUpdateSuccess()");

        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        if (orig_req != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(orig_req.id);
        }

        onMarketStatusUpdate();

    }

    protected void onMarketUpdateFailure(YinzLocationManager.GeoFixRequest orig_req, boolean present) {

        DLog.v("MarketCheck", "Market update failed");
        postHideGeoFixingSpinner();
        geoDialogShowing = false;

        if (orig_req != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(orig_req.id);
        }

        onMarketStatusUpdate();

    }

    /**
     * Converts meters to miles as a string
     * 
     * @param meters int
     * @return The miles string
     */
    private String getMiles(int meters) {
        // Divides by 1609.344 meters per mile and rounds to the nearest whole mile: 3219 meters is
        // 2.0002 miles, giving "2", and 800 meters is 0.497, giving "0".
        return String.valueOf(Math.round((((float) meters) / 1609.344f)));
    }




    /**
     * Shows the first splash and blocks touches, then waits SPLASH_DURATION ms on a background
     * thread before handing over on the UI thread. Without a second splash it hides the splash and
     * calls onSplashGone; with one it plays a ready video splash or falls back to the image second
     * splash. When the second splash is enabled, the config download starts at once, alongside the
     * wait.
     */
    protected void showSplash() {

        if (splashView == null)
            return;

        // The window ignores touches until a splash path clears this flag. The no-second-splash
        // branch below clears it when its splash step ends.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        splashView.setVisibility(View.VISIBLE);

        isShowingSplash = true;

        new Thread() {
            public void run() {
                try {
                    sleep(SPLASH_DURATION);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (!SECONDSPLASH_ENABLED) {
                            // The splash is hidden here unless onboarding is enabled and the app
                            // cannot report onboarding pages to show; onSplashGone just below
                            // still fades a splash left visible.
                            if (!ONBOARDING_ENABLED || (getApplication() instanceof ProvideOnboardingConfig && ((ProvideOnboardingConfig) getApplication()).provideInstance().hasOnBoardingPagesToShow())) {
                                if (FADE_SPLASH) {
                                    fadeOutSplash();
                                } else {
                                    splashView.setVisibility(View.GONE);
                                }
                            }
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            onSplashGone();
                        } else {
                            if (videoSplashHelper.hasVideoSplashesReady()) {
                                DLog.v("Video Splash", "Local video splash found.. starting video");
                                // The market-only video plays while the user is in market. The
                                // prepared listener mutes and starts it, the completion listener
                                // ends the splash, and the error listener falls back to the image
                                // splash.
                                videoSplashHelper.play(() -> {

                                    if (inMarket()) {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentMarketOnlyVideoSplash().getAbsolutePath());
                                    } else {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentVideoSplash().getAbsolutePath());
                                    }

                                    muteVideoSplash();
                                    setSplashVideoCompleteAction();
                                    setSplashVideoErrorAction();
                                    secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
                                    secondSplashVideoView.setVisibility(View.VISIBLE);
                                    splashView.setVisibility(View.GONE);

                                });

                            } else {
                                DLog.v("Video Splash", "No local Video Splash found.. Falling back to legacy second splash");
                                showSecondSplash();
                            }

                        }
                    }
                });
            }
        }.start();

        // The download runs alongside the splash timer. showSecondSplash sees its file, URL and
        // duration only if they are ready before the timer ends.
        if (SECONDSPLASH_ENABLED) {
            downloadSecondSplashImageAndVideo();
        }

    }

    /**
     * Fades the first splash out and the video container in over the platform's short animation
     * time, starting playback at the start and again when the fade-in ends.
     */
    protected void crossFadeSplashes() {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        int shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        secondSplashVideoViewContainer.setAlpha(0f);
        secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
        secondSplashVideoView.start();

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE.
        splashView.animate()
                .alpha(0f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        splashView.setVisibility(View.GONE);
                    }
                });

        // Animate the content view to 100% opacity.
        secondSplashVideoViewContainer.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        secondSplashVideoView.start();
                    }
                });
    }



    /**
     * Plays the fade-out animation on the first splash and marks it GONE at the end; setFillAfter
     * keeps it transparent until then.
     */
    protected void fadeOutSplash() {

        Animation anim = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                /* do nothing */
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                splashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                /* do nothing */
            }
        });

        if (splashView != null)
            splashView.startAnimation(anim);

    }

    /**
     * When the video ends, the player is released, both second-splash views are hidden, touches
     * are allowed again and onSplashGone runs.
     */
    private void setSplashVideoCompleteAction() {
        secondSplashVideoView.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.release();
            secondSplashVideoViewContainer.setVisibility(View.GONE);
            secondsplashView.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            onSplashGone();
        });
    }

    private void setSplashVideoErrorAction() {
        secondSplashVideoView.setOnErrorListener((mediaPlayer, what, extra) -> {
            // If playback fails, fallback to image second splash
            mediaPlayer.release();
            secondSplashVideoViewContainer.setVisibility(View.GONE);

            DLog.v("Video Splash", "Error playing Splash video. Falling back to legacy second splash");
            showSecondSplash();
            // Returning true tells VideoView the error is handled, so it shows no error dialog of
            // its own.
            return true;
        });
    }
    /**
     * The video plays with both channel volumes at 0 and starts as soon as it is prepared.
     */
    private void muteVideoSplash() {
        secondSplashVideoView.setOnPreparedListener(mediaPlayer -> {
            Log.d("Video Splash", "muteVideoSplash() called : Media Player ready [" + mediaPlayer.isPlaying() + "]");
            mediaPlayer.setVolume(0, 0);
            mediaPlayer.start();
        });
    }

    /**
     * Shows the stored image splash for SECONDSPLASH_DURATION ms. The path is fixed on the first
     * call of this or the download method: market_splash.jpg when in market and the market splash
     * was chosen, splash.jpg otherwise. Without the view, the file or a duration, it goes straight
     * to onSplashGone.
     */
    protected void showSecondSplash() {
        if (secondsplashFile != null)
            DLog.v("SECOND", "value of secondSplashFile.exists() in showSecondSplash: " + secondsplashFile.exists() + " for path " + secondsplashFile.getPath());
        DLog.v("SECOND", "Market Mode at time of ready to show in showSecondSplash: " + MARKET.name());
        if (secondsplashFile == null) {
            DLog.v("SECOND", "Determining file path in showSecondSplash()");
            String localImageLocation = FileSystemUtils.getApplicationFileDirectory(this, "Images").getPath();
            if (inMarket() && usingMarketSplash) {
                secondsplashFile = new File(localImageLocation, "market_splash.jpg");
            } else {
                secondsplashFile = new File(localImageLocation, "splash.jpg");
            }
            DLog.v("SECOND", "Set splash file path (in show method) to: " + secondsplashFile.getPath());
        } else {
            DLog.v("SECOND", "Spalsh file path already set (in show method) to: " + secondsplashFile.getPath());
        }
        if (secondsplashView != null && secondsplashFile.exists() && SECONDSPLASH_DURATION != 0) {
            secondSplashDoesNotExist = false;

            loadSplashFromFile(secondsplashFile);

            animateSecondSplash();

            new Thread() {
                public void run() {
                    try {
                        DLog.v("SECOND", "Second splash showing");
                        sleep(SECONDSPLASH_DURATION);
                    } catch (InterruptedException e) {
                    }
                    runOnUiThread(new Runnable() {

                        public void run() {
                            DLog.v("SECOND", "setting second visibility to gone after showing second");
                            // With onboarding enabled, this step does not hide the views or clear
                            // the touch block itself; onSplashGone below fades whatever is still
                            // visible.
                            if (!ONBOARDING_ENABLED) {
                                splashView.setVisibility(View.GONE);
                                secondsplashView.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            onSplashGone();
                        }
                    });
                }
            }.start();

        } else {
            DLog.v("SECOND", "null view or secondsplashFile does not exist returning");
            // onSplashGone runs before secondSplashDoesNotExist is set, but the fade it starts
            // reads the flag only when the animation ends. By then the flag is true and the touch
            // block is cleared.
            onSplashGone();
            secondSplashDoesNotExist = true;
        }
    }

    /**
     * True when either stored splash image exists, whatever its version and the market status.
     */
    public static boolean hasAnySecondSplashReady(Context context) {
        String localImageLocation = FileSystemUtils.getApplicationFileDirectory(context, "Images").getPath();
        File marketSecondSplashFile = new File(localImageLocation, "market_splash.jpg");
        File secondSplashFile = new File(localImageLocation, "splash.jpg");

        DLog.v("SECOND", "Checking if any file exists: market: " + marketSecondSplashFile.exists() + " regular: " + secondSplashFile.exists());
        return marketSecondSplashFile.exists() || secondSplashFile.exists();
    }

    /**
     * On a background thread, fetches the splash config, picks this device's regular and
     * market-only entries, and downloads or clears video splashes whose versions changed. It then
     * chooses the image splash URL and duration for the current market, and downloads and writes
     * the image only when the file is missing or its stored version differs.
     */
    protected void downloadSecondSplashImageAndVideo() {
        new Thread() {
            public void run() {
                DLog.v("SECOND", "Network Requesting file...");
                final Connection connection = ConnectionFactory.getConnection(SECONDSPLASH_CONFIGSERVER_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, true);
                if (connection.successfulResponse()) {
                    DLog.v("SECOND", "Network Response received");

                    final Node secondSplashesNode = NodeFactory.nodeFromBytes(connection.data);

                    ArrayList<Node> secondSplashes = secondSplashesNode.getChildrenWithName("Item");

                    Node regularSplashToUse = new Node();
                    Node marketOnlySplashToUse = new Node();

                    String typeOfSplashToUse = isLandscapeOrientation() ? "Landscape" : "Portrait";

                    // Phones take Android entries; tablets take AndroidTablet entries whose
                    // Orientation matches the current one. Within each kind the last matching Item
                    // wins, and when none matches, the empty Node placeholders are used.
                    for (Node secondSplash : secondSplashes) {

                        if (!BaseConfig.isTABLET) {

                            if (secondSplash.getAttributeWithName("Platform").equals("Android")) {
                                //Regular Splash
                                if (!secondSplash.getBooleanAttributeWithName("MarketOnly")) {
                                    regularSplashToUse = secondSplash;
                                    //MarketOnly splash
                                } else {
                                    marketOnlySplashToUse = secondSplash;
                                }
                            }
                        } else {

                            if (secondSplash.getAttributeWithName("Platform").equals("AndroidTablet")
                                    && secondSplash.getAttributeWithName("Orientation").equals(typeOfSplashToUse)) {
                                //Regular Splash
                                if (!secondSplash.getBooleanAttributeWithName("MarketOnly")) {
                                    regularSplashToUse = secondSplash;
                                    //MarketOnly splash
                                } else {
                                    marketOnlySplashToUse = secondSplash;
                                }
                            }
                        }
                    }

                    String regularSplashImageURL = regularSplashToUse.getTextForChild("Url");
                    String marketSplashImageURL = marketOnlySplashToUse.getTextForChild("Url");

                    String regularSplashVideoURL = regularSplashToUse.getTextForChild("VideoUrl");
                    String marketOnlySplashVideoURL = marketOnlySplashToUse.getTextForChild("VideoUrl");

                    String regularSplashVersionToCheck = regularSplashToUse.getAttributeWithName("Version");
                    String marketSplashVersionToCheck = marketOnlySplashToUse.getAttributeWithName("Version");

                    // Without a market-only video, the regular video and its version stand in for
                    // it, so users in market still get a video.
                    if (!TextUtils.isEmpty(regularSplashVideoURL) && TextUtils.isEmpty(marketOnlySplashVideoURL)) {
                        marketOnlySplashVideoURL = regularSplashVideoURL;
                        marketSplashVersionToCheck = regularSplashVersionToCheck;
                    }
                    // If the video splash version on server is different from current video splash version,
                    // download the next video splash. Both regular video and market only video are checked.
                    videoSplashHelper.setVideoSplashVersion(regularSplashVersionToCheck);
                    videoSplashHelper.setVideoMarketOnlySplashVersion(marketSplashVersionToCheck);

                    boolean newRegularVideoSplashAvailable = !videoSplashHelper.getVideoSplashVersion().equals(videoSplashHelper.getCurrentVideoSplashVersion());
                    // A changed version with no video URL clears the stored video instead of
                    // downloading one.
                    if (newRegularVideoSplashAvailable) {
                        // Download new video splash
                        if (!regularSplashVideoURL.isEmpty()) {
                            DLog.v("Video Splash", "Downloading new Video Splash");
                            videoSplashHelper.downloadVideoSplash(regularSplashVideoURL, false);
                        } else {
                            // remove current video splash
                            videoSplashHelper.clearVideoSplashCache();
                        }
                    }

                    boolean newMarketVideoSplashAvailable = !videoSplashHelper.getVideoMarketOnlySplashVersion().equals(videoSplashHelper.getCurrentMarketOnlyVideoSplashVersion());
                    if (newMarketVideoSplashAvailable) {
                        // Download new market only video splash
                        if (!marketOnlySplashVideoURL.isEmpty()) {
                            DLog.v("Video Splash", "Downloading new Market Only Video Splash");
                            videoSplashHelper.downloadVideoSplash(marketOnlySplashVideoURL, true);
                        } else {
                            // remove current market only video splash
                            videoSplashHelper.clearMarketOnlyVideoSplashCache();
                        }
                    }


                    String versionToCheck;

                    boolean inMarket = inMarket();
                    DLog.v("SECOND", "Deciding on Splash now. In Market as of right now: " + inMarket);
                    // The market-only image is used only when in market and its URL is non-empty.
                    // Duration is in seconds with a default of 4, so Duration="6" gives 6000 ms
                    // and a missing attribute gives 4000 ms.
                    if (inMarket && marketSplashImageURL.length() > 0) {
                        SECONDSPLASH_URL = marketSplashImageURL;
                        SECONDSPLASH_DURATION = marketOnlySplashToUse.getIntAttributeWithName("Duration", 4) * 1000;
                        versionToCheck = marketOnlySplashToUse.getAttributeWithName("Version");
                        usingMarketSplash = true;
                    } else {
                        DLog.v("SECOND", "Didnt find sponsor url : " + marketSplashImageURL);
                        SECONDSPLASH_URL = regularSplashImageURL;
                        SECONDSPLASH_DURATION = regularSplashToUse.getIntAttributeWithName("Duration", 4) * 1000;
                        versionToCheck = regularSplashToUse.getAttributeWithName("Version");
                        usingMarketSplash = false;
                    }
                    // The path is chosen only if showSecondSplash has not already fixed it.
                    if (secondsplashFile == null) {
                        DLog.v("SECOND", "Determining file path in downloadSecondSplash()");
                        String localImageLocation = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
                        if (usingMarketSplash) {
                            secondsplashFile = new File(localImageLocation, "market_splash.jpg");
                        } else {
                            secondsplashFile = new File(localImageLocation, "splash.jpg");
                        }
                        DLog.v("SECOND", "Set splash file path (in downlaod method) to: " + secondsplashFile.getPath());
                    }

                    // If the splash file doesn't exist or needs an updated version, download the second splash image
                    if (!secondsplashFile.exists() || !versionToCheck.equals(getCurrentSplashVersion())) {
                        // If supplied second splash url is not empty
                        if (!TextUtils.isEmpty(SECONDSPLASH_URL)) {
                            // The version is copied to an effectively final local so the image
                            // callback can capture it.
                            String finalVersionToCheck = versionToCheck;
                            ImageCache.retreiveImage(mainHandler, SECONDSPLASH_URL, new ImageCache.ImageCacheListener() {
                                @Override
                                public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
                                    secondsplashImage = bitmap;

                                    writeSecondSplash(secondsplashImage, finalVersionToCheck);
                                }
                            }, null);
                        } else {
                            // No second splash url is configured, but a stored splash file exists
                            // with a different version than the cached one: delete the stored splash images
                            if (!versionToCheck.equals(getCurrentSplashVersion()) && secondsplashFile.exists()) {
                                String localImageLocation = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
                                File previousMarketSplash = new File(localImageLocation, "market_splash.jpg");
                                if (previousMarketSplash.exists()) {
                                    previousMarketSplash.delete();
                                }
                                File previousRegularSplash = new File(localImageLocation, "splash.jpg");
                                if (previousRegularSplash.exists()) {
                                    previousRegularSplash.delete();
                                }
                            }
                        }
                    }


                } else {
                    Log.d("SECOND", "Data from config url was not valid");
                }
            }
        }.start();
    } 

	/**
	 * Method to store the second splash Bitmap in secondsplashFile
	 * 
	 * @param bitmap the Bitmap retrieved from the server
	 * @param file the splash version to record once the file is written
	 */
	protected void writeSecondSplash(Bitmap bitmap, String file)
	{
		try
		{
			ByteArrayOutputStream bitmapByteArrayOutputStream = new ByteArrayOutputStream();
			if (bitmap != null)
			{
				// The bitmap is compressed at quality 100 into memory first. The file is written
				// and the version recorded only when compression succeeds, so a failure keeps the
				// old version and the next download tries again.
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArrayOutputStream))
				{
					FileOutputStream fos = new FileOutputStream(secondsplashFile);
					fos.write(bitmapByteArrayOutputStream.toByteArray());
					fos.close();

					// remember the version that was stored
					setCurrentSplashVersion(file);
				}
			}
			else // no bitmap: delete the stored file
			{
				secondsplashFile.delete();
			}
		}
		catch (Exception e)
		{
			// On any exception the stored version stays unchanged, so the version check repeats
			// the download next time.
			e.printStackTrace();
			Log.d("SECOND", "FILE NOT FOUND");
		}
	}

	/**
	 * Method that attempts to pull the second splash from the file if it exists
	 * 
	 * @param file the local file holding the second splash
	 */
	protected void loadSplashFromFile(File file)
	{	
		try
		{
			// A missing file hides the first splash instead; BitmapFactory returns null for data
			// it cannot decode, which leaves the view empty.
			FileInputStream fileInputStream = new FileInputStream(file);
			//file exist
			if (file != null)
			{
				DLog.v("SECOND", "Retriveing splash from local file path: "+file.getPath());
			}
			secondsplashView.setImageBitmap(BitmapFactory.decodeStream(fileInputStream));
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Log.d("SECOND", "Couldn't decode the bitmap");
			splashView.setVisibility(View.GONE);
		} 
	}


	/**
	 * Method to show the second splash screen while the first splash screen fades out
	 */
	protected void animateSecondSplash()
	{
		// The first splash fades while the second is made visible underneath; hiding the first
		// splash keeps touches blocked unless no second splash exists.
		this.hideSplash(splashView, true, false);
		Log.d("SECOND", "Set secondsplashView to visible");
		secondsplashView.setVisibility(View.VISIBLE);
	}

	protected void onSplashGone()
	{
		// Fades any splash still visible, then applies the video splash files that
		// videoSplashHelper has flagged as new.
		this.hideSplashScreens(true);

		// Callback for when splash gets torn down, this is a nice place to check for any pending splashes. 
		this.isShowingSplash = false;

		if(videoSplashHelper.newVideoSplashAvailable)
		{
			videoSplashHelper.updateFile(false);
		}
		if(videoSplashHelper.newVideoMarketOnlySplashAvailable)
		{
			videoSplashHelper.updateFile(true);
		}
	}

	/**
	 * This function will hide all splash screens that are currently shown: the splashView ImageView, but also
	 * the second splash ImageView
	 */
	protected void hideSplashScreens(boolean animate){
		if(splashView.getVisibility() == View.VISIBLE){
			this.hideSplash(splashView, animate, false);
		}

		if(secondsplashView != null){
			if(secondsplashView.getVisibility() == View.VISIBLE){
				this.hideSplash(secondsplashView, animate, true);
			}
		}
	}


	/**
	 * Fades a splash screen to complete transparency
	 * @param view the splash view to hide
	 * @param animate whether to fade out or hide at once
	 * @param isSecondSplashScreen whether the view is the second splash screen
	 */
	private void hideSplash(final ImageView view, boolean animate, final boolean isSecondSplashScreen){
		// The listener is attached right after startAnimation and still fires, because the
		// animation ends on a later frame.
		if(animate)
		{
			final Animation animation = AnimationUtils.loadAnimation(YinzMenuActivity.this, YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT);
			animation.setFillAfter(true);
			view.startAnimation(animation);


			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);


					// The bitmap reference is dropped and System.gc() is asked to reclaim the
					// splash image memory.
					view.setImageBitmap(null);
					view.clearAnimation();
					System.gc();


					// Touches come back only when the second splash is hidden, or when no second
					// splash exists.
					if(isSecondSplashScreen || secondSplashDoesNotExist){
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				}
				public void onAnimationRepeat(Animation animation) {
				}
				public void onAnimationStart(Animation animation) { }
			});
		} else {
			view.setVisibility(View.GONE);

			view.setImageBitmap(null);
			System.gc();
			if(isSecondSplashScreen || secondSplashDoesNotExist){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
	}

	/**
	 * Method to check shared preferences to get current version of the splash screen
	 * @return the stored splash version, or an empty string
	 */
	protected String getCurrentSplashVersion()
	{
		SharedPreferences preferences = super.getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE);
		return preferences.getString("SplashVersion", "");
	}

	/**
	 * Method to store the splash version in Shared Preferences
	 * @param SPLASH_VERSION version string from server
	 */
	protected void setCurrentSplashVersion(String SPLASH_VERSION)
	{
		SharedPreferences preferences = super.getSharedPreferences("SplashPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SplashVersion", SPLASH_VERSION);
		editor.commit();
	}
	/**
	 * Starts the frame spinner when the window focus changes, if showLoadingSpinner marked it
	 * ready earlier.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER)
		{
			if(frame_spinnerFrame == null) return;
			if(frame_spinner == null) return;
			if(frame_spinner.shouldBeAnimating() == true)
			{
				frame_spinnerFrame.setVisibility(View.VISIBLE);
				frame_spinner.startFrameAnimation();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * With the frame spinner it only marks the spinner ready and leaves the start to
	 * onWindowFocusChanged; the plain spinner is shown and started at once.
	 */
	protected void showLoadingSpinner()
	{
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER)
		{
			if(frame_spinnerFrame == null) return;
			if(frame_spinner == null) return;
			frame_spinner.setReadyForAnimation(true);
			return;
		}
		if(spinnerFrame == null) return;
		if(spinner == null) return;
		spinnerFrame.setVisibility(View.VISIBLE);
		spinner.startAnimation();
	}


	/**
	 * Unlike showLoadingSpinner, this starts the frame spinner immediately.
	 */
	public void showSpinner() {
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null)return;
			if(frame_spinner == null)return;
			frame_spinnerFrame.setVisibility(View.VISIBLE);
			frame_spinner.startFrameAnimation();
		}else{
			this.showLoadingSpinner();
		}
	}

	public void hideSpinner() {
		if(YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null)return;
			if(frame_spinner == null)return;
			frame_spinnerFrame.setVisibility(View.GONE);
			frame_spinner.stopFrameAnimation();
		}else{
			if(spinnerFrame == null) return;
			if(spinner == null) return;
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	/**
	 * The post variants run the show and hide calls on the UI thread, so background work can use
	 * them.
	 */
	public void postShowSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSpinner();
			}
		});
	}
	
	public void postHideSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideSpinner();
			}
		});
	}
	
	/**
	 * Shows one reusable progress dialog. A back press while it shows sets userDismissedGeoCheck,
	 * and the next initiateRadioService call then returns without starting radio. A
	 * BadTokenException, thrown when the activity's window is no longer valid, is printed and
	 * ignored.
	 */
	protected void showGeoFixingSpinner() {
		try{
			if(geoDialog==null){
				//only created one geoDialog here and if it is showing then it will need to be dismissed in order for the 
				//parameters to stay correct.  
				geoDialog = new ProgressDialog(this){
					@Override
					public void onBackPressed() {
						DLog.v("Calling on back pressed in geo dialog");
						if(geoDialogShowing){
							DLog.v("Found dialog showing and setting bools");
							geoDialogShowing = false;
							userDismissedGeoCheck = true;
						}
						super.onBackPressed();
					}
				};
				geoDialog.setIndeterminate(true);
				geoDialog.setMessage("Checking Location...");
				geoDialog.setCancelable(true);
			}
			// A dialog already showing is dismissed before showing again, keeping geoDialogShowing
			// in step.
			if(geoDialogShowing){
				geoDialog.dismiss();
			}
			geoDialog.show();
			geoDialogShowing = true;
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Dismissing also drops the dialog, so the next show builds a new one.
	 */
	protected void hideGeoFixingSpinner() {
		if(geoDialog!=null){
			try{
				geoDialog.dismiss();
				geoDialog=null;
				geoDialogShowing = false;
			}catch(Exception e){ e.printStackTrace(); }
		}
	}
	
	public void postShowGeoFixingSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// does not show the geo spinner
			}
		});
	}
	
	public void postHideGeoFixingSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideGeoFixingSpinner();
			}
		});
	}

	/**
	 * ProgressDialog.show builds and shows the dialog the first time as non-cancelable, and it is
	 * then made cancelable; later calls show the same dialog again.
	 */
	protected void showSubscriptionSpinner() {
		try{
			if(subscriptionDialog == null)
				subscriptionDialog = ProgressDialog.show(this, "", "Checking Subscription...", true, false);
			else
				subscriptionDialog.show();
		}catch(android.view.WindowManager.BadTokenException e){
			DLog.e("Token exception trying to show SubscriptionDialog", e);
		}
		
		if(subscriptionDialog != null)
			subscriptionDialog.setCancelable(true);
	}

	protected void hideSubscriptionSpinner() {
		if(this.subscriptionDialog != null){
			try{
				this.subscriptionDialog.dismiss();
				this.subscriptionDialog = null;
			}catch(Exception e){
				DLog.e("Token exception trying to hide SubscriptionDialog", e);
			}
		}
	}
	
	public void postShowSubscriptionSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showSubscriptionSpinner();
			}
		});
	}
	
	public void postHideSubscriptionSpinner() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideSubscriptionSpinner();
			}
		});
	}

	/**
	 * Empties the shared image cache when the system reports low memory.
	 */
	@Override
	public void onLowMemory(){
		ImageCache.clearCache();
	}

	/**
	 * One handler for all shell buttons, matched by identity. Ad close buttons hide their frames
	 * and end the full-page page view for full-page ads, and ad images open their click-through.
	 * The titlebar radio button toggles radio when a stream is current, and the titlebar, mode
	 * logo or arrow toggle the mode switcher.
	 */
	@Override
	public void onClick(View view)
	{

		if(view.equals(adButton)){
			adFrame.setVisibility(View.GONE);
		} else if(view.equals(fullPageAdButton)){
			fullPageAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if(view.equals(fullScreenAdButton)){
			fullScreenAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if (view.equals(adView)){
			handleAdClick(dynamic_ad);
		} else if(view.equals(fullPageAdView)){
			handleAdClick(fullPageAd);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		} else if (view.equals(radioTitlebarButton)){
			if(currentRadioStream != null)toggleRadio();

		} else if(view.equals(titlebar) || view.equals(titlebarImageView) || (view.equals(arrow) && hasModeSwitcher())){
			toggleModeSwitcherView();
		}

	}

	/**
	 * Subclasses override this to change or switch off ads; onCreate reads it once into adSource.
	 */
	protected AdSource defaultAdSource(){
		return AdSource.BELRAVEL;
	}

	/**
	 * Opens an ad's click-through and logs the click as a banner or full-page click depending on
	 * full_page_type. Http links open inside the app's web feature with the title, URL and
	 * analytics strings as extras, and other schemes are resolved directly. Media ads go to
	 * adMediaListener, and any other type returns before logging.
	 */
	protected void handleAdClick(final AdsData.Ad ad) {
		DLog.v("Handling Ad Click: \nad type: "+ad.type);
		switch(AdData.Type.fromString(ad.type)){

		case WEBPAGE:
			if (!TextUtils.isEmpty(ad.clickthrough_url)){

				Intent url_intent = null;

				// The prefix test also matches https links.
				if(ad.clickthrough_url.startsWith("http")){
					Uri yc_url = Uri.parse("yc://feature/WEB").buildUpon().appendQueryParameter("url", ad.clickthrough_url).build();
					url_intent = BaseApplication.urlResolver.intentForUrl(yc_url.toString(), this, URLResolver.LaunchType.DO_NOT_LAUNCH);
					if (url_intent != null){
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_TITLE, ad.title);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_URL, ad.clickthrough_url);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, AD_WEB_ANALYTICS_RES_MAJOR_STRING);
						url_intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, ad.id);
					}
				}else{ // if it's not an http link, then just resolve the URL as a link (like a yc:// or app store link, etc)
					url_intent = BaseApplication.urlResolver.intentForUrl(ad.clickthrough_url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
				}
				if (url_intent != null){
					// super.startActivity skips the titlebar color extra added by this class's
					// override.
					super.startActivity(url_intent);
				} 
			}
			break;
		case VIDEO:
		case AUDIO:
		case YOUTUBE:
			if (adMediaListener != null) adMediaListener.onMediaAdClicked(ad);	
			break;
		default:
			// other ad types are neither handled nor tracked
			return;
		}
		if (TextUtils.isEmpty(ad.full_page_type)){
			AnalyticsManager.registerBannerClickEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		} else {
			AnalyticsManager.registerFullPageAdClickEvent(this.getAnalyticsMajorString(), this.getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		}
	}
	
	/**
	 * Ads are on for any source other than NONE, and off when the source is null.
	 */
	protected boolean adsEnabled(){
		return adSource != null && adSource != AdSource.NONE;

	}
	
	/**
	 * The titlebar radio shows only on screens whose analytics major string is in radioScreens.
	 */
	protected boolean childScreenTitlebarRadioEnabled(){
		return radioScreens.contains(this.getAnalyticsMajorString());
	}
		
	/**
	 * Installs new radio data. With no stations the titlebar button is removed and the listener
	 * list emptied, while radioData keeps its old value. Otherwise the first stream becomes
	 * current, the button shows when any stream is marked for home or always_show_radio is set,
	 * and a start waiting on a successful radio market check resumes.
	 */
	protected void setRadioStream(RadioData stream_data){
		int station_cout =  stream_data.size();
		if (station_cout <= 0){
			radioTitlebarButton.setVisibility(View.GONE);
			titlebar.removeView(radioTitlebarButton);
			radioButtonListeners = new ArrayList<RadioButtonListener>();
			return;
		}
		radioData = stream_data;
		
		currentRadioStream = stream_data.get(0);
		
		if (has_titlebar_radio){ 
			if (radioTitlebarLabel != null){
				radioTitlebarLabel.setText(currentRadioStream.label);
			}
			
			if (radioTitlebarButton != null){
				DLog.v("RADIO", "Setting radioTitlebarButton to "+(radioData.hasStreamShowOnHome() || always_show_radio));
				if (!radioData.hasStreamShowOnHome() && !always_show_radio){
					titlebar.removeView(radioTitlebarButton);
				} else {
					// The button is added back only when it has no parent, so it is never added to
					// the titlebar twice.
					if (radioTitlebarButton.getParent() == null)
						titlebar.addView(radioTitlebarButton);
					radioTitlebarButton.setVisibility(View.VISIBLE);
				}
			}
		}
		
		DLog.v("setRadioStream(): radio pending refresh: " + radio_launch_pending_refresh);
		if (radio_launch_pending_refresh){
			radio_launch_pending_refresh = false;
			DLog.v("Just set stream and re-initiatingRadioService()");
			YinzMenuActivity.this.initiateRadioService(radio_intent, currentRadioStream);
		}
	}
	
	protected void setRadioStreamCustom(RadioData stream_data){
		//this can be overriden by sub classes that want the button handled differently.
		setRadioStream(stream_data);
		// An out-of-market code O removes the titlebar button after the normal setup.
		if("O".equals(stream_data.getInHomeMarket())){
			titlebar.removeView(radioTitlebarButton);
		}
	}
	
	/**
	 * When Wi-Fi is off, or no WifiManager is available, offers to open Wi-Fi settings.
	 * lbs_prompt_showing stays set while the prompt is up, and either button clears it.
	 */
	public void checkWifiSettings(){
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		boolean wifiEnabled = false;
		if (wifiManager==null){
			wifiEnabled = false;
		}else{
			wifiEnabled = wifiManager.isWifiEnabled();
		}

		DLog.v("Wifi enabled? "+wifiEnabled);
		if (!wifiEnabled){
			
			lbs_prompt_showing = true;

			Popup.actionPopup(this, "Enable Wi-Fi for Location Services", 
					"Your location is required for this feature due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?", 
					new Runnable()
					{
						public void run()
						{
							lbs_prompt_showing = false;

							Intent wifi_settings_intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
							try
							{
								DLog.v("request code is: "+REQUEST_CODE_SETTINGS_WIFI);
								// REQUEST_CODE_SETTINGS_WIFI marks the return from Wi-Fi settings in
								// onActivityResult.
								startActivityForResult(wifi_settings_intent, REQUEST_CODE_SETTINGS_WIFI);
								return;
							} catch (ActivityNotFoundException e)
							{
								DLog.e("Error trying to show settings", e);
								return;
							}
						}
					}, "Settings",              
					new Runnable()
					{
						public void run()
						{
							lbs_prompt_showing = false;
							userCancelledLBSWindow = true;
						} 
					}, "Cancel");
		}
	}

    /**
     * Returns true only when the requested provider is enabled; otherwise it returns false, after
     * showing one settings prompt when allowReturn is true and none is already up. && binds
     * tighter than ||, so the test reads (NETWORK and network on) or (GPS and GPS on), and asking
     * for NETWORK with only GPS on returns false.
     */
    public boolean checkLbsSettings(final YinzLocationManager.Provider provider, boolean allowReturn) {
        final boolean netEnabled = YinzLocationManager.networkEnabled();
        final boolean gpsEnabled = YinzLocationManager.gpsEnabled();
        DLog.v("Network enabled: " + netEnabled + ", gps? " + gpsEnabled);
        //check for configured provider first and, if it's disabled and we're allowed to show the prompt, enable it
        if (provider == YinzLocationManager.Provider.NETWORK && netEnabled || provider == YinzLocationManager.Provider.GPS && gpsEnabled) {
            return true; //configured provider is enabled
        } else if (allowReturn && !lbs_prompt_showing) {
            lbs_prompt_showing = true;
            String msg = "Your location is required for this feature due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?";
            Popup.actionPopup(this, "Enable Location Services", msg,
                    new Runnable() {
                        @Override
                        public void run() {
                            lbs_prompt_showing = false;
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            try {
                                // The request code records which provider the user was sent to
                                // enable: REQUEST_CODE_SETTINGS_NETWORK or REQUEST_CODE_SETTINGS_GPS.
                                if (provider == YinzLocationManager.Provider.NETWORK)
                                    startActivityForResult(intent, REQUEST_CODE_SETTINGS_NETWORK);
                                else
                                    startActivityForResult(intent, REQUEST_CODE_SETTINGS_GPS);
                            } catch (ActivityNotFoundException ex) {
                                DLog.e("Error trying to show settings", ex);
                            }
                        }
                    },
                    "Settings",
                    new Runnable() {
                        @Override
                        public void run() {
                            lbs_prompt_showing = false;
                            userCancelledLBSWindow = true;
                        }
                    },
                    "Cancel");
        }
        return false;
    }

    public boolean userCanceledLbsDialog() {
        return userCancelledLBSWindow;
    }

    /**
     * A return from location settings only clears the prompt flag, and an onboarding result hides
     * the splashes at once; every other request code goes to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
        if (requestCode == REQUEST_CODE_SETTINGS_NETWORK || requestCode == REQUEST_CODE_SETTINGS_GPS) {
            //If returning from location services, ignore.
            DLog.v("GeoCheck|Keepsake", "onActivityResult returned blocked");
            lbs_prompt_showing = false;
        } else if (requestCode == REQUEST_CODE_ONBOARDING) {
            hideSplashScreens(false);
        }
        else {
            DLog.v("GeoCheck|Keepsake", "super onActivityResult called");
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Each options menu preparation toggles the navigation menu's visibility; returning true keeps
     * the options menu shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.menu != null)
            this.menu.toggleShowing();
        return true;
    }

    /**
     * DrawableCompat.wrap makes the icon accept a tint list on every API level; it is then tinted
     * with the titlebar_icon_tint color state list.
     */
    public static void tintMenuIcon(Context context, MenuItem item) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, com.belravel.common.android.R.color.titlebar_icon_tint);
        Drawable d = item.getIcon();
        d = DrawableCompat.wrap(d);
        DrawableCompat.setTintList(d, colorStateList);
        item.setIcon(d);
    }
    /**
     * Hooks for subclasses; onCreate reads the titlebar one to decide whether to show and populate
     * the titlebar.
     */
    protected boolean hideorshowTitlebar() {
        return true;
    }
    protected boolean hideorshowBottomNav() {
        return true;
    }
    protected boolean showTitlebarSponsorIcon() {
        return true;
    }
    /**
     * Passes this screen's titlebarColor to every screen it launches when the color is non-zero;
     * the next instance's onCreate reads it back.
     */
    @Override
    public void startActivity(Intent intent) {
        if (titlebarColor != 0) {
            intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (titlebarColor != 0) {
            intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
        }
        super.startActivity(intent, options);
    }

    /**
     * Adds an Ad Manager view of fixed size, 540x720 on tablets and 320x480 on phones, to the
     * full-page image frame and hides the image view. After layout, a posted check compares the
     * frame's inner size in dp with the ad size and hides the frame when it is too small.
     */
    private void showFullPageDFPAd(final AdsData.Config config) {

        final AdManagerAdView adManagerAdView = new AdManagerAdView(this);
        // A newly built view has no ad size yet, so the device class decides it.
        if (adManagerAdView.getAdSize() == null) {
            if (BaseConfig.isTABLET) {
                adManagerAdView.setAdSizes(new AdSize(540,720));
            } else {
                adManagerAdView.setAdSizes(new AdSize(320,480));
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        fullPageAdImageFrame.setLayoutParams(layoutParams);
        final int adSizeHeightindp = adManagerAdView.getAdSize().getHeight();
        final int adSizeWidthindp = adManagerAdView.getAdSize().getWidth();

        if (adManagerAdView.getAdUnitId() == null) {
            adManagerAdView.setAdUnitId(fullPageAd.doubleclick_id);
        }
        fullPageAdButton.setVisibility(View.VISIBLE);

        fullPageAdFrame.setVisibility(View.VISIBLE);
        fullPageAdImageFrame.setVisibility(View.VISIBLE);
        fullPageAdView.setVisibility(View.GONE);
        fullPageAdImageFrame.addView(adManagerAdView);
        fullPageAdImageFrame.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                float logicalDensity = metrics.density;
                DLog.v("ads","logicalDensity : "+logicalDensity);

                // A 1080x1440 px frame at density 3 is 360x480 dp; with 48 px of padding on each
                // side, the inner width is 360 - 32 = 328 dp.
                int heightindp = (int) Math.floor( fullPageAdImageFrame.getHeight() / logicalDensity);
                int widthindp = (int) Math.floor( fullPageAdImageFrame.getWidth() / logicalDensity);
                DLog.v("ads","padding : "+fullPageAdImageFrame.getPaddingLeft()+": "+fullPageAdImageFrame.getPaddingRight()+" : "+fullPageAdImageFrame.getPaddingTop()+" : "+fullPageAdImageFrame.getPaddingBottom());
                DLog.v("ads","paddingdp : "+fullPageAdImageFrame.getPaddingLeft()/logicalDensity+": "+fullPageAdImageFrame.getPaddingRight()/logicalDensity+" : "+fullPageAdImageFrame.getPaddingTop()/logicalDensity+" : "+fullPageAdImageFrame.getPaddingBottom()/logicalDensity);

                int layoutWidthindp = (int) (widthindp - (( fullPageAdImageFrame.getPaddingLeft()/logicalDensity) + ( fullPageAdImageFrame.getPaddingRight()/logicalDensity)));
                int layoutHeightindp = (int) (heightindp - ((fullPageAdImageFrame.getPaddingTop()/logicalDensity) + ( fullPageAdImageFrame.getPaddingBottom()/logicalDensity)));

                DLog.v("ads","Layout:  : "+layoutWidthindp+"X"+layoutHeightindp);
                // Space counts as too small only when both the height and the width fall short of
                // the ad size. With a 328x480 dp inner area and a 320x480 ad, the width fits, so
                // the ad stays.
                if(layoutHeightindp<adSizeHeightindp && (layoutWidthindp<adSizeWidthindp)) {
                    isEnoughSpaceAvailable =false;
                } else {
                    isEnoughSpaceAvailable =  true;
                }
                DLog.v("ads", "isEnoughSpaceAvailable "+isEnoughSpaceAvailable);
                if(!isEnoughSpaceAvailable) {
                    fullPageAdButton.setVisibility(View.GONE );
                    fullPageAdImageFrame.setVisibility(View.GONE );
                }
            }

        });



        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        if ((config != null) && (config.dfp != null) &&
                (config.dfp.custom_parameters != null) &&
                !config.dfp.custom_parameters.isEmpty()) {

            for (Map.Entry<String, List<String>> item : config.dfp.custom_parameters.entrySet()) {

                // replace the %YCADSLOT% keyword with the ad name; note that this works because it's expected to be the entire string
                for (int i = 0; i < item.getValue().size(); i++) {
                    if (item.getValue().get(i).equals("%YCADSLOT%")) {
                        item.getValue().set(i,"interstitial");
                    }
                }
                builder.addCustomTargeting(item.getKey(),item.getValue());
            }
        }

        AdManagerAdRequest adRequest = builder.build();
        adManagerAdView.loadAd(adRequest);
        adManagerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                DLog.v("Ads","Ad failed to load , Error code : "+adError.getMessage() );
                fullPageAdButton.setVisibility(View.GONE);
            }
        });
        //Setting button on top of all views
        fullPageAdButton.bringToFront();

    }

    /**
     * Subclasses with a mode switcher return the fragment to show; setupModeSwitcher asks for a
     * new one on each resume.
     */
    protected Fragment getModeSwitcherFragment() { /* override this */ return null; }

    protected void onLocationFixUpdate() {
    }

    /**
     * Hook called after every market check, successful or not.
     */
    @Override
    public void onMarketStatusUpdate() {
    }

    @Override
    public void onVenueStatusUpdate() {
    }

    /**
     * Hook called by onCreate right after setupViews.
     */
    protected void populateViews() {
    }

    /**
     * Opens the More menu from the bottom bar: the 3D reside menu when enabled, with the drawer
     * kept locked, otherwise the drawer from the end edge. An analytics session is started first
     * if none exists, so the menu-open event is recorded.
     */
    @Override
    public void moreTabClicked() {
        Log.d("YinzMenuActivity", "moreTabClicked() called");
        if (!AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.startSession(this, true);
        }
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.registerMenuOpened();
        }

        if(ExpandableNavigationMenu.isBottomNav() && ExpandableNavigationMenu.is3dMoreMenu()) {
            resideMenu.openMenu(1);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else if(ExpandableNavigationMenu.isBottomNav()){
             mDrawerLayout.openDrawer(Gravity.END);
        }
    }

    protected boolean isLoading(){
        return false;
    }

    protected boolean isRootActivity() {
        return false;
    }

    // -4 means no mode switcher container
    protected int getModeSwitcherContainerViewId() {
        return -4;
    }

    protected void modeSwitcherShown() {
    }

    protected void modeSwitcherHidden() {
    }

    public ViewGroup getFrame() {
        return frame;
    }

    /**
     * Runs on every resume. It refreshes the mode logo, replaces any earlier switcher fragment
     * with a new one from getModeSwitcherFragment, adds it hidden to the container and wires the
     * click handlers. titlebarImageView and arrow must already exist from populateTitlebar.
     */
    protected void setupModeSwitcher() {
        if (!hasModeSwitcher()) {
            Log.e(getClass().getName(), "Mode switching fragment will not show. Mode switcher container not set by:" + getClass().getName());
            return;
        }
        if (!TextUtils.isEmpty(ModeManager.getCurrentMode().getTitlebarLogoUrl())) {
            Picasso.get()
                    .load(ModeManager.getCurrentMode().getTitlebarLogoUrl())
                    .into(titlebarImageView);
        }
        manager = getSupportFragmentManager();
        // The switcher of an earlier resume is removed, so hidden switchers do not pile up; other
        // fragments in the container stay.
        if (modeSwitcher != null)
            manager.beginTransaction().remove(modeSwitcher).commit();
        if ((modeSwitcher = getModeSwitcherFragment()) == null) {
            Log.e("YinzMenuActivity", "Provide a mode switcher fragment by overriding getModeSwitcherFragment()");
            return;
        }
        // The fragment is added and hidden in the same transaction, so it never appears before the
        // user taps.
        FragmentTransaction frag = manager.beginTransaction().add(getModeSwitcherContainerViewId(), modeSwitcher);
        frag.hide(modeSwitcher).commit();
        titlebar.setOnClickListener(this);
        titlebarImageView.setOnClickListener(this);
        arrow.setOnClickListener(this);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(modeSwitcher);
        transaction.commit();
        this.arrow.setRotation(0);
    }

    /**
     * Taps are ignored while a slide is running; isSwitching is cleared by the delayed runnable in
     * setSwitcherVisibility.
     */
    protected void toggleModeSwitcherView() {
        if (isSwitching) {
            return;
        }
        isSwitching = true;
        Log.w("ModeManager", "CLICKED");
        shouldShowSwitcher = !shouldShowSwitcher; // change the switcher's visibility
        setSwitcherVisibility(shouldShowSwitcher, true);
    }

    /**
     * Shows or hides the switcher fragment and turns the arrow to 180 or 0 degrees. Animated
     * changes use the slide resources and clear isSwitching after the matching duration; the shown
     * hook runs after the delay and the hidden hook at once. Changes without animation commit
     * allowing state loss and finish at once.
     */
    protected void setSwitcherVisibility(boolean shouldShow, boolean animate) {
        if (animate) {
            if (shouldShow) {
                FragmentTransaction transaction = manager.beginTransaction()
                        .setCustomAnimations(RESOURCE_ID_SLIDE_DOWN_ANIM, RESOURCE_ID_SLIDE_UP_ANIM)
                        .show(modeSwitcher);
                transaction.commit();
                this.arrow.setRotation(180);
                // The duration resource is read as milliseconds, so a value of 300 runs
                // modeSwitcherShown and clears isSwitching 300 ms later.
                final int duration = getResources().getInteger(INT_SLIDE_UP_DURATION);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        modeSwitcherShown();
                        isSwitching = false;
                    }
                }, duration);
            } else {
                //Show the animated hide.
                try {
                    FragmentTransaction transaction = manager.beginTransaction()
                            .setCustomAnimations(RESOURCE_ID_SLIDE_DOWN_ANIM, RESOURCE_ID_SLIDE_UP_ANIM)
                            .hide(modeSwitcher);
                    transaction.commit();
                    this.arrow.setRotation(0);
                    modeSwitcherHidden();
                    final int duration = getResources().getInteger(INT_SLIDE_DOWN_DURATION);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSwitching = false;
                        }
                    }, duration);
                } catch (IllegalStateException e) {
                    DLog.v("Mode switcher", "Attempting to close fragment that isn't shown");
                }
            }
        } else {
            if (shouldShow) {
                FragmentTransaction transaction = manager.beginTransaction().show(modeSwitcher);

                transaction.commitAllowingStateLoss();
                this.arrow.setRotation(180);
                final int duration = getResources().getInteger(INT_SLIDE_UP_DURATION);

                modeSwitcherShown();
                isSwitching = false;
            } else {
                try {
                    FragmentTransaction transaction = manager.beginTransaction().hide(modeSwitcher);

                    transaction.commitAllowingStateLoss();
                    this.arrow.setRotation(0);
                    modeSwitcherHidden();
                    isSwitching = false;
                } catch (IllegalStateException e) {
                    DLog.v("Mode switcher", "Attempting to close fragment that isn't shown");
                }
            }
        }
    }

    /**
     * Restyles the shell for the new mode: the logo, status bar and titlebar colors and the arrow
     * tint change, and the switcher closes. Cached ads are dropped and requested again, the 3D
     * menu reloads, and the dynamic titlebar styling is applied again with the new primary color.
     */
    @Override
    public void onModeSwitched(Mode mode, String url) {
        if (hasModeSwitcher()) {
            Log.w("ModeManager", "NBAHomeActivity: onModeSwitched() called");
            if (!TextUtils.isEmpty(mode.getTitlebarLogoUrl())) {
                Picasso.get().load(mode.getTitlebarLogoUrl()).into(titlebarImageView);
            }

            changeStatusBarColor(Color.parseColor(BaseConfig.getPrimaryColor()));

            backgroundColor = Color.parseColor(BaseConfig.getPrimaryColor());
            if (titlebar != null) {
                titlebar.setBackgroundColor(Color.parseColor(BaseConfig.getPrimaryColor()));
            }
            if (arrow != null) {
                DrawableCompat.setTint(arrow.getDrawable().mutate(), Color.parseColor(BaseConfig.getArrowColor()));
            }

            shouldShowSwitcher = false;
            setSwitcherVisibility(false, true);
            AdService.clearAdsData();

            updateAd(true);
            load3dMenuItems();
            applyTitlebarStyling(backgroundColor,tintColor,dynamicTitleBarData);

        }

        // A non-empty URL opens through the URL resolver whether or not this screen has a mode
        // switcher.
        if (!TextUtils.isEmpty(url)) {
            startActivity(BaseApplication.urlResolver.intentForUrl(url, this, URLResolver.LaunchType.DO_NOT_LAUNCH));
        }
    }

    /**
     * -4 is the sentinel returned by the default getModeSwitcherContainerViewId; any other
     * container id means the screen has a switcher.
     */
    public boolean hasModeSwitcher() {
        return getModeSwitcherContainerViewId() != -4;
    }

    protected ImageView getModeSwitcherView() {
        // override this and return the view you want to use to toggle show/hide of the mode switcher
        return titlebarImageView;
    }

    /**
     * Applied in onCreate only on phone builds; subclasses return false to allow rotation.
     */
    public boolean getLockToPortrait() {
        return true;
    }

    private boolean hasRadioStream() {
        return radioData != null && radioData.size() > 0;
    }

    /**
     * The sign-on gate hooks show the container, ask an RxLoadingFragment to load again, or remove
     * the fragment and hide the container.
     */
    @Override public void openGate() {
        if (this.ssoFragmentContainer!=null) {
            ssoFragmentContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void retryGate() {
        if (ssoFragment != null && ssoFragment instanceof RxLoadingFragment) {
            ((RxLoadingFragment) ssoFragment).loadData();
        }
    }
    /**
     * Closing needs both the container and a fragment; with no fragment the container stays as it
     * is.
     */
    @Override public void closeGate() {
        if (ssoFragmentContainer!=null&&ssoFragment!=null) {
            getSupportFragmentManager().beginTransaction().remove(ssoFragment).commit();
            ssoFragment = null;
            ssoFragmentContainer.removeAllViews();
            ssoFragmentContainer.setVisibility(View.GONE);
        }
    }

    private void cancelGeoFenceMonitor() {

    }

    private void registerGeoFenceMonitor() {

    }

    /**
     * Null means updateAd keeps the custom targeting from the ads response.
     */
    @Override
    public Map<String, String> getDFPOverrideParameters() {
        return null;
    }

    public interface InlineAdListener {
        void onInlineAdsReceived(AdsData.InlineAds inlineAds);
    }

    /**
     * Does nothing in this class; adSource is set only from defaultAdSource() in onCreate.
     */
    @Override
    public void setAdSource(AdSource s) {/* override */}
}
