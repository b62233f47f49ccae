/*
 * Sets up the app's process-wide configuration by writing static fields on many library and
 * feature classes, in two phases. loadStaticConfig needs no Context and wires layout, view and
 * drawable resource ids plus default request parameters. loadContextConfig then reads string and
 * boolean resources, builds the data caches, loads the XML configs through ConfigLoader and copies
 * their values into static flags before the features that read those flags are set up. The order
 * of its steps matters: configFromXml and configLiveFeature read configs that loadAppConfigs
 * registers, and configNavigationMenu and configYinzMenuActivity(Context) read flags that
 * configFromXml sets. RxBus handlers keep the navigation menu current: each reload runs off the
 * caller's thread, sends language and segmentation token headers, stores the fetched menu in
 * SharedPreferences and posts NetworkMenuLoadComplete.
 */
package com.belravel.nba.mobile.util.config;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.bus.events.PermissionAskedEvent;
import com.belravel.common.android.bus.events.PermissionGrantedEvent;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.GeoFencedVenueRxActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.StatGroupHeaderCell;
import com.belravel.common.android.ui.StatGroupStatCell;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.ui.picker.SectionPickerNumberAdapter;
import com.belravel.common.android.ui.picker.SectionPickerTypeAdapter;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.LoyaltyManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.rewards.Row27Manager;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.survey.SurveyManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.sobek.agent.android.SobekAgent1Builder;
import com.belravel.sobek.agent.android.SobekAgentUserCallbacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every field and method of this class is static, so all state it holds is shared by the whole
 * process and lasts until the process ends.
 */
@SuppressWarnings("unchecked")
public class Config extends BaseConfig {

    /**
     * Passed to OkConnectionFactory.init in loadContextConfig. It is private and only assigned
     * where it is declared, so that call always receives false.
     */
    private static boolean OKHTTP_OFFLINE_CACHE_ENABLED = false;

    /**
     * Used both as the SharedPreferences file name and as the boolean key inside that file. A
     * stored false stops initializeLocationState from showing the location dialog again; the
     * PermissionAskedEvent handler in loadContextConfig writes that false.
     */
    public static final String ASK_LOCATION_PERMISSION = "Ask Location Permission";
    /**
     * Same file-and-key pattern as the location flag. requestMicrophonePermissions checks it, and
     * the PermissionAskedEvent handler clears it when a RECORD_AUDIO request is announced.
     */
    public static final String ASK_MICROPHONE_PERMISSION = "Ask Microphone Permission";

    /**
     * Name of the preferences file behind the persistent key/value store that initSobekTracking
     * gives the tracking agent through its callbacks.
     */
    private static final String SOBEK_PREFS_FILE = "Sobek Agent Prefs File";

    // -- CONDITIONAL XML --
    public static boolean VZW_SHOW_TERMS = false;

    // -- TEAM APP CONFIG SPECIFIC --

    // -- APP CONFIG URLS

    public static  String APP_CONFIG_URL	    =	null;
    /**
     * Both config directories stay null until loadAppConfigs reads them from resources, and they
     * are used there as the roots of the team and league ConfigLoader batches.
     */
    public static  String LEAGUE_CONFIG_URL	    =	null;

    /**
     * Copy of the user's article text size, written by configUserApplicationSettings. The initial
     * 16 matches the fallback that method uses when the preference was never saved.
     */
    public static  int ARTICLE_TEXT_SIZE        =   16;

    /**
     * Text of the MenuConfig child of the main config, read in configFromXml. A non-empty value
     * turns on YinzMenuActivity.NETWORK_MENU_CONFIG, and that flag gates the first network menu
     * load in configNavigationMenu.
     */
    public static String MENU_CONFIG_URL        =   null;

    /**
     * Set from the sign-on server string resource in loadContextConfig, next to the media and
     * jersey base URLs.
     */
    public static String SIGN_ON_URL            =   null;

    public static String MEDIA_URL              =   null;

    public static String BASE_CONFIG_URL        =   null;

    public static String BASE_CARDS_URL         =   null;

    public static String JERSEY_URL             =   null;

    /**
     * App identifier read from the app_id resource in loadContextConfig. The league checks,
     * expand-menu mode, menu XML version and the tracking agent's application identifier all read
     * it, so any call that reads it directly throws NullPointerException while it is still null.
     */
    public static String APP_ID                 =   null;

    /**
     * Returned by getPromotionsUrl. It is null until loadContextConfig reads the promotions server
     * string resource.
     */
    public static String PROMOTIONS_URL = null;

    /**
     * Assigned only when the main config has a GeofencedPushEnabled child. Without that child it
     * keeps false.
     */
    public static boolean GEOFENCED_APP_EVENTS_ENABLED = false;

    /**
     * Assigned only when the main config has a ShowTimeZone child; otherwise false.
     */
    public static boolean SHOW_TIMEZONE = false;

    /**
     * Assigned only when the main config has a GamedayOnly child; otherwise false.
     */
    public static boolean GAMEDAY_ONLY = false;

    /**
     * Starts as true, unlike its neighbours, so version checks stay on unless the config has a
     * VersionCheckEnabled child that reads false. isVersionCheckEnabled exposes it.
     */
    public static boolean VERSION_CHECK_ENABLED = true;

    /**
     * Assigned only when the main config has a ShowAppRateDialog child; otherwise false.
     */
    public static boolean SHOW_APP_RATE_DIALOG = false;

    /**
     * Not read from XML. configFromXml sets it to the result of isAFLApp, so it depends on APP_ID
     * and on any league override that is active when configFromXml runs.
     */
    public static boolean RATE_APP_PROMPT_ENABLED = false;

    /**
     * Gates configNotificationSettings in loadContextConfig. configFromXml sets it only when the
     * NotificationsEnabled child is true and BaseConfig.isBB10 is false, so it is false on that
     * platform whatever the XML says.
     */
    public static boolean NOTIFICATIONS_ENABLED = false;

    /**
     * Read from the TicketmasterEnabled child on every configFromXml run, with no presence check.
     * TicketmasterManager.initialize in loadContextConfig is called whether or not this flag is
     * set.
     */
    public static boolean TICKETMASTER_ENABLED = false;

    /**
     * Taken from the Compliant attribute of the TrustE node. When it is true, the settings screen
     * also receives the image URL and link from the same node.
     */
    public static boolean TRUSTE_COMPLIANT = false;

    public static boolean USE_TITLE_BAR_LOGO = true;

    public static boolean USE_LIVE_ASSET_MEDIA_CARDS = false;

    /**
     * Assigned only when a UseMetric child exists, so it selects metric rather than imperial units
     * only if the config asks for them.
     */
    public static boolean USE_METRIC = false;

    /**
     * Read from the UseSponsor attribute of the LiveVideo node, and only when that node exists.
     */
    public static boolean LIVE_VIDEO_OVERLAY_USE_SPONSOR = false;

    /**
     * Boxed Booleans that start non-null. Unboxing them throws NullPointerException if something
     * stores null in them.
     */
    public static Boolean USE_HERO_PLAYER = false;

    public static Boolean USE_CARDS_MEDIA_OPTIONS = false;

    public static boolean USE_REDESIGN_FEATURE_PAGES = false;

    public static boolean USE_REDESIGN_CALENDAR = false;

    private static final String TAG = "Config";

    /**
     * Assigned only when the main config has a HideRadioButtonForOutOfMarket child; otherwise
     * false.
     */
    public static boolean HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = false;

    /**
     * Three states: null lets isCardsStyleApp fall back to the league checks, and a non-null value
     * decides the answer outright.
     */
    public static Boolean cardsHomeActivity = null;

    /**
     * Guard for loadAppConfigs. It is set before the batches are built, so a later
     * loadContextConfig call skips the config load even if the first load threw part way.
     */
    public static boolean loadedConfigs = false;

    /**
     * True once configNavigationMenu has started a network menu load. The SSO-config and
     * reload-request handlers clear it so that the next load is not skipped.
     */
    public static boolean updatedMenu = false;

    /**
     * Latched by initializeLocationState the first time it sees location permission granted. After
     * that every call returns null at once, without reading the cache or posting events.
     */
    public static boolean initializedLocation = false;

    /**
     * Shared data caches, null until loadContextConfig creates them and replaced by new instances
     * if that method runs again.
     */
    public static GameStatsCache gameStatsCache;

    public static TeamDataCache teamDataCache;

    public static PlayoffsDataCache playoffsDataCache;

    public static DraftDataCache draftDataCache;

    /**
     * Application context kept by loadContextConfig. The bus handlers registered in
     * configNavigationMenu use it rather than the context they were set up with.
     */
    private static Context appContext;

    /**
     * Holds the most recent UserSSOConfigLoadedEvent registration made by loadContextConfig.
     */
    private static Subscription subscription;

    /**
     * Set while loadConfigSync waits for an advertising id. The handler unsubscribes and nulls it
     * after the first AdvertisingIdAvailableEvent it receives.
     */
    private static Subscription advertisingIdSubscription;

    /**
     * This and the next subscription fields are checked for null in configNavigationMenu before
     * registering. Nothing in this class sets them back to null, so each handler is registered
     * once per process however often the menu is configured.
     */
    private static Subscription forceNavMenuRefreshSub;

    private static Subscription inPreviewEventSubs;

    private static Subscription userSSOEventSubs;

    /**
     * Unlike the other handlers, this one listens on the named MODE_UPDATE_BUS instance instead of
     * the default bus.
     */
    private static Subscription networkMenuReloadSub;

    /**
     * Context-free first phase. The three version numbers are written before
     * BaseConfig.loadStaticConfig runs, so the base class already sees this app's values if it
     * reads them. configCommon then wires resource ids and the context-free request parameters.
     */
    public static void loadStaticConfig() {
        RESOURCE_VERSION = 2;
        MARKET_CHECK_VERSION = 1;
        VENUE_CHECK_VERSION = 1;
        BaseConfig.loadStaticConfig();
        configCommon();
    }

    /**
     * Second phase. It resolves URLs and colours from resources, builds the caches, loads and
     * applies the XML configs, starts managers, configures menus, UI, ads and fonts, and registers
     * bus handlers last. Steps that read config flags come after configFromXml, because
     * NOTIFICATIONS_ENABLED, CHROMECAST_ENABLED, RADIO_ANIM_PULSE and the tracking and third-party
     * flags would otherwise still hold their defaults.
     */
    public static void loadContextConfig(Context context){

        // Stored first, so menu reload handlers registered later can always reach a context.
        appContext = context;
        Resources res = context.getResources();

        // The HTTP connection layer is set up before BaseConfig.loadContextConfig and before any
        // config loading, using the network config URL resource and the offline-cache flag.
        OkConnectionFactory.init(context,res.getString(R.string.network_config_url), OKHTTP_OFFLINE_CACHE_ENABLED);

        // Team app specific configuration
        BaseConfig.loadContextConfig(context);

        // Base config have base colors such as tints, text and titlebar colors

        String base_url = res.getString(R.string.base_url);
        // configGeoLocation later falls back to getBaseUrl when no node base URL resource exists,
        // so the base URL has to be set before that call.
        BaseConfig.setBaseUrl(base_url);

        String cards_base_url = res.getString(R.string.cards_url);
        // The cards base URL is set here and again further down from the same resource.
        // loadConfigSync builds the menu URL from getCardsBaseUrl.
        setCardsBaseUrl(cards_base_url);

        String ads_base_url = res.getString(R.string.ad_server_url);
        // AdService.AD_SERVER_BASE_URL is copied from this value further down, and configAds later
        // assigns the same resource to it directly.
        BaseConfig.setAdsBaseUrl(ads_base_url);

        //set the team colors in the BaseConfig singleton
        String primaryColor = "#" + Integer.toHexString(res.getColor(com.alletec.storyteller.R.color.team_primary));
        // Colours are written as "#" plus Integer.toHexString of the ARGB int. An opaque colour
        // such as 0xFF336699 becomes "#ff336699", eight digits including alpha. A colour whose
        // leading hex digits are zero, for example a fully transparent one, gives fewer digits.
        BaseConfig.setPrimaryColor(primaryColor);

        String secondaryColor = "#" + Integer.toHexString(res.getColor(com.alletec.storyteller.R.color.team_secondary));
        BaseConfig.setSecondaryColor(secondaryColor);

        String alternateColor = "#" + Integer.toHexString(res.getColor(R.color.mode_switch_icon_tint));
        // The alternate colour and the arrow colour both come from the mode switch icon tint
        // resource, so they are always equal.
        BaseConfig.setAlternateColor(alternateColor);

        BaseConfig.setArrowColor("#" + Integer.toHexString(res.getColor(R.color.mode_switch_icon_tint)));
        Log.w("Mode", "Primary color: " + primaryColor + " Sec color: " + secondaryColor + " Alt color: " + alternateColor);
        SIGN_ON_URL = res.getString(R.string.signon_server_url);
        MEDIA_URL = res.getString(R.string.media_base_url);

        JERSEY_URL = res.getString(R.string.jersey_base_url);

        // isTABLET comes from a boolean resource, and isTabletApp mirrors it. configFromXml
        // appends the form factor to the splash URL based on this value, so it must be set before
        // configFromXml runs.
        isTABLET = res.getBoolean(R.bool.tablet_layout);
        isTabletApp = isTABLET;

        // Copied from BaseConfig so the ad service uses the ad server URL set just above.
        AdService.AD_SERVER_BASE_URL = BaseConfig.getAdsBaseUrl();

        // Chained assignment: the one app_id string becomes both BaseConfig.CURRENT_URL_ID and
        // APP_ID.
        BaseConfig.CURRENT_URL_ID = Config.APP_ID = res.getString(R.string.app_id);

        setCardsBaseUrl(res.getString(R.string.cards_url));

        PROMOTIONS_URL = res.getString(R.string.promotions_server_url);

        BASE_CONFIG_URL = res.getString(R.string.config_base_url);

        // Each cache constructor receives the context cast to Application. Passing an Activity or
        // any other kind of Context to loadContextConfig therefore throws ClassCastException here.
        gameStatsCache = new GameStatsCache((Application) context);

        teamDataCache = new TeamDataCache((Application)context);

        playoffsDataCache = new PlayoffsDataCache((Application) context);

        draftDataCache = new DraftDataCache((Application) context);

        // Carrier data has to be ready before configConnectionFactoryContext copies the MNC, MCC
        // and carrier name into the default request parameters.
        CarrierData.init(context);

        // Registers and preloads the config batches. configFromXml and configLiveFeature retrieve
        // configs from ConfigLoader, so this call must come before them.
        loadAppConfigs(context);

        // Builds the location check URL from the base URL set above, or from a dedicated resource
        // if one exists, then initialises the location managers.
        configGeoLocation(context);

        // Copies the main XML config into static flags. Everything below that reads
        // MENU_CONFIG_URL, notification, radio, Chromecast, tracking, Row27 or Adobe flags depends
        // on this having run.
        configFromXml(context);

        // The default request parameters include DISPLAY_WIDTH and DISPLAY_HEIGHT as they stand at
        // this point, along with carrier values and the package version.
        configConnectionFactoryContext(context);

        // When user SSO configuration finishes loading, updatedMenu is cleared, so
        // configNavigationMenu starts a new network menu load instead of skipping it.
        subscription = RxBus.getInstance().register(UserSSOConfigLoadedEvent.class, new Action1<UserSSOConfigLoadedEvent>() {
            @Override
            public void call(UserSSOConfigLoadedEvent userSSOConfigLoadedEvent) {
                updatedMenu = false;
                DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request twice"+ updatedMenu);
                configNavigationMenu(context);
            }
        });

        // The account manager is set up before configNavigationMenu, because menu loads ask
        // BelravelAccountManager for a segmentation token.
        BelravelAccountManager.initializeBelraVelAccount(context);

        // Each optional manager starts only when its base URL resource is non-empty. The survey
        // manager is keyed on the media base URL rather than on a URL of its own.
        if (TextUtils.isEmpty(context.getString(R.string.loyalty_base_url)) == false) {
            LoyaltyManager.initialize(context, context.getString(R.string.loyalty_base_url));
        }

        if (TextUtils.isEmpty(context.getString(R.string.media_base_url)) == false) {
            SurveyManager.initialize(context, context.getString(R.string.media_base_url));
        }

        if (TextUtils.isEmpty(context.getString(R.string.jersey_base_url)) == false) {
            PersonalizedJerseyManager.initialize(context, context.getString(R.string.jersey_base_url));
        }

        // Starts the advertising id lookup. loadConfigSync checks AnalyticsManager.advertisingId
        // and, while it is null, defers the menu fetch until AdvertisingIdAvailableEvent arrives.
        configAnalytics(context);

        DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request once"+ updatedMenu);
        // First menu configuration: it sets menu resources, starts a network load when enabled and
        // not yet started, and registers the reload handlers once.
        configNavigationMenu(context);

        // Reads the live_config XML into static fields of the highlight and camera screens.
        configLiveFeature(context);
        optimizeForDeviceMemory(context);
        configTitlebarContext(context);
        // The context variant runs after configFromXml because it picks layouts from
        // CHROMECAST_ENABLED and RADIO_ANIM_PULSE.
        configYinzMenuActivity(context);
        LogoFactory.init(context);
        MediaIconFactory.init(context);
        configStatsGroups(context);
        configAds(context);
        // Applies the saved auto-refresh period, play-by-play setting and article text size from
        // the application settings preferences.
        configUserApplicationSettings(context);

        // Loads the font typefaces from assets. A missing asset throws here and ends the rest of
        // this method.
        configFonts(context.getAssets());
        configCalendar(context);
        // NOTIFICATIONS_ENABLED was set by configFromXml, so this check reflects both the XML flag
        // and the platform test.
        if (NOTIFICATIONS_ENABLED){
            configNotificationSettings(context);
        }
        // Called whatever TICKETMASTER_ENABLED holds.
        TicketmasterManager.initialize(context);

        // Any exception from the tracking agent setup is printed and swallowed, so the remaining
        // startup steps still run.
        try {
            initSobekTracking(context);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Third-party services read enable flags that configFromXml set from the Row27 and
        // AdobeAnalytics nodes.
        configureThirdParties(context);

        // Reset all ourselves once we get an event indicating user ssos has been configured
        subscription = RxBus.getInstance().register(UserSSOConfigLoadedEvent.class, new Action1<UserSSOConfigLoadedEvent>() {
            @Override
            public void call(UserSSOConfigLoadedEvent userSSOConfigLoadedEvent) {
                updatedMenu = false;
                DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request twice"+ updatedMenu);
                configNavigationMenu(context);
            }
        });

        // Whenever a permission request is announced on the bus, the matching ask flag is written
        // false, so initializeLocationState and requestMicrophonePermissions do not prompt for
        // that permission again. Fine and background location share one flag, and other permission
        // types are ignored.
        RxBus.getInstance().register(PermissionAskedEvent.class, new Action1<PermissionAskedEvent>() {
            @Override
            public void call(PermissionAskedEvent permissionAskedEvent) {

                // Switch on a String compares with equals. A null permissionType would throw
                // NullPointerException inside the handler.
                switch (permissionAskedEvent.permissionType){

                    case android.Manifest.permission.ACCESS_FINE_LOCATION:
                    case android.Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                        // apply writes to disk asynchronously but updates the in-memory
                        // preferences at once, so a getBoolean in the same process sees false
                        // straight away.
                        final SharedPreferences locationPrefs = context.getSharedPreferences(ASK_LOCATION_PERMISSION, Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = locationPrefs.edit();
                        editor.putBoolean(ASK_LOCATION_PERMISSION, false);
                        editor.apply();
                        break;
                    case android.Manifest.permission.RECORD_AUDIO:
                        final SharedPreferences audioPrefs = context.getSharedPreferences(ASK_MICROPHONE_PERMISSION, Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor1 = audioPrefs.edit();
                        editor1.putBoolean(ASK_MICROPHONE_PERMISSION, false);
                        editor1.apply();
                        break;
                    default:
                        break;

                }

            }
        });



    }


    /**
     * Calendar version and selected-day resources. The week layout is set separately in
     * configCommon.
     */
    public static void configCalendar(Context context){
        CalendarView.CAL_VERSION = 1;
        CalendarView.RESOURCE_ID_SELECTED_VIEW = R.id.calendar_day_selected;
        CalendarView.RESOURCE_SELECTED_BG = R.drawable.cal_cell_sel_mob;
    }

    /**
     * Picks list and image limits by memory tier using BaseConfig.memoryGreaterThan with
     * thresholds 128000, 64000 and 32000, in the units that method uses. Example: a device above
     * 64000 but not above 128000 gets 16 thumbs per page, 40 media items, 25 home items and 4
     * headline photos, and keeps the 1281 and 800 image limits. Only devices not above 64000 drop
     * both limits to 300.
     */
    private static void optimizeForDeviceMemory(Context context){

        DLog.v("Configuring memory settings in Config: max found: "+BaseConfig.maxMemory());
        BitmapUtils.memoryCheck();

        // Starting maximum dimensions for full images and thumbnails. Only the lowest branch
        // reduces them.
        int image_max_dimension = 1281;
        int thumb_max_dimension = 800;

        //default
        PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
        // These defaults stay in effect only when no tier condition below matches, which means
        // devices not above 32000.
        MediaActivity.MAX_MEDIA_ITEM_COUNT = 30;
        HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
        HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
        HeadlinePhotoData.MAX_COUNT = 5;

        // 128m
        if (BaseConfig.memoryGreaterThan(128000)) {
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
            MediaActivity.MAX_MEDIA_ITEM_COUNT = 50;
            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
            HeadlinePhotoData.MAX_COUNT = 5;
        }
        else if (BaseConfig.memoryGreaterThan(64000)){
            PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
            MediaActivity.MAX_MEDIA_ITEM_COUNT = 40;
            HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
            HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
            HeadlinePhotoData.MAX_COUNT = 4;
        }
        //64m or less
        else {
            // Between 32000 and 64000 the list limits are lowered. At 32000 or less the defaults
            // above stay. In both cases the image and thumbnail sizes drop to 300 after this
            // check.
            if (BaseConfig.memoryGreaterThan(32000)){
                PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
                MediaActivity.MAX_MEDIA_ITEM_COUNT = 20;
                HomeActivity.MAX_MEDIA_ITEM_COUNT = 15;
                HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
                HeadlinePhotoData.MAX_COUNT = 3;
            }
            //*** THIS IS WHERE WE NEED TO KNOW IF WE ARE A PHONE OR TABLET
            image_max_dimension = 300;
            thumb_max_dimension = 300;
        }
        // The chosen sizes go to the image and thumbnail caches as their maximum dimensions.
        ImageCache.setMaxImageSize(image_max_dimension);
        ThumbnailCache.setMaxImageSize(thumb_max_dimension);
    }

    /**
     * Builds the ordered batches for ConfigLoader (team, then an optional custom batch from a
     * string-array resource, then league) and preloads them. loadedConfigs makes it run at most
     * once per process.
     */
    private static void loadAppConfigs(Context context) {

        if (loadedConfigs) {
            // configs are loaded only once
            return;
        }
        loadedConfigs = true;

        Resources res = context.getResources();

        APP_CONFIG_URL =  res.getString(R.string.team_config_directory);
        LEAGUE_CONFIG_URL = res.getString(R.string.league_config_directory);

        // Preview mode is set up before the configs load. fetchNavMenu later appends "/preview" to
        // the menu URL when HiddenSettingsActivity.isInPreviewMode is set.
        HiddenSettingsActivity.initPreviewMode(context);

        // With merged configs on, the team batch lists only the merged config name instead of the
        // individual team config names.
        ConfigLoader.USE_MERGED_CONFIG = context.getResources().getBoolean(R.bool.use_merged_config);
        if (ConfigLoader.USE_MERGED_CONFIG) {
            Log.d(TAG, "Using merge_config.");
            ConfigLoader.MERGED_CONFIG_NAME = context.getString(R.string.merged_config_name);
        }

        // Batches are passed to ConfigLoader.init in the order they are added here: team, custom,
        // league.
        ArrayList<ConfigLoader.Batch> allBatches = new ArrayList<>();

        ConfigLoader.Batch teamConfigBatch;
        if (ConfigLoader.USE_MERGED_CONFIG) {
            ArrayList<String> teamConfigNames = new ArrayList<>(Arrays.asList(ConfigLoader.MERGED_CONFIG_NAME));
            teamConfigBatch = new ConfigLoader.Batch(APP_CONFIG_URL, teamConfigNames);
        } else {
            // Individual team config names. configFromXml retrieves "config" and configLiveFeature
            // retrieves "live_config" by these names.
            ArrayList<String> teamConfigNames = new ArrayList<>(Arrays.asList(
                    "audio_config",// config for Server driven play by play
                    "draft_config",// config for Draft Center feature
                    "problem_reporting_config", // config for problem reporting activity
                    "issues", // config for problem reporting activity
                    "live_config",// config for live feature
                    "categories", // config for The Roster & The Schedule
                    "sort_roster_config", // config for sorting rosters
                    "home_config", // config for Home activity
                    "google_maps_locator_config", // config for the google maps locator fragment
                    "social_config", // config for social activity
                    "ticketmaster_manager_config", // config for Ticketmaster Manager
                    "config",// main app config file
                    "onboarding")); // config for the onboarding
            teamConfigBatch = new ConfigLoader.Batch(APP_CONFIG_URL, teamConfigNames);
        }
        allBatches.add(teamConfigBatch);


        // Any exception while reading the custom array is printed and skipped, which leaves only
        // the team and league batches.
        try {
            // Add custom team app strings found in string-array resource
            String[] customTeamAppStringArray = context.getResources().getStringArray(R.array.custom_team_app_configs);
            // A null or empty array adds no custom batch.
            if (customTeamAppStringArray != null && customTeamAppStringArray.length > 0) {
                ConfigLoader.Batch customTeamAppConfigBatch = new ConfigLoader.Batch(context.getString(R.string.custom_app_config_directory), new ArrayList<>(Arrays.asList(customTeamAppStringArray)));
                allBatches.add(customTeamAppConfigBatch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // League config names come from a string-array resource under the league directory. Unlike
        // the custom batch, this lookup is not wrapped, so a failure propagates out of
        // loadContextConfig.
        ConfigLoader.Batch leagueConfigBatch = new ConfigLoader.Batch(LEAGUE_CONFIG_URL, new ArrayList<>(Arrays.asList(
                context.getResources().getStringArray(R.array.league_config_strings))));
        allBatches.add(leagueConfigBatch);

        // All batches are handed to ConfigLoader, then preloaded before configFromXml retrieves
        // from them.
        ConfigLoader.init(context, allBatches);
        ConfigLoader.loadConfigs(); //preload static configs
    }

    /**
     * Context-free wiring of radio, list loading, spinner and calendar resources, followed by the
     * other static configurators. configConnectionFactoryStatic reads isTABLET as it stands when
     * this runs.
     */
    private static void configCommon(){

        RadioService.APP_ICON_ID = R.drawable.app_icon;
        RadioService.STOP_ICON_ID = R.drawable.icon_radio_stop;

        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;

        ListLoadingActivity.RESOURCE_ID_LIST = R.id.list;
        ListLoadingActivity.RESOURCE_LAYOUT = R.layout.list_loading_activity;
        ProgressSpinner.RESOURCE_ID_ANIMATION = R.anim.progress_spinner_spin;

        CalendarView.RESOURCE_ID_LAYOUT_WEEK  = R.layout.calendar_week;

        configConnectionFactoryStatic();
        configLoadingActivity();
        configSectionPicker();
        configTitlebar();
        configYinzBottomTabBar();

        configYinzMenuActivity();
        configModeSwitcher();
    }

    /**
     * Configures an optional VR player through reflection. A missing class, a missing method or an
     * incompatible resolver type is silently ignored, and invocation or access failures are
     * printed.
     */
    private static void configYinzVR(Context context){

        try {
                //configure the VR player through reflection, if it is present
                Class configClass = Class.forName("com.belravel.vrplayer.config.Config");

                try {
                    // getMethod throws NoSuchMethodException rather than returning null, so all
                    // five methods must exist before any of them is invoked.
                    Method setActivityTitle = configClass.getMethod("setActivityTitle", String.class);
                    Method setPrimaryColor = configClass.getMethod("setPrimaryColor", int.class);
                    Method setSecondaryColor = configClass.getMethod("setSecondaryColor", int.class);
                    Method setDisclaimerString = configClass.getMethod("setDisclaimerString", int.class);
                    Method getURLResolver = configClass.getMethod("getURLResolver", String.class);

                    //invoke and set data
                    try {
                        // Static methods are invoked with a null receiver. The colour setters
                        // receive colour resource ids, not resolved colour values.
                        if (setActivityTitle != null) setActivityTitle.invoke(null, context.getResources().getString(R.string.cardboard_activity_title));
                        if (setPrimaryColor != null) setPrimaryColor.invoke(null, com.alletec.storyteller.R.color.primary_text);
                        if (setSecondaryColor != null) setSecondaryColor.invoke(null, com.alletec.storyteller.R.color.secondary_text);
                        if (setDisclaimerString != null) setDisclaimerString.invoke(null, R.string.cardboard_disclaimer);
                        // The returned object is cast to AbstractYcUrlResolver and registered
                        // under the YINZ_VR key. A ClassCastException is ignored, but setters
                        // already invoked above stay applied.
                        if (getURLResolver != null) YCUrlResolver.get().addFeatureResolver((AbstractYcUrlResolver) getURLResolver.invoke(null, "YINZ_VR"));
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (ClassCastException e) {
                        // incompatible VR player, ignored
                    }
                } catch (NoSuchMethodException e) {
                    // incompatible VR player, ignored
                }

        } catch (ClassNotFoundException e) {
            // VR player not included, ignored
        }

    }

    /**
     * Starts optional external services. Each starts only if its enable flag is true when this
     * runs, and those flags are set by configFromXml.
     */
    private static void configureThirdParties(Context context) {
        //configure all external services here
        if (Row27Manager.ROW_27_SERVICE_ENABLED) {
            Row27Manager.init(context);
            DLog.v("Row27Manager: Requesting reward for opening app");
            // With the service enabled, every loadContextConfig run that reaches here requests the
            // open-app reward.
            Row27Manager.requestReward(Row27Manager.RewardedAction.OPEN_APP);
        }

        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.init(context,
                    context.getString(R.string.adobe_site_name),
                    context.getString(R.string.adobe_launch_code_prod));
        }
    }


    /**
     * Copies values from the main "config" XML into static flags across features. The Base,
     * MenuConfig, Ads, Logging, Print, SecondSplash, Onboarding and YCAccountEnabled children are
     * read without a hasChildWithName check. Most other settings are guarded and keep their
     * current values when absent.
     */
    private static void configFromXml (Context context) {
        Node configNode = ConfigLoader.retrieveConfig ("config");
        Node xr;

        // -- CONFIG BASE ----------------------------------------------------------------
        Node baseNode = configNode.getChildWithName("Base");
        // Canned-data and slow-network settings come from attributes of the Base node.
        CANNED = baseNode.getBooleanAttributeWithName("canned");
        CANNED_ID = baseNode.getAttributeWithName("canned_id");
        SIMULATE_SLOW_NETWORK = baseNode.getBooleanAttributeWithName("simulateSlowNetwork");

        // -- MENU CONFIG URL
        MENU_CONFIG_URL = configNode.getTextForChild("MenuConfig");
        DLog.v("Menu url found: "+MENU_CONFIG_URL);
        // Network menu loading is enabled only when the MenuConfig text is non-empty.
        // getTextForChild has to return a non-null string, or length() throws.
        YinzMenuActivity.NETWORK_MENU_CONFIG = MENU_CONFIG_URL.length()>0;

        // When UpgradeToSharedMenu is on, the navigation menu preferences (the same file
        // fetchNavMenu writes into) are wiped once. The first run clears them and records
        // MenuUpgraded; later runs find the marker and keep the stored menu. Both commits are
        // synchronous, so the clear reaches disk before the marker does.
        if (configNode.getBooleanChildWithName("UpgradeToSharedMenu")){
            final SharedPreferences sp = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE);
            if (!sp.contains("MenuUpgraded")){
                sp.edit().clear().commit();
            }
            sp.edit().putBoolean("MenuUpgraded", true).commit();
        }
        YinzMenuActivity.SUPPRESS_TRANSITIONS = true;

        // -- AD SERVER
        Node adServerNode = configNode.getChildWithName("Ads");
        // Ads node: the enabled flag, static ads, and a frequency factor that is given 1 as its
        // default.
        YinzMenuActivity.ADS_ENABLED =adServerNode.getBooleanAttributeWithName("enabled");

        TICKETMASTER_ENABLED = configNode.getBooleanChildWithName("TicketmasterEnabled");

        AdService.STATIC_ADS = adServerNode.getBooleanAttributeWithName("static");
        // The second argument is the default passed for a missing factor attribute.
        AdService.FREQUENCY_FACTOR = adServerNode.getIntAttributeWithName("factor", 1);

        // -- LOGGING --------------------------------------------------------------------
        Node loggingNode = configNode.getChildWithName("Logging");
        // Debug logging is always switched off here, whatever the XML says. Only the tag comes
        // from the Logging node.
        DLog.LOGGING = false;
        DLog.TAG = loggingNode.getAttributeWithName("tag");

        // -- PRINT ------------------------------------------------------------------------
        Node printNode = configNode.getChildWithName("Print");
        // Each Print attribute turns on debug output in a different class: parsed XML, request
        // URLs and analytics.
        NodeFactory.PRINT_XML = printNode.getBooleanAttributeWithName("xml");
        ConnectionFactory.PRINT_URLS = printNode.getBooleanAttributeWithName("urls");
        AnalyticsManager.LOGGING = printNode.getBooleanAttributeWithName("analytics");

        // -- TEXT REPORTING ------------------------------------------------------------
        if (configNode.hasChildWithName("TextReporting")) {
            // The presence of TextReporting alone turns text reporting on. The number and keyword
            // attributes are copied as they are.
            NotificationActivity.TEXT_REPORTING = true;
            NotificationActivity.TEXT_NUMBER = configNode.getChildWithName("TextReporting").getAttributeWithName("number");
            NotificationActivity.TEXT_KEYWORD = configNode.getChildWithName("TextReporting").getAttributeWithName("keyword");
        }

        // -- MODIFIED NAV TOGGLE -------------------------------------------------------
        if (configNode.hasChildWithName("NavToggleMod")) {
            NavigationMenu.TOGGLE_MODIFIED = configNode.getBooleanChildWithName("NavToggleMod");
        }

        // -- WIRELESS CARRIER ---------------------------------------------------------------
        if (configNode.hasChildWithName("ExclusiveCarrier")) {
            xr = configNode.getChildWithName("ExclusiveCarrier");
            // The carrier string goes through WirelessCarrier.fromString, and whatever that
            // returns for it is stored.
            Config.EXCLUSIVE_CARRIER_ENABLED = xr.getBooleanAttributeWithName("Enabled");
            Config.EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.fromString(xr.getAttributeWithName("Carrier"));
            Config.EXCLUSIVE_CARRIER_BADGE_URL = xr.getAttributeWithName("BadgeUrl");
        }

        ////////////// -----------------------------------------------------------------------------///////////////
        // -- TEAM SPECIFIC FACTS -----------------------------------------------------------------///////////////
        //////////// --------------------------------------------------------------------------///////////////////

        // -- 4G venue boolean
        if (configNode.hasChildWithName("ServerGeoReporting")) {
            xr = configNode.getChildWithName("ServerGeoReporting");
            // A ServerGeoReporting node also forces the 4G venue check off. With Debug on, the
            // venue centre is parsed from Lat_debug and Long_debug. Double.parseDouble throws on a
            // missing or malformed value, and that aborts the rest of configFromXml.
            BaseConfig.SERVER_GEO_REPORTING_ENABLED = xr.getBooleanAttributeWithName("Enabled");
            BaseConfig.MODE_4G_VENUE_CHECK = false;
            BaseConfig.VENUE_HAS_4G = xr.getBooleanAttributeWithName("VenueHas4G");
            BaseConfig.VENUE_IS_HYBRID = xr.getBooleanAttributeWithName("HybridVenue");
            LoadingActivity.DEBUG_4G = xr.getBooleanAttributeWithName("Debug");
            if (LoadingActivity.DEBUG_4G) {
                LoadingActivity.IN_VENUE_CENTER_LAT = Double.parseDouble(xr.getAttributeWithName("Lat_debug"));
                LoadingActivity.IN_VENUE_CENTER_LONG = Double.parseDouble(xr.getAttributeWithName("Long_debug"));
            }
        }

        // -- IN MARKET SPONSORED MESSAGING --------------------------------------------------
        BaseConfig.IN_MARKET_SPONSOR = configNode.getBooleanChildWithName("InMarketSponsor");

        //Rate App prompt enabled for AFL apps
        RATE_APP_PROMPT_ENABLED = Config.isAFLApp();

        //Remote notifications supported
        NOTIFICATIONS_ENABLED = configNode.getBooleanChildWithName("NotificationsEnabled") && !BaseConfig.isBB10;

        //OS version reporting
        if (configNode.hasChildWithName("OSVersionReporting")) {
            // The OS parameter flag is written only when the node exists, so ConnectionFactory
            // keeps its own default otherwise.
            ConnectionFactory.USE_OS_PARAM = configNode.getBooleanChildWithName("OSVersionReporting");
        }


        // -- RADIO ---------------------------------------------------------------------------
        if (configNode.hasChildWithName("RadioTitlebar")) {
            xr = configNode.getChildWithName("RadioTitlebar");
            // Radio titlebar flags. RADIO_ANIM_PULSE set here later decides the radio animation
            // and button layouts in configYinzMenuActivity(Context).
            YinzMenuActivity.has_titlebar_radio = xr.getBooleanAttributeWithName("Enabled");
            YinzMenuActivity.has_menu_radio = xr.getBooleanAttributeWithName("MenuEnabled");
            YinzMenuActivity.RADIO_ANIM_PULSE = xr.getBooleanAttributeWithName("Pulse");

            // -- Screens list ---------------------------------------------------------------
            for (Node screenNode : xr.getChildrenWithName("Screen")) {
                // A screen name is added only if it is not already listed, so running this again
                // adds no duplicates. Entries are never removed here.
                if (!YinzMenuActivity.radioScreens.contains(screenNode.text))
                    YinzMenuActivity.radioScreens.add(screenNode.text);
            }

            // Determines if there's an initial default that shows the radio icon but greyed out
            if (xr.hasChildWithName("AlwaysShow")) {
                // AlwaysShow is read only when present, so the existing value of always_show_radio
                // stays otherwise.
                YinzMenuActivity.always_show_radio = xr.getBooleanChildWithName("AlwaysShow");
            }
        }

        if (configNode.hasChildWithName("UseWideThumbnails")) {
            // Wide thumbnails are changed only when the child exists.
            MediaActivity.USE_WIDE_THUMBNAILS =  configNode.getBooleanChildWithName("UseWideThumbnails");
        }

        if (configNode.hasChildWithName("PrivacyUrl")) {
            // The privacy URL is changed only when the child exists, and it is taken as the
            // child's text.
            ApplicationSettingsActivity.PRIVACY_URL = configNode.getTextForChild("PrivacyUrl");
        }

        // -- TRUSTE -------------------------------------------------------------------------
        if (configNode.hasChildWithName("TrustE")) {
            xr = configNode.getChildWithName("TrustE");
            // Compliance gates the image and link. With Compliant false, earlier values of those
            // two fields stay as they were.
            TRUSTE_COMPLIANT = xr.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT) {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = xr.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = xr.getAttributeWithName("Link");
            }
        }

        // -- Multicast player
        FencedCameraSelectionActivity.MULTICAST_DEMO = configNode.getBooleanChildWithName("MulticastDemoEnabled");

        // -- NEW VIDEO PLAYER
        if (configNode.hasChildWithName("MediaPlayerVideo")) {
            // Player choice is changed only when the child exists.
            MediaActivity.MP_VIDEO = configNode.getBooleanChildWithName("MediaPlayerVideo");
        }

        if (configNode.hasChildWithName("LiveVideo")) {
            Config.LIVE_VIDEO_OVERLAY_USE_SPONSOR =  configNode.getChildWithName("LiveVideo").getBooleanAttributeWithName("UseSponsor");
        }

        // -- VENUE DEBUG
        if (configNode.getBooleanChildWithName("VenueDebug")) {
            // With VenueDebug on, a venue header carrying the app id is added to the default
            // headers, so every request that uses ConnectionFactory.DEFAULT_HEADERS sends it.
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Venue", context.getResources().getString(R.string.app_id));
        }

        // -- MERGED EVENTS LIST
        if (configNode.hasChildWithName("MergedEventsList")) {
            // Merged event list setting is changed only when the child exists.
            NBAHomeFragment.MERGED_EVENT_LIST = configNode.getBooleanChildWithName("MergedEventsList");
        }


        // -- Row27
        if (configNode.hasChildWithName("Row27")) {
            xr = configNode.getChildWithName("Row27");
            // Row27 settings are copied from attributes. The Enabled flag decides whether
            // configureThirdParties initialises the service and requests the open-app reward.
            Row27Manager.ROW_27_SERVICE_ENABLED = xr.getBooleanAttributeWithName("Enabled");
            Row27Manager.SITE_ID = xr.getAttributeWithName("SiteId");
            Row27Manager.VENDOR_ID = xr.getAttributeWithName("VendorId");
            Row27Manager.SECRET_KEY = xr.getAttributeWithName("Key");
        }

        // -- Home Login Activity
        if (configNode.hasChildWithName("HomeLogin")) {
            xr = configNode.getChildWithName("HomeLogin");
            // Home login settings: the enabled flag, login URL and callback come from attributes
            // of one node.
            HomeActivity.HOME_LOGIN_ENABLED = xr.getBooleanAttributeWithName("Enabled");
            HomeActivity.HOME_LOGIN_URL = xr.getAttributeWithName("Url");
            HomeActivity.HOME_LOGIN_CALLBACK = xr.getAttributeWithName("Callback");
        }

        //Video Splash
        xr = configNode.getChildWithName("SecondSplash");
        // SecondSplash is read without a presence check.
        YinzMenuActivity.SECONDSPLASH_ENABLED = xr.getBooleanAttributeWithName("Enabled");

        // Splash URL = config base URL + splash path + form-factor query, so a tablet build gets
        // "?ff=tablet" and a phone build "?ff=mobile". It relies on isTABLET set earlier in
        // loadContextConfig.
        YinzMenuActivity.SECONDSPLASH_CONFIGSERVER_URL = context.getResources().getString(R.string.config_base_url)
                + context.getResources().getString(R.string.LOADING_PATH_SPLASH) + (isTABLET? "?ff=tablet" : "?ff=mobile");


        // A new helper is created on every run, and the check just below uses it at once.
        YinzMenuActivity.videoSplashHelper = new VideoSplashHelper(context);

        // This is to decide a splash duration when the first video is missing but the second one is present.
        if(YinzMenuActivity.SECONDSPLASH_ENABLED && YinzMenuActivity.videoSplashHelper.hasVideoSplashesReady()){
            // With the second splash enabled and its videos already available, SPLASH_DURATION is
            // set to 2000. Otherwise it is left unchanged.
            DLog.v("Video Splash", "Found a local second video splash, shortening first splash duration");
            YinzMenuActivity.SPLASH_DURATION = 2000;
        }

        //Onboarding screen
        xr = configNode.getChildWithName("Onboarding");
        // Onboarding is read without a presence check.
        YinzMenuActivity.ONBOARDING_ENABLED = xr.getBooleanAttributeWithName("Enabled");
        Log.d(TAG, "Onboarding enabled: " + YinzMenuActivity.ONBOARDING_ENABLED);

        // Adobe Analytics
        if (configNode.hasChildWithName("AdobeAnalytics")) {
            xr = configNode.getChildWithName("AdobeAnalytics");
            // The sections config raw resource is assigned only when the AdobeAnalytics node
            // exists, together with the two flags.
            AdobeManager.ADOBE_ENABLED = xr.getBooleanAttributeWithName("Enabled");
            AdobeManager.HEARTBEAT_ENABLED = xr.getBooleanAttributeWithName("HeartbeatEnabled");
            AdobeManager.RESOURCE_ID_ADOBE_SECTIONS_CONFIG = R.raw.adobe_config;
        }

        xr = configNode.getChildWithName("YCAccountEnabled");
        // SSOv2 is applied only when the attribute exists. The branch below stores the parsed
        // boolean, and the account manager keeps its existing value when the attribute is missing.
        if (xr.hasAttributeWithName("SSOv2")) {
            boolean check = xr.getBooleanAttributeWithName("SSOv2");
            if(check == true) BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = true;
            else BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = false;
        }

        if (configNode.hasChildWithName("FrameSpinner")) {
            // The frame animation spinner is changed only when the child exists.
            YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER = configNode.getBooleanChildWithName("FrameSpinner");
        }

        // Metric vs. imperial measurement system
        if (configNode.hasChildWithName("UseMetric")) {
            USE_METRIC = configNode.getBooleanChildWithName("UseMetric");
        }

        if (configNode.hasChildWithName("SobekTrackingEnabled")){
            FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = configNode.getBooleanChildWithName("SobekTrackingEnabled");
        }

        if (configNode.hasChildWithName("CustomHomeTabs")){
            // Both custom tab settings come from the one CustomHomeTabs node: its Enabled flag and
            // its ConfigUrl attribute.
            HomeActivity.CUSTOM_TAB_BAR = configNode.getChildWithName("CustomHomeTabs").getBooleanAttributeWithName("Enabled");
            HomeActivity.TAB_BAR_CONFIG_URL = configNode.getChildWithName("CustomHomeTabs").getAttributeWithName("ConfigUrl");
        }

        if (configNode.hasChildWithName("GamesInlineAdsEnabled")){
            // Stored inverted: the XML says whether games inline ads are enabled, and the field
            // records whether they are disabled.
            NBAHomeFragment.GAMES_INLINE_ADS_DISABLED = !configNode.getBooleanChildWithName("GamesInlineAdsEnabled");
        }

        // HomeExpandMode is read on every run, with no presence check.
        HomeActivity.EXPAND_MODE_ENABLED = configNode.getBooleanChildWithName("HomeExpandMode");

        if (configNode.hasChildWithName("GamedayOnly")){
            GAMEDAY_ONLY = configNode.getBooleanChildWithName("GamedayOnly");
        }

        // -- TRUSTE -------------------------------------------------------------------------
        if (configNode.hasChildWithName("TrustE")) {
            Node truste = configNode.getChildWithName("TrustE");
            TRUSTE_COMPLIANT = truste.getBooleanAttributeWithName("Compliant");
            if (TRUSTE_COMPLIANT) {
                ApplicationSettingsActivity.TRUSTE_IMAGE_URL = truste.getAttributeWithName("ImageUrl");
                ApplicationSettingsActivity.TRUSTE_LINK = truste.getAttributeWithName("Link");
            }
        }

        if (configNode.hasChildWithName("LocatorDefaultToMap")){
            WebLocatorActivity.DEFAULT_TO_MAP = configNode.getBooleanChildWithName("LocatorDefaultToMap");
        }

        if(configNode.hasChildWithName("VersionCheckEnabled")){
            VERSION_CHECK_ENABLED = configNode.getBooleanChildWithName("VersionCheckEnabled");
        }

        if (configNode.hasChildWithName("UseCroppedMediaImages")){
            MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES = configNode.getBooleanChildWithName("UseCroppedMediaImages");
        }

        if(configNode.hasChildWithName("GeofencedPushEnabled")){
            GEOFENCED_APP_EVENTS_ENABLED = configNode.getBooleanChildWithName("GeofencedPushEnabled");
        }

        if(configNode.hasChildWithName("HideRadioButtonForOutOfMarket")){
            HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = configNode.getBooleanChildWithName("HideRadioButtonForOutOfMarket");
        }

        if(configNode.hasChildWithName("ShowTimeZone")){
            SHOW_TIMEZONE = configNode.getBooleanChildWithName("ShowTimeZone");
        }

        if(configNode.hasChildWithName("ShowAppRateDialog")){
            SHOW_APP_RATE_DIALOG = configNode.getBooleanChildWithName("ShowAppRateDialog");
        }

        if (configNode.hasChildWithName("ChromecastEnabled")) {
            // CHROMECAST_ENABLED is read here and later used by configYinzMenuActivity(Context) to
            // choose the side menu layout.
            CHROMECAST_ENABLED = configNode.getBooleanChildWithName("ChromecastEnabled");
        }

        if (configNode.hasChildWithName("MessageCenterTitleBar")) {
            xr = configNode.getChildWithName("MessageCenterTitleBar");
            // The message center titlebar icon is changed only when its node exists.
            NBAHomeActivity.has_titlebar_message_center = xr.getBooleanAttributeWithName("Enabled");
            Log.d(TAG, "Titlebar message icon enabled: " + NBAHomeActivity.has_titlebar_message_center);
        }

        if(configNode.hasChildWithName("UseRedesignCalendar")){
            USE_REDESIGN_CALENDAR = configNode.getBooleanChildWithName("UseRedesignCalendar");
        }
    }

    /**
     * Reflects the XML value read in configFromXml, or true if no VersionCheckEnabled child was
     * present.
     */
    public static boolean isVersionCheckEnabled(){return VERSION_CHECK_ENABLED;}
    /**
     * Root detection follows the same app-id check that configFromXml uses for
     * RATE_APP_PROMPT_ENABLED.
     */
    public static boolean isRootDetectionEnabled() { return isAFLApp(); }

    /**
     * Points analytics at its resource ids and fixed report versions, then starts the advertising
     * id lookup as an asynchronous task. The lookup is skipped when the build fingerprint equals
     * "robolectric".
     */
    private static void configAnalytics(Context context){
        AnalyticsManager.RES_STRING_APP_ID = R.string.analytics_app_name;
        AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_url_report;
        AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_google_analytics_id;
        AnalyticsManager.REPORT_VERSION = "5";
        AnalyticsManager.CLIENT_ANALYTICS_VERSION = "7";

        // Skip the advertising id lookup when running under robolectric
        if(! "robolectric".equals(android.os.Build.FINGERPRINT)) {
            DLog.v("Analytics|Segmentation", "Setting device id now");
            // The running task is stored in AnalyticsManager.advertisingIdTask. Menu loads check
            // AnalyticsManager.advertisingId and wait for AdvertisingIdAvailableEvent while it is
            // null.
            AnalyticsManager.advertisingIdTask = new AnalyticsManager.GetAdvertisingIdTask().execute(context);
        }
    }

    /**
     * Refresh and autorefresh icon resources for LoadingActivity, including the accessibility
     * description and the view id of the refresh button.
     */
    private static void configLoadingActivity(){
        LoadingActivity.RESOURCE_ID_REFRESH_ICON = R.drawable.icon_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_DESC = R.string.acc_titlebar_button_refresh;
        LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID = R.id.view_button_titlebar_icon;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ANIMATION = R.anim.autorefresh_icon_spin;
        LoadingActivity.RESOURCE_ID_AUTOREFRESH_ICON = R.drawable.icon_autorefresh;
    }

    /**
     * Adds parameters and headers that need a Context to ConnectionFactory's shared defaults,
     * which later requests such as fetchNavMenu send. Values come from resources, CarrierData, the
     * display size, a stored preference and the package version.
     */
    private static void configConnectionFactoryContext (Context context) {
        // -- DEFAULT CONNECTION FACTORY INFO ---------------------------------------------------------
        Resources resources = context.getResources();
        // DEFAULT_PARAMETERS is a shared map, so these puts overwrite any earlier entries with the
        // same keys.
        ConnectionFactory.DEFAULT_PARAMETERS.put("version", resources.getString (R.string.url_parameter_xml_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("ycurl_version", resources.getString (R.string.url_parameter_ycurl_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("application", resources.getString(R.string.url_parameter_app));
        ConnectionFactory.DEFAULT_PARAMETERS.put("mnc", CarrierData.getMNC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("mcc", CarrierData.getMCC());
        ConnectionFactory.DEFAULT_PARAMETERS.put("carrier", CarrierData.getCarrierString());
        ConnectionFactory.DEFAULT_PARAMETERS.put("width", String.valueOf(DISPLAY_WIDTH));
        ConnectionFactory.DEFAULT_PARAMETERS.put("height", String.valueOf(DISPLAY_HEIGHT));

        ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-AppID", context.getString(R.string.app_id));

        // The nfldma parameter copies a stored preference string. When the preference has never
        // been written it is "no".
        SharedPreferences sp = context.getSharedPreferences("NBAHomeActivity DMA File", Context.MODE_PRIVATE);
        String enabled = sp.getString("NBAHomeActivity DMA Enabled", "no");
        ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", enabled);

        // If the package lookup fails, versionName stays an empty string and app_version is still
        // sent, empty.
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Error getting package name", e);
        }

        // Sent with every request that uses the default parameters, together with the platform
        // release string below.
        ConnectionFactory.DEFAULT_PARAMETERS.put("app_version", versionName);
        String os_version = Build.VERSION.RELEASE;
        ConnectionFactory.DEFAULT_PARAMETERS.put("os_version", os_version);
    }

    /**
     * Shows an explanation dialog, and only its OK button requests the permissions. Background
     * location is added only when the device runs exactly API level 29 (Q); every other level
     * requests fine location alone.
     */
    public static void addLocationPermissionPopUp(final Activity context) {

        List<String> permissions = new ArrayList<>();
        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions.add(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        }
        Log.v("LocationPermission", "Version : "+ Build.VERSION.SDK_INT);

        // The list is turned into an array once, so the click listener captures a fixed set of
        // permissions.
        final String[] finalPermission = permissions.toArray(new String[permissions.size()]);
        new AlertDialog.Builder(context)
                .setIcon(R.drawable.icon_location)
                .setTitle(String.format(context.getString(R.string.location_permission_popup_title),context.getString(io.rover.sdk.R.string.app_name)))
                .setMessage(context.getString(R.string.location_permission_popup_description))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {

                        // The request code identifies this request in the Activity's permission
                        // result callback. The microphone request uses REQUEST_RECORD_AUDIO.
                        ActivityCompat.requestPermissions(context, finalPermission, NBAHomeActivity.REQUEST_FINE_LOCATION);
                        // Posting PermissionAskedEvent makes the handler registered in
                        // loadContextConfig write the location ask flag false. Cancel only
                        // dismisses the dialog and posts nothing.
                        RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.ACCESS_FINE_LOCATION));
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                            })
                .show();
    }

    /**
     * Returns a cached location only when permission is granted, server geo reporting is on and
     * the cache is both fresh and non-empty. Every other path returns null. Without permission it
     * prompts at most once, tracked by the ask flag.
     */
    public static Location initializeLocationState(final Activity context) {

        DLog.v("LOCATION", "initializeLocationState called");

        // After the first call that sees permission granted, every later call ends here.
        if (initializedLocation)return null;


        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The ask flag defaults to true, so the first call without permission shows the
            // dialog.
            final SharedPreferences locationPrefs = context.getSharedPreferences(ASK_LOCATION_PERMISSION, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = locationPrefs.edit();
            boolean askLocationPermission = locationPrefs.getBoolean(ASK_LOCATION_PERMISSION, true);

            RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.ACCESS_FINE_LOCATION));
            if (askLocationPermission) {
                RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.ACCESS_FINE_LOCATION));
                addLocationPermissionPopUp(context);
                // The flag is also written false here directly, so the dialog is not offered again
                // even when the user presses Cancel, which posts no event.
                editor.putBoolean(ASK_LOCATION_PERMISSION, false);
                editor.apply();
            }

            return null;
        }
        else {

            // Both events are posted on the granted path. The asked event also clears the location
            // ask flag through the loadContextConfig handler.
            RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.ACCESS_FINE_LOCATION));

            RxBus.getInstance().post(new PermissionGrantedEvent(true, android.Manifest.permission.ACCESS_FINE_LOCATION));

            initializedLocation = true;

            // -- USE LAST KNOWN LOCATION CACHE! ------------------------------------------------

            if (BaseConfig.SERVER_GEO_REPORTING_ENABLED) {
                // Cache age is checked against
                // FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS before the stored location
                // is read.
                if (!LocationCache.isExpired(context, FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS)) {
                    Location loc = LocationCache.retrieve(context);
                    if (loc != null) {
                        // The best location is given the fix's own timestamp, not the current
                        // time.
                        Calendar cacheTime = Calendar.getInstance();
                        cacheTime.setTimeInMillis(loc.getTime());
                        DLog.v("GeoCheck", "VALID CACHE: Updating best location");
                        BaseConfig.updateBestLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), cacheTime);
                        DLog.v("GeoCheck", "Last Known Good Location: " + loc.getLatitude() + ", " + loc.getLongitude() + " (" + loc.getAccuracy() + ")");
                        return loc;
                    }
                    else {
                        DLog.v("GeoCheck", "CACHE EMPTY: Clearing loc cache and setting max vals");
                        LocationCache.clear(context);
                        // An empty cache is cleared and the best location is reset to latitude 0,
                        // longitude 0, accuracy 100000000 and a null time. The method still
                        // returns null here.
                        BaseConfig.updateBestLocation(0, 0, 100000000, null);
                    }
                }
                else {
                    DLog.v("GeoCheck", "CACHE EXPIRED: Clearing loc cache and setting max vals");
                    LocationCache.clear(context);
                    // An expired cache gets the same reset as an empty one.
                    BaseConfig.updateBestLocation(0, 0, 100000000, null);
                }
            }
            return null;
        }
    }


    /**
     * Requests RECORD_AUDIO directly, with no explanation dialog, while the microphone ask flag is
     * true. The posted PermissionAskedEvent makes the loadContextConfig handler set the flag
     * false, so later calls skip the request. With permission already granted it posts the asked
     * and granted events instead.
     */
    public static void requestMicrophonePermissions(Activity context){

        if(ActivityCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            final SharedPreferences sp = context.getSharedPreferences(ASK_MICROPHONE_PERMISSION, Context.MODE_PRIVATE);
            boolean askMicrophonePermission = sp.getBoolean(ASK_MICROPHONE_PERMISSION, true);
            // Once the flag is false and permission is still missing, the method does nothing.
            if (askMicrophonePermission) {
                RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.RECORD_AUDIO));
                // The result arrives in the Activity's permission callback under
                // NBAHomeActivity.REQUEST_RECORD_AUDIO.
                ActivityCompat.requestPermissions(context, new String[]{android.Manifest.permission.RECORD_AUDIO}, NBAHomeActivity.REQUEST_RECORD_AUDIO);
            }
        }else{
            // Same event pair as the granted path of initializeLocationState. The asked event also
            // clears the microphone ask flag.
            RxBus.getInstance().post(new PermissionAskedEvent(android.Manifest.permission.RECORD_AUDIO));
            RxBus.getInstance().post(new PermissionGrantedEvent(true, android.Manifest.permission.RECORD_AUDIO));
        }
    }

    /**
     * Retrieves live_config from ConfigLoader, so loadAppConfigs must have run first. Every child
     * is read without a presence check.
     */
    private static void configLiveFeature(Context context){
        Node config = ConfigLoader.retrieveConfig ("live_config");

        HighlightActivity.LIVE_TITLE = config.getTextForChild("LiveTitle");
        HighlightActivity.LIVE_MEDIA_COMBO = config.getBooleanChildWithName("LiveCombo");
        HighlightActivity.LIVE_CAMERAS_DISABLED = config.getBooleanChildWithName("LiveCamerasDisabled");
        HighlightActivity.SEGMENTED_FEATURE = config.getBooleanChildWithName("Segmented");
        HighlightActivity.USE_NEW_PLAYER = config.getBooleanChildWithName("UseNewPlayer");
        FencedCameraSelectionActivity.DESCRIPTION_TEXT = config.getTextForChild("CameraAngleText");
    }

    /**
     * Context-free default parameters: platform and os are always "Android", and ff is tablet or
     * mobile from isTABLET as it stands when loadStaticConfig runs.
     */
    private static void configConnectionFactoryStatic() {
        // Determine if running on BlackBerry 10
        try {
            // System.getProperty can return null. In that case equals throws, the catch prints the
            // trace, and isBB10 keeps its previous value.
            isBB10 = System.getProperty("os.name").equals("qnx");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -- DEFAULT CONNECTION FACTORY INFO ---------------------------------------------------------
        ConnectionFactory.DEFAULT_PARAMETERS.put("platform", "Android");

        // Both keys carry the same value. Later puts with the same key replace them in the shared
        // map.
        ConnectionFactory.DEFAULT_PARAMETERS.put("os", "Android");

        // The form factor here is fixed when this runs. A later change to isTABLET does not update
        // the parameter.
        if (isTABLET)
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "tablet");
        else
            ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "mobile");
    }

    /**
     * Layout and view ids for both the toolbar and the older titlebar component. Several layouts
     * and ids are shared between them.
     */
    private static void configTitlebar() {
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;

        // The tint colour comes from another module's R class rather than this app's.
        YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT = com.pelrero.ads.R.color.titlebar_icon_tint;
        YinzToolbar.RESOURCE_ID_VIEW_CENTER = R.id.titlebar_view_center;
        YinzToolbar.RESOURCE_ID_VIEW_LEFT = R.id.titlebar_view_left;
        YinzToolbar.RESOURCE_ID_VIEW_RIGHT = R.layout.titlebar_icon_frame;
        YinzToolbar.RESOURCE_LAYOUT_TEXT_BUTTON = R.layout.view_button_titlebar_wide;
        YinzToolbar.RESOURCE_LAYOUT_BUTTON_ICON = R.layout.button_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
        YinzToolbar.RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON = R.layout.button_untinted_icon_titlebar;
        YinzToolbar.RESOURCE_ID_BUTTON_UNTINTED_ICON = R.id.view_button_titlebar_untinted_icon;

        Titlebar.RESOURCE_LAYOUT = R.layout.titlebar;
        Titlebar.RESOURCE_ID_VIEW_LEFT = R.id.titlebar_view_left;
        Titlebar.RESOURCE_ID_VIEW_CENTER = R.id.titlebar_view_center;
        Titlebar.RESOURCE_ID_VIEW_RIGHT = R.id.titlebar_view_right;
        Titlebar.RESOURCE_LAYOUT_TITLE_VIEW = R.layout.titlebar_title_view;
        Titlebar.RESOURCE_LAYOUT_TEXT_BUTTON = R.layout.view_button_titlebar_wide;
        Titlebar.RESOURCE_LAYOUT_BUTTON_ICON = R.layout.button_icon_titlebar;
        Titlebar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
    }

    /**
     * Label widths are the display width minus the button bounds on both sides minus a centring
     * offset. Example at density 3.0 with DISPLAY_WIDTH 1080, if pixelsFromDips scales by density:
     * 34dp is 102px and 20dp is 60px, so one button gives 1080-204-60=816px, two buttons give
     * 1080-408-60=612px, and the 68dp (204px) wide button gives 1080-408-60=612px.
     */
    private static void configTitlebarContext(Context context) {
        int regularBoundsWidth = UiUtils.pixelsFromDips(34, context);
        int wideBoundsWidth = UiUtils.pixelsFromDips(68, context);
        int centerOffset = UiUtils.pixelsFromDips(20, context);

        // DISPLAY_WIDTH must already be set here, or every width is computed from its default
        // value.
        Titlebar.LABEL_WIDTH_ONE_BUTTON = DISPLAY_WIDTH - 2*regularBoundsWidth - centerOffset;
        Titlebar.LABEL_WIDTH_TWO_BUTTONS = DISPLAY_WIDTH - 4*regularBoundsWidth - centerOffset;
        Titlebar.LABEL_WIDTH_WIDE_BUTTON = DISPLAY_WIDTH - 2*wideBoundsWidth - centerOffset;
    }

    /**
     * Context-free resource wiring for the menu activity, plus two callbacks. INTENT_RESOLVER
     * turns a menu entry's URL into an Intent without launching it, and GET_YCURL recovers the
     * backup URL stored in an Intent's extras.
     */
    private static void configYinzMenuActivity() {
        YinzMenuActivity.RESOURCE_ID_ROOT = R.id.yinz_menu_activity_root;
        YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
        // 0 is not a valid Android resource id, so no classic menu resource is set. The drawer and
        // side menu ids follow.
        YinzMenuActivity.RESOURCE_ID_MENU = 0;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;

        YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
        YinzMenuActivity.RESOURCE_ID_DRAWER_LIST = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_OPEN = R.string.drawer_open;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_CLOSE = R.string.drawer_close;

        YinzMenuActivity.RESOURCE_3D_BACKGROUND = " ";
        //3D menu
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_SIDE_ROOT = R.id.yinz_menu_activity_sliding_root;


        YinzMenuActivity.RESOURCE_ID_MENU_ICON = R.drawable.ic_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_DARK = R.drawable.icon_menu;
        YinzMenuActivity.RESOURCE_ID_MENU_ICON_LIGHT = R.drawable.icon_menu;
        YinzMenuActivity.RESOURCE_ID_AD_FRAME = R.id.yinz_menu_activity_ad_frame;
        YinzMenuActivity.RESOURCE_ID_AD_IMAGE_FRAME = R.id.yinz_menu_activity_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_AD_VIEW = R.id.yinz_menu_activity_ad_view;
        YinzMenuActivity.RESOURCE_ID_AD_BUTTON = R.id.yinz_menu_activity_ad_button_close;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_FRAME = R.id.yinz_menu_activity_full_page_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME = R.id.yinz_menu_activity_full_page_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_VIEW = R.id.yinz_menu_activity_full_page_ad_view;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_BUTTON = R.id.yinz_menu_activity_full_page_ad_button_close;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_FRAME = R.id.yinz_menu_activity_full_screen_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW = R.id.yinz_menu_activity_full_screen_ad_web_view;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_BUTTON = R.id.yinz_menu_activity_full_screen_ad_button_close;
        YinzMenuActivity.RESOURCE_ID_SPONSOR_IMAGE = R.id.yinz_menu_activity_sponsor_header;
        //configs
        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_OFF = R.drawable.nav_radio_icon_off;
        YinzMenuActivity.RESOURCE_ID_RADIO_ICON_ON = R.drawable.nav_radio_icon_on;
        YinzMenuActivity.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM = R.string.analytics_res_major_radio;
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = R.string.analytics_res_major_live_media_audio;
        RadioService.RESOURCE_ID_URL = 0;
        YinzMenuActivity.RESOURCE_ID_SPLASH = R.id.yinz_menu_activity_splash;
        YinzMenuActivity.RESOURCE_ID_SECONDSPLASH = R.id.yinz_menu_activity_secondsplash;
        YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH = R.id.yinz_menu_activity_video_splash;
        YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER = R.id.yinz_menu_activity_video_splash_container;
        YinzMenuActivity.RESOURCE_ID_OVERLAY = R.id.yinz_menu_activity_overlay;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_HEADER = R.id.yinz_menu_activity_overlay_header;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_LABEL = R.id.yinz_menu_activity_overlay_label;
        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY = R.id.yinz_menu_activity_full_screen_overlay;
        YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY_LABEL = R.id.yinz_menu_activity_full_screen_overlay_label;
        YinzMenuActivity.RESOURCE_ID_SSO_FRAGMENT_CONTAINER = R.id.sso_wrapper_container;

        // Both resolver methods resolve with DO_NOT_LAUNCH, so they only build the Intent and
        // never start anything. The caller decides whether to launch it.
        YinzMenuActivity.INTENT_RESOLVER = new YinzMenuActivity.NavigationMenuIntentResolver() {

            @Override
            public Intent intentForEntry(Context context, NavigationMenuEntry entry)
            {
                // The entry URL must be non-null here because the YCUrl is built from it before
                // any check.
                YCUrl url = new YCUrl(entry.url);
                URLResolver urlResolver = YCUrlResolver.get();
                Intent intent = urlResolver.resolveUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                // Side menu entries with a non-empty group id pass it on as a string extra.
                if ((intent != null) && (entry instanceof NavigationSideMenuEntry)) {
                    NavigationSideMenuEntry side_entry = (NavigationSideMenuEntry)entry;
                    if (!TextUtils.isEmpty(side_entry.group_id))
                        intent.putExtra("Extra string group id parameter value", side_entry.group_id);
                }
                return intent;
            }


            @Override
            public Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry)
            {
                // Ignore MENU_OPEN action
                if ((entry == null) || entry.url.contains("MENU_OPEN") || entry.url.contains("MODAL_CARDS")){
                    // Null entries and URLs containing MENU_OPEN or MODAL_CARDS yield no Intent.
                    // The null check comes first, so entry.url is read only for a non-null entry.
                    return null;
                }

                // Action URLs are also dropped, so only screen destinations get an Intent.
                YCUrl url = new YCUrl(entry.url);
                // Ignore url action
                if (url.isBelraVelAction()) {
                    return null;
                }
                URLResolver urlResolver = YCUrlResolver.get();
                // This is the function that actually resolves the intent given the YCUrl
                Intent intent = urlResolver.resolveUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH, true);
                // This resolve call differs from the one in intentForEntry only by the extra true
                // argument; the group id extra is added the same way.
                if ((intent != null) && (entry instanceof NavigationSideMenuEntry)) {
                    NavigationSideMenuEntry side_entry = (NavigationSideMenuEntry)entry;
                    if (!TextUtils.isEmpty(side_entry.group_id))
                        intent.putExtra("Extra string group id parameter value", side_entry.group_id);
                }
                return intent;
            }
        };

        YinzMenuActivity.GET_YCURL = new YinzMenuActivity.YinzMenuActivityYCUrlResolver() {
            @Override
            public String getYCUrlforIntent(Intent intent) {
                // Returns the URL stored under the backup extra key, or null when the Intent has
                // no extras or lacks that key.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("Extra YCUrl back up for the intent")) {
                    return extras.getString("Extra YCUrl back up for the intent");
                }
                return null;
            }
        };

        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;
        YinzMenuActivity.RESOURCE_BOTTOM_BAR_ITEMS = R.integer.bottom_tab_bar_items;
        YinzMenuActivity.RESOURCE_ID_SPINNER_FRAME = R.id.yinz_menu_activity_spinner_frame;
        YinzMenuActivity.RESOURCE_ID_SPINNER = R.id.yinz_menu_activity_spinner;

        YinzMenuActivity.RESOURCE_ID_TITLEBAR_DEFAULT_LOGO = R.drawable.titlebar_logo;

        YinzMenuActivity.RESOURCE_ID_APP_SERVER_BASE_URL = R.string.base_url;
        YinzMenuActivity.RESOURCE_ID_CARDS_SERVER_BASE_URL = R.string.cards_url;

        //videodock variables
        YinzMenuActivity.RESOURCE_ID_MEDIA_PLAYER = R.id.media_player;
        // The docked player manager is the shared DockedMediaPlayer instance.
        YinzMenuActivity.dockedPlayerManager = DockedMediaPlayer.INSTANCE;

    }

    /**
     * Settings that need a Context or flags from configFromXml. CHROMECAST_ENABLED chooses the
     * activity layout, and RADIO_ANIM_PULSE chooses the radio animation and which radio button
     * views exist. It also installs the listener for media ad clicks.
     */
    private static void configYinzMenuActivity(Context context) {
        // The layout is chosen by the flag configFromXml read, so calling this before
        // configFromXml always gives the plain side menu layout.
        YinzMenuActivity.RESOURCE_LAYOUT = CHROMECAST_ENABLED ? R.layout.yinz_side_menu_chromecast_activity :
                R.layout.yinz_side_menu_activity;

        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_CONTAINER = R.id.yinz_side_menu_activity_menu_container;

        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE = R.id.yinz_side_menu_activity_menu_bg;
        //expand menu mode determines how sublists are shown in the menu
        YinzMenuActivity.EXPAND_MENU_MODE = APP_ID.startsWith("NCAA");
        //intent for web activity
        YinzMenuActivity.WEB_ACTIVITY_INTENT = new Intent(context, WebActivity.class);
        // Expand menu mode, set above, tests an APP_ID prefix directly, so league overrides do not
        // affect it. The web activity Intent is built from this context and kept as a static
        // template.
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL = "Web activity extra url";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE = "Web activity extra title";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR = "Web activity extra analytics major res";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR = "Web activity extra analytics minor res";
        //animations
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION =  YinzMenuActivity.RADIO_ANIM_PULSE ? R.anim.radio_icon_pulse : R.anim.autorefresh_icon_spin;
        // With pulse on, the pulse animation and blink layout are used and the buffer, label and
        // logo ids are all 0. With pulse off, the spin animation and plain layout are used and all
        // three ids are set.
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_buffer;
        YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = YinzMenuActivity.RADIO_ANIM_PULSE ? R.layout.button_icon_radio_headline_blink : R.layout.button_icon_radio_headline;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = R.id.radio_button_play;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = R.id.radio_button_stop;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = YinzMenuActivity.RADIO_ANIM_PULSE ? 0 : R.id.radio_button_text;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = !YinzMenuActivity.RADIO_ANIM_PULSE ? R.id.radio_button_logo : 0;

        NBAHomeActivity.RESOURCE_ID_MESSAGE_CENTER_ICON = R.drawable.icon_messages;
        NBAHomeActivity.RESOURCE_MESSAGE_CENTER_YCURL = R.string.message_center_ycurl;
        NBAHomeActivity.RESOURCE_MESSAGE_CENTER_VIEW_ID = R.id.view_button_titlebar_icon;


        // Looked up by resource name through ResourceCache instead of a compile-time R field.
        YinzMenuActivity.RESOURCE_STRING_RADIO_BRANDING_LOGO_URL     =  ResourceCache.retrieveStringResourceId(context, "home_radio_branding_image");

        YinzMenuActivity.RESOURCE_ID_OVERLAY_LOGO = R.id.yinz_menu_activity_overlay_background;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_SPONSOR = R.id.yinz_menu_activity_overlay_sponsor;

        YinzMenuActivity.AD_WEB_ANALYTICS_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_web);
        YinzMenuActivity.AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_banner);

        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_IN  =       ResourceCache.retrieveAnimationResourceId(context, "splash_fade_in");
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT =       ResourceCache.retrieveAnimationResourceId(context, "splash_fade_out");

        // Handles taps on media ads. YouTube ads open through a vnd.youtube URI with fullscreen
        // and autoplay, and fall back to a browser URL when no activity handles that scheme. Any
        // other type plays in MediaActivity with an analytics resource chosen by ad type.
        YinzMenuActivity.adMediaListener = new AdService.AdMediaListener() {
            @Override
            public void onMediaAdClicked(AdsData.Ad ad) {
                if (AdData.Type.fromString(ad.type) == AdData.Type.YOUTUBE) {
                    try {
                        // The clickthrough URL is used as the video id in both URIs, for example
                        // an id X gives vnd.youtube:X?fs=1&autoplay=1.
                        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse("vnd.youtube:" + ad.clickthrough_url + "?fs=1&autoplay=1"));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        // Reached only when no installed activity handles the vnd.youtube scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/v/" + ad.clickthrough_url + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34"));
                        context.startActivity(intent);
                    }
                } else {
                    // The ad is wrapped in a MediaItem and played with the analytics string from
                    // getResourceId.
                    MediaActivity.playMediaItem(context, new MediaItem(ad), getResourceId(context, ad));
                }
            }

            private String getResourceId(Context context, AdsData.Ad ad) {
                Resources res = context.getResources();
                // VIDEO and any unrecognised type share the video analytics string.
                switch (AdData.Type.fromString(ad.type)) {
                    case VIDEO:
                        return res.getString(R.string.analytics_res_major_ad_video);
                    case AUDIO:
                        return res.getString(R.string.analytics_res_major_ad_audio);
                    case YOUTUBE:
                        return res.getString(R.string.analytics_res_major_ad_youtube);
                    default:
                        return res.getString(R.string.analytics_res_major_ad_video);
                }
            }
        };

        //configuration resources, per feature
        if(isAFLApp()) {
            // Sponsor icon and URL are set only for app ids that pass isAFLApp. Other apps keep
            // whatever values these fields already held.
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_ICON = R.drawable.telstra_icon;
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_URL = R.string.branding_icon_url;
        }

        // The avatar icon is set for every app, whatever the league.
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_AVATAR_ICON = R.drawable.icon_profile_nfl;

    }

    /**
     * Bottom tab bar resources. The icon colour, label colour and unselected tint all use the same
     * selected-tint colour resource.
     */
    private static void configYinzBottomTabBar() {
        YinzBottomTabBar.RESOURCE_ID_TAB_LAYOUT = R.layout.yinz_bottom_tab;
        YinzBottomTabBar.RESOURCE_ID_TAB_MENU_LINEAR_LAYOUT = R.id.tab_menu_layout;
        YinzBottomTabBar.RESOURCE_ID_ICON = R.id.tab_icon;
        YinzBottomTabBar.RESOURCE_ID_LABEL = R.id.tab_label;
        YinzBottomTabBar.RESOURCE_ID_ICON_COLOR = R.color.bottom_nav_selected_tint;
        YinzBottomTabBar.RESOURCE_ID_LABEL_COLOR = R.color.bottom_nav_selected_tint;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE = R.drawable.icon_more;
        YinzBottomTabBar.RESOURCE_ID_ICON_MORE_TEXT = R.string.more;
        YinzBottomTabBar.RESOURCE_ID_UNSELECTED_TAB_TINT = R.color.bottom_nav_selected_tint;
    }

    private static void configModeSwitcher(){
        YinzMenuActivity.RESOURCE_ID_SLIDE_DOWN_ANIM = R.anim.slide_down;
        // Both duration fields hold R.integer resource ids rather than plain numeric durations.
        YinzMenuActivity.INT_SLIDE_DOWN_DURATION = R.integer.mode_switcher_slide_down_duration;
        YinzMenuActivity.RESOURCE_ID_SLIDE_UP_ANIM = R.anim.slide_up;
        YinzMenuActivity.INT_SLIDE_UP_DURATION = R.integer.mode_switcher_slide_up_duration;
        YinzMenuActivity.RESOURCE_ID_ARROW_DOWN = R.drawable.icon_arrow_down;
        YinzMenuActivity.RESOURCE_MODE_ARROW_TINT = R.color.mode_switch_arrow_tint;
    }

    /**
     * Reads the user's settings from the application settings preferences. The article text size
     * (16 if never saved) is copied into every article-style screen and into this class's
     * ARTICLE_TEXT_SIZE.
     */
    private static void configUserApplicationSettings(Context context){

        SharedPreferences sp = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE);
        // Falls back to AutoupdateManager.DEFAULT_PERIOD when the user never saved a refresh
        // period.
        AutoupdateManager.AUTOUPDATE_PERIOD = sp.getLong("Application Settings Preference Auto Refresh", AutoupdateManager.DEFAULT_PERIOD);
        ArticleFragment.ARTICLE_TEXT_SIZE = sp.getInt("Application Settings Preference Article Text Size", 16);
        // Both article fragments read the same key with the same default, so they start with equal
        // sizes.
        RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = sp.getInt("Application Settings Preference Article Text Size", 16);

        HomeActivity.PLAYS_LIST_ENABLED = sp.getBoolean("Home activity preference game time play by play list", false);

        // The remaining screens copy the size from ArticleFragment after it has been read.
        BlogActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        RecapActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PreviewActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        PlayerActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
        CoachActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;

        //same as BlogActivity
        ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
    }


    /**
     * Layout, list and item view ids for the section picker. The number and type adapters share
     * one list item layout and its label and check ids.
     */
    private static void configSectionPicker() {
        SectionPicker.RES_LAYOUT_PICKER_VIEW = R.layout.section_picker_view;
        SectionPicker.RES_ID_LIST_TYPE = R.id.section_picker_view_list_type;
        SectionPicker.RES_ID_LIST_NUMBER = R.id.section_picker_view_list_number;
        SectionPicker.RES_RAW_SECTIONS = R.raw.section_picker;

        SectionPickerNumberAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
        SectionPickerNumberAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;

        SectionPickerTypeAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
        SectionPickerTypeAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
    }

    /**
     * Sets cards entry colours and menu resources, starts one network menu load when
     * NETWORK_MENU_CONFIG is on and updatedMenu is false, and registers four reload handlers the
     * first time only. Those handlers call loadMenuConfig directly and bypass the updatedMenu
     * guard.
     */
    private static void configNavigationMenu(Context context) {
        // Colours are resolved through ContextCompat, so they reflect the theme of the context
        // passed in.
        NavigationSideMenuCardsEntry.setDefaultSelectedTintColor(ContextCompat.getColor(context, R.color.cards_tint_primary_color));
        NavigationSideMenuCardsEntry.setDefaultUnselectedTintColor(ContextCompat.getColor(context, R.color.cards_secondary_text_color));
        NavigationSideMenuCardsEntry.setDefaultBackgroundColor(ContextCompat.getColor(context, R.color.cards_BG_color));
        NavigationSideMenuCardsEntry.setDefaultSelectedTint3DColor(ContextCompat.getColor(context, R.color.white));

        // Both menu classes share the bundled navigation_menu raw resource as their config file.
        NavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        SideNavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;

        //NCAA has a different menu config xml file
        SideNavigationMenu.MENU_XML_VERSION = APP_ID.startsWith("NCAA") ? 0 : 1;
        // The menu XML version just above is 0 for app ids with the same prefix that expand mode
        // tests, and 1 otherwise. APP_ID is read directly there, so league overrides do not apply.
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU = R.layout.navigation_side_menu_expandable;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = R.layout.navigation_side_menu_item;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = R.layout.navigation_side_menu_header;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = R.layout.navigation_side_menu_divider;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = R.layout.navigation_side_menu_item_image;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = R.layout.navigation_side_menu_item_team_logo;
        SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = R.layout.navigation_side_menu_item_radio;
        SideNavigationMenu.RESOURCE_ID_LIST = R.id.nav_menu_list;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_LABEL = R.id.nav_menu_list_item_name;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_ICON = R.id.nav_menu_list_item_icon;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_IMAGE = R.id.nav_menu_list_header_image;
        SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_LABEL = R.id.nav_menu_list_header_label;

        SideNavigationMenu.RESOURCE_ID_IMAGE_VIEW = R.id.nav_side_menu_image;

        SideNavigationMenu.RESOURCE_ID_ITEM_BG_STATE = R.drawable.nav_panel_item_state;
        SideNavigationMenu.RESOURCE_ID_ITEM_BG_SELECTED = R.drawable.nav_panel_item_sel;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR = com.pelrero.ads.R.color.nav_menu_text;
        SideNavigationMenu.RESOURCE_ID_TEXT_COLOR_SEL = com.pelrero.ads.R.color.nav_menu_text_sel;

        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = R.layout.navigation_side_menu_item_child;
        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = R.layout.navigation_side_menu_item_parent;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_STATE = R.drawable.nav_panel_item_parent_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_CHILD_BG_STATE = R.drawable.nav_panel_item_child_state;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_EXPANDED = R.drawable.nav_panel_item_expand;
        ExpandableNavigationMenu.RESOURCE_ID_ITEM_EXPAND_ICON = R.id.nav_menu_expand_icon;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_COLLAPSED = R.drawable.icon_caret;
        ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_EXPANDED = R.drawable.icon_caret_down;

        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = R.layout.navigation_side_menu_item_radio_child;
        ExpandableNavigationMenu.RESOURCE_ID_RADIO_CHILD_ICON = R.id.radio_titlebar_button;

        ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING = R.layout.navigation_side_menu_item_header;
        ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON = R.id.nav_menu_list_item_header_icon;
        ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL = R.id.nav_menu_list_item_header_name;


        // updatedMenu is set before the load starts, so a repeat call does nothing until something
        // clears the flag. A failed fetch does not clear it.
        if (YinzMenuActivity.NETWORK_MENU_CONFIG && !updatedMenu) {
            updatedMenu = true;
            DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for updatedmenu");
            loadMenuConfig(context);
        }

        // Each handler is registered only while its field is null, and no code here resets these
        // fields, so each one is registered once per process.
        if (inPreviewEventSubs == null) {
            inPreviewEventSubs = RxBus.getInstance().register(InPreviewEvent.class, new Action1<InPreviewEvent>() {
                @Override
                public void call(InPreviewEvent inPreviewEvent) {
                    Log.d("InPreview", "call() called with: inPreviewEvent");
                    // The handlers use appContext kept by loadContextConfig, not the context
                    // passed to this call.
                    loadMenuConfig(appContext);
                }
            });
        }

        // A login or logout triggers a full menu reload, so the segmentation token header follows
        // the user's state.
        if (userSSOEventSubs == null) {
            userSSOEventSubs = RxBus.getInstance().register(UserSSOEvent.class, new Action1<UserSSOEvent>() {
                @Override
                public void call(UserSSOEvent userSSOEvent) {
                    //logged in or out, refresh menu
                    DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for userssoevent");
                    DLog.v("Config menu sso", "event received user logged in: "+userSSOEvent.loggedIn);
                    loadMenuConfig(appContext);
                }
            });
        }

        // A forced refresh reloads without touching updatedMenu.
        if (forceNavMenuRefreshSub == null) {
            forceNavMenuRefreshSub = RxBus.getInstance().register(ForceRefreshNavMenuEvent.class, new Action1<ForceRefreshNavMenuEvent>() {
                @Override
                public void call(ForceRefreshNavMenuEvent event) {
                    DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for ForceRefreshNavMenuEvent");
                    loadMenuConfig(appContext);
                }
            });
        }

        // Listens on the named MODE_UPDATE_BUS instance, separate from the default bus used by the
        // other handlers.
        if (networkMenuReloadSub == null) {
            networkMenuReloadSub = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(NetworkMenuReloadRequested.class,
                    new Action1<NetworkMenuReloadRequested>() {
                        @Override
                        public void call(NetworkMenuReloadRequested networkMenuReloadRequested) {
                            // The last sticky event is removed from the named bus before
                            // reloading.
                            RxBus.getNamedInstance("MODE_UPDATE_BUS").removeLastStickyEvent();
                            Log.e(TAG, "received NetworkMenuReloadRequested event");
                            // Clearing updatedMenu lets the next configNavigationMenu call start
                            // its own load as well.
                            updatedMenu = false;
                            loadMenuConfig(appContext);
                        }
                    });
        }
    }

    /**
     * Builds the tracking agent from the sobek_config XML, only when
     * FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED (set by configFromXml) is true. An
     * agent already in LoadingActivity.sobekAgent is kept as it is. Any failure is printed and
     * leaves the field as it was, so a later call can try again.
     */
    public static void initSobekTracking(Context context) {

        if (!FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED) {
            return;
        }

        DLog.v("SobekAgent1", "Calling initSobekTracking()");
        try {

            // The agent is created at most once. Repeated calls only log and return.
            if (LoadingActivity.sobekAgent == null) {

                DLog.v("SobekAgent1", "Sobek Agent Found null, retrieving new instance");

                // The second argument of each numeric getter below is the default passed for that
                // setting, for example 50 entries per segment and 10000 queued entries.
                Node sobek_config = ConfigLoader.retrieveConfig("sobek_config");

                LoadingActivity.sobekAgent = new SobekAgent1Builder()
                        .setUUID_KEY(sobek_config.getTextForChild("UUID_KEY"))
                        .setENTRY_QUEUE_FILE_NAME(sobek_config.getTextForChild("ENTRY_QUEUE_FILE_NAME"))
                        .setRETRY_QUEUE_FILE_NAME(sobek_config.getTextForChild("RETRY_QUEUE_FILE_NAME"))
                        .setENTRIES_PER_SEGMENT(sobek_config.getIntChildWithName("ENTRIES_PER_SEGMENT", 50))
                        .setCSAE_CHECK_INTERVAL(sobek_config.getLongChildWithName("CSAE_CHECK_INTERVAL", 1L))
                        .setREPORT_CHECK_INTERVAL(sobek_config.getLongChildWithName("REPORT_CHECK_INTERVAL", 5L))
                        .setREPORT_MAX_INTERVAL(sobek_config.getLongChildWithName("REPORT_MAX_INTERVAL", 10L))
                        .setSOBEK_BASE_URL(sobek_config.getTextForChild("SOBEK_BASE_URL"))
                        .setREPORT_ENDPOINT(sobek_config.getTextForChild("REPORT_ENDPOINT"))
                        .setREPORT_CONNECT_TIMEOUT(sobek_config.getLongChildWithName("REPORT_CONNECT_TIMEOUT", 2L))
                        .setREPORT_READ_TIMEOUT(sobek_config.getLongChildWithName("REPORT_READ_TIMEOUT", 3L))
                        .setNETWORK_RETRIES(sobek_config.getLongChildWithName("NETWORK_RETRIES", 3L))
                        .setMAX_REPORTS_PER_CYCLE(sobek_config.getLongChildWithName("MAX_REPORTS_PER_CYCLE", 25L))
                        .setMAX_ENTRIES_IN_QUEUE(sobek_config.getLongChildWithName("MAX_ENTRIES_IN_QUEUE", 10000L))
                        .setCSAE_SCRIPT_SOURCE_URL(sobek_config.getTextForChild("CSAE_SCRIPT_SOURCE_URL"))
                        .setWALLED_GARDEN_URL(sobek_config.getTextForChild("WALLED_GARDEN_URL"))
                        .setWALLED_GARDEN_SOCKET_TIMEOUT_MS(sobek_config.getIntChildWithName("WALLED_GARDEN_SOCKET_TIMEOUT_MS", 5000))
                        .setCbs(new SobekAgentUserCallbacks() {

                            @Override
                            public Context getApplicationContext() {
                                // Every callback captures the context given to this method.
                                // loadContextConfig passes its own context.
                                return context;
                            }

                            @Override
                            public String loadPersistentData(String key) {
                                // Values persist in the SOBEK_PREFS_FILE preferences, and a key
                                // that was never stored yields null.
                                return context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE).getString(key, null);
                            }

                            @Override
                            public void storePersistentData(String key, String data) {
                                final SharedPreferences.Editor prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, Context.MODE_PRIVATE).edit();
                                prefs.putString(key, data);
                                // commit writes synchronously on the calling thread, and its
                                // boolean result is ignored.
                                prefs.commit();
                            }

                            @Override
                            public String getApplicationIdentifier() {
                                // APP_ID is read each time the agent asks, so it reflects the
                                // current value rather than the value at build time.
                                return APP_ID;
                            }

                            @Override
                            public String getApplicationVersion() {
                                // Returns an empty string when the package lookup fails.
                                String versionStr = "";
                                try {
                                    versionStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    DLog.e("Error getting package name", e);
                                }
                                return versionStr;
                            }

                            @Override
                            public String getStorageDirectoryPath() {
                                // The agent stores its files in a "Sobek" directory obtained from
                                // FileSystemUtils.getApplicationFileDirectory.
                                return FileSystemUtils.getApplicationFileDirectory(context, "Sobek").getPath();
                            }
                        })
                        .createSobekAgent1();
            } else{
                DLog.v("SobekAgent1", "Sobek Agent Found NOT null");
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Push messaging setup. loadContextConfig calls it only when NOTIFICATIONS_ENABLED is true.
     */
    public static void configNotificationSettings(Context context) {
        BetterC2DMManager.init(context);
    }

    /**
     * Prefix check on APP_ID or the current league override. The "NE" exclusion in
     * checkLeagueOverridePrefix applies when no override is active.
     */
    public static  boolean isWNBAApp(){
        return checkLeagueOverridePrefix("WNBA");
    }

    /**
     * Exact match, unlike the prefix checks. An id matching it also passes isNBAApp, since it
     * starts with that prefix and contains no "NE".
     */
    public static  boolean isNBADLeagueApp(){
        return checkLeagueOverrideEquals("NBA_DLEAGUE");
    }

    /**
     * A non-null cardsHomeActivity decides the answer outright. Otherwise the app is cards style
     * when any of the listed league checks is true.
     */
    public static boolean isCardsStyleApp(){
        if (Config.cardsHomeActivity != null){
            return Config.cardsHomeActivity;
        }
        return isNBAApp() || isWNBAApp() || isNFLApp() || isNBLApp() || isAHLApp() || isAFLApp() || isNHLApp();
    }

    public static boolean isAHLApp(){
        return checkLeagueOverridePrefix("AHL");
    }

    /**
     * Prefix checks treat any id starting with the prefix alike, so sub-league ids with the same
     * prefix also match.
     */
    public static boolean isNBAApp(){
        return checkLeagueOverridePrefix("NBA");
    }

    /**
     * An id accepted by isAucklandNinesApp also passes this prefix check.
     */
    public static boolean isNRLApp(){
        return checkLeagueOverridePrefix("NRL");
    }

    public static boolean isAucklandNinesApp(){
        // Exact match against APP_ID, or against the top override when one is active.
        return checkLeagueOverrideEquals("NRL_A9");
    }

    public static boolean isBigEastApp(){
        return checkLeagueOverrideEquals("NCAA_BEMBB");
    }

    public static boolean isNHLApp(){
        return checkLeagueOverridePrefix("NHL");
    }

    public static boolean isNCAAApp(){
        return checkLeagueOverridePrefix("NCAA");
    }

    public static boolean isNBLApp(){
        return checkLeagueOverridePrefix("NBL");
    }

    public static boolean isMLSApp(){
        return checkLeagueOverridePrefix("MLS");
    }

    public static boolean isVenueApp(){
        return checkLeagueOverridePrefix("VENUE");
    }

    /**
     * The demo id "YC_DEMO" is compared with APP_ID directly, even when an override is active.
     * isCFLApp does the same, so the demo id passes both.
     */
    public static  boolean isNFLApp(){
        return checkLeagueOverridePrefix("NFL") || APP_ID.equals("YC_DEMO") ;
    }

    public static  boolean isCFLApp(){
        return checkLeagueOverridePrefix("CFL") || APP_ID.equals("YC_DEMO") ;
    }

    public static  boolean isAFLApp(){
        return checkLeagueOverridePrefix("AFL");
    }

    /**
     * Exact id comparisons against APP_ID that ignore league overrides. isTMLApp and isTRApp each
     * test one of these three ids.
     */
    public static boolean isMLSEApp() {
        return APP_ID.equals("MLS_TOR") || APP_ID.equals("NHL_TOR") || APP_ID.equals("NBA_TOR");
    }

    public static boolean isTMLApp() {
        return APP_ID.equals("NHL_TOR");
    }

    public static boolean isTRApp() {
        return APP_ID.equals("NBA_TOR");
    }

    public static boolean isAllBlacksApp() {
        return checkLeagueOverridePrefix("RU");
    }

    /**
     * Returns the part of APP_ID before the first underscore, for example "ABC_XYZ" gives "ABC"
     * and "A_B_C" gives "A". With no underscore the result is empty, and overrides are not
     * consulted.
     */
    public static String getLeague(){
        final int idx = APP_ID.indexOf("_");
        if(idx!=-1){
            return APP_ID.substring(0,idx);
        }
        return "";
    }

    //-- LEAGUE OVERRIDE HELPER METHODS ----

    //Used when an activity/fragment has a need to override the APP_ID to a different value
    public static boolean checkLeagueOverridePrefix(String checkString){
        // With no override pushed, APP_ID must start with the prefix and contain no "NE" anywhere.
        // For prefix "AB", "AB_TWO" passes but "AB_ONE" fails because of the "NE" in ONE. With an
        // override pushed, only the top of leagueOverrides is tested, with no "NE" exclusion.
        if (leagueOverrides.empty()){
            return APP_ID.startsWith(checkString) && !APP_ID.contains("NE");
        }else{
            return leagueOverrides.peek().startsWith(checkString);
        }
    }

    /**
     * Exact-match counterpart of the prefix check. When present, the top override replaces APP_ID
     * entirely.
     */
    public static boolean checkLeagueOverrideEquals(String checkString){
        if (leagueOverrides.empty()){
            return APP_ID.equals(checkString);
        }else{
            return leagueOverrides.peek().equals(checkString);
        }
    }

    ///// MENU /////

    private static void loadMenuConfig(final Context context){

        // Runs loadConfigSync on a new thread, so callers, including bus handlers on the main
        // thread, return at once. Each call starts its own thread.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                loadConfigSync(MENU_CONFIG_URL, context);
            }
        });
        thread.start();

    }

    /**
     * Builds the headers for a menu request and starts the fetch once a segmentation token result
     * arrives. If no advertising id is known yet, the whole step waits for
     * AdvertisingIdAvailableEvent.
     */
    private static void loadConfigSync(String url, final Context context){

        // Menu URL = cards base URL + the menu_url string resource.
        final String menu_url = getCardsBaseUrl() + context.getString(R.string.menu_url);

        DLog.v("YCAuth|Segmentation", "Config loadConfigSync request, is sso config data loaded? ");

        // One header map is shared by the token mapping and the fetch that follows, so the token
        // added in the map step travels with the request.
        final HashMap<String, String> headerMap = new HashMap<String, String>(1);
        // Accept-Language uses the default locale with underscores turned into hyphens, so en_US
        // becomes en-US.
        headerMap.put("Accept-Language", Locale.getDefault().toString().replace("_", "-"));

        // With an advertising id already known, the token is requested now. Otherwise the same
        // chain runs from the AdvertisingIdAvailableEvent handler below.
        if(AnalyticsManager.advertisingId != null){
            BelravelAccountManager.getSegmentationTokenObservable().
                    map(new Func1<SegmentationToken, HashMap<String, String>>() {
                        @Override
                        public HashMap<String, String> call(SegmentationToken segmentationToken) {
                            String token;
                            // A null token object is replaced by one built from an empty Node.
                            if (segmentationToken == null){
                                DLog.v("YCAuth|Segmentation", "seg token null");
                                token = new SegmentationToken(new Node()).getToken();
                            }else{
                                DLog.v("YCAuth|Segmentation", "seg token not null");
                                token = segmentationToken.getToken();
                            }
                            Log.d("YCAuth|Segmentation", "Mapping segmentation token");
                            // The header is added only when the resulting token string is
                            // non-null, so an unsegmented request still goes out.
                            if (token != null) headerMap.put("X-BelraVel-Segmentation-Token", token);
                            return headerMap;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<HashMap<String, String>>() {
                @Override
                public void onCompleted() {

                }

                // On error the menu is still fetched, with whatever headers headerMap already
                // holds, so a token failure does not block the menu.
                @Override
                public void onError(Throwable throwable) {
                    Log.d("YCAuth|Segmentation", "onError() called with: throwable = [" + throwable + "]");
                    // Results are observed on the main thread, so the network fetch moves to a new
                    // thread.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                            fetchNavMenu(menu_url, context, headerMap);
                        }
                    });
                    thread.start();
                }

                @Override
                public void onNext(HashMap<String, String> hashMap) {
                    DLog.v("YCAuth|Segmentation", "onNext");
                    // Same thread hand-off as the error path, plus a cards list refresh that is
                    // requested before the menu fetch.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                            // Posted from the worker thread before the fetch, so cards listeners
                            // refresh alongside the new segmentation state.
                            RxBus.getInstance().post(new ForceRefreshCardsListEvent());
                            fetchNavMenu(menu_url, context, headerMap);
                        }
                    });
                    thread.start();
                }
            });
        }else{
            // Registered as advertisingIdSubscription. After handling an event the handler
            // unsubscribes itself, so each registration triggers at most one deferred load.
            advertisingIdSubscription = RxBus.getInstance().register(AdvertisingIdAvailableEvent.class, new Action1<AdvertisingIdAvailableEvent>() {
                @Override
                public void call(AdvertisingIdAvailableEvent advertisingIdAvailableEvent) {
                    // AnalyticsManager.advertisingId is expected to be set once this event
                    // arrives. The chain below matches the immediate path.
                    DLog.v("YCAuth|Segmentation", "device id not null now "+AnalyticsManager.advertisingId);
                    BelravelAccountManager.getSegmentationTokenObservable().
                            map(new Func1<SegmentationToken, HashMap<String, String>>() {
                                @Override
                                public HashMap<String, String> call(SegmentationToken segmentationToken) {
                                    String token;
                                    if (segmentationToken == null){
                                        DLog.v("YCAuth|Segmentation", "seg token null");
                                        token = new SegmentationToken(new Node()).getToken();
                                    }else{
                                        DLog.v("YCAuth|Segmentation", "seg token not null");
                                        token = segmentationToken.getToken();
                                    }
                                    Log.d("YCAuth|Segmentation", "Mapping segmentation token");
                                    if (token != null) headerMap.put("X-BelraVel-Segmentation-Token", token);
                                    return headerMap;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<HashMap<String, String>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    Log.d("YCAuth|Segmentation", "onError() called with: throwable = [" + throwable + "]");
                                    Thread thread = new Thread(new Runnable() {
                                        public void run() {
                                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                            fetchNavMenu(menu_url, context, headerMap);
                                        }
                                    });
                                    thread.start();
                                }

                                @Override
                                public void onNext(HashMap<String, String> hashMap) {
                                    DLog.v("YCAuth|Segmentation", "onNext");
                                    Thread thread = new Thread(new Runnable() {
                                        public void run() {
                                            DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
                                            RxBus.getInstance().post(new ForceRefreshCardsListEvent());
                                            fetchNavMenu(menu_url, context, headerMap);
                                        }
                                    });
                                    thread.start();
                                }
                            });

                    // unregister whenever its not needed.
                    if (advertisingIdSubscription != null && !advertisingIdSubscription.isUnsubscribed()) {
                        // Unsubscribing inside the handler stops further deliveries, but the
                        // request already started above still completes.
                        advertisingIdSubscription.unsubscribe();
                        advertisingIdSubscription = null;
                    }
                }
            });
        }
    }

    /**
     * Fetches the menu on the calling thread with the given headers and the shared default
     * parameters. Only a successful response is stored, and then NetworkMenuLoadComplete is
     * posted. A failure leaves the stored menu untouched and posts nothing.
     */
    private static void fetchNavMenu(final String url, final Context context, final HashMap<String, String> headerMap) {

        // In preview mode "/preview" is appended, so a base URL U becomes U/preview.
        String appendedUrl = url + (HiddenSettingsActivity.isInPreviewMode ? "/preview" : "");

        //perform the request with the full constructed url
        Connection conn = ConnectionFactory.getConnection(appendedUrl, ConnectionFactory.RequestMethod.GET,
                null, headerMap, ConnectionFactory.DEFAULT_PARAMETERS,
                true, true, false);

        // Only a successful response changes anything. Other responses are dropped without a
        // retry.
        if (conn.successfulResponse()) {
            //if menu config data is valid, store raw data
            DLog.v("YCAuth|Segmentation", "Netowrk menu loading: Data is valid, storing to prefs: "+ NodeFactory.nodeFromBytes(conn.data).toNetworkString());
            // This is the same preferences file that configFromXml clears on a shared-menu
            // upgrade.
            SharedPreferences.Editor editor = context.getSharedPreferences("Navigation Menu Prefs File", Context.MODE_PRIVATE).edit();
            // new String(bytes) decodes with the platform default charset, which is UTF-8 on
            // Android.
            editor.putString("Navigation Menu Prefs Menu Config", new String(conn.data));
            // commit writes synchronously, so the menu is on disk before the completion event is
            // posted.
            editor.commit();

            //notify UI so it can update
            RxBus.getInstance().post(new NetworkMenuLoadComplete());
        }
    }

    /**
     * Registers the bundled font assets with FontService. The primary family maps bold and bold
     * italic to the bold file and regular and italic to the regular file. The title family uses
     * one file for all four styles.
     */
    private static void configFonts(AssetManager mgr){

        // Typeface.create with NORMAL applies no synthetic bold or italic. createFromAsset throws
        // when an asset is missing.
        FontService.setPrimaryBold(Typeface.create(Typeface.createFromAsset(mgr, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
        FontService.setPrimaryItalic(Typeface.create(Typeface.createFromAsset(mgr, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));
        FontService.setPrimaryBoldItalic(Typeface.create(Typeface.createFromAsset(mgr, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
        FontService.setPrimaryRegular(Typeface.create(Typeface.createFromAsset(mgr, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));

        // All four title styles use one asset, so bold and italic title text looks the same as
        // regular.
        FontService.setTitleBold(Typeface.create(Typeface.createFromAsset(mgr, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleItalic(Typeface.create(Typeface.createFromAsset(mgr, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleBoldItalic(Typeface.create(Typeface.createFromAsset(mgr, "fonts/League Gothic.otf"), Typeface.NORMAL));
        FontService.setTitleRegular(Typeface.create(Typeface.createFromAsset(mgr, "fonts/League Gothic.otf"), Typeface.NORMAL));

        // FontButton and FontTextView share one styleable array. Index 0 is the text-style
        // attribute and index 1 the type attribute within it.
        FontButton.ATTRS = FontTextView.ATTRS = com.belravel.nba.mobileapp.R.styleable.FontTextView;
        FontTextView.ATTR_TEXT_STYLE = 0;
        FontButton.ATTR_TEXT_STYLE = 0;
        FontTextView.ATTR_USE_TYPE = 1;
    }


    /**
     * Location check URL = the yinz_node_base_url resource when a resource of that name exists (id
     * above 0), else the general base URL, plus "/Home/YinzNode". For a base B, all three
     * location-aware classes get B/Home/YinzNode before the location managers start.
     */
    private static void configGeoLocation(Context context) {

        // The id comes from a lookup by name, so the override works without a compile-time R
        // field.
        int base_url_id = ResourceCache.retrieveStringResourceId(context, "yinz_node_base_url");

        String base_url =  base_url_id > 0 ? context.getResources().getString(base_url_id) : getBaseUrl();
        GeoFencedVenueActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
        GeoFencedVenueRxActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
        YinzMenuActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";

        // The location managers start only after the check URLs are set.
        YinzLocationManager.init(context);

        YinzGeoDispatcher.init(context);
    }

    /**
     * Layout, view and width settings for stats tables. Widths come from dimension resources in
     * pixels and are truncated by the int cast, so 40.7px becomes 40.
     */
    private static void configStatsGroups(Context context) {

        StatsGroupHeaderRow.RES_LAYOUT = R.layout.stats_group_header_row;
        StatsGroupHeaderRow.RES_LAYOUT_CELL = R.layout.stats_group_header_value_cell;
        StatsGroupHeaderRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_header_value_cell_primary;
        StatsGroupHeaderRow.RES_ID_CELL_TEXT = R.id.header_value_text;
        StatsGroupHeaderRow.RES_ID_COL_ASC = R.id.header_value_cell_ascend;
        StatsGroupHeaderRow.RES_ID_COL_DSC = R.id.header_value_cell_descend;
        // Header and stat rows read the same dimension resources, so their columns line up.
        StatsGroupHeaderRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupHeaderRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupHeaderRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupHeaderRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupHeaderRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);

        StatsGroupStatRow.RES_LAYOUT = R.layout.stats_group_stat_row;
        StatsGroupStatRow.RES_LAYOUT_CELL = R.layout.stats_group_stat_value_cell;
        StatsGroupStatRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_stat_value_cell_primary;
        StatsGroupStatRow.RES_ID_CELL_TEXT_NORMAL = R.id.stat_value_text_normal;
        StatsGroupStatRow.RES_ID_CELL_TEXT_BOLD = R.id.stat_value_text_bold;
        StatsGroupStatRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
        StatsGroupStatRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
        StatsGroupStatRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
        StatsGroupStatRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
        StatsGroupStatRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);

        StatGroupHeaderCell.RES_LAYOUT = R.layout.stat_group_header_cell;
        StatGroupHeaderCell.RES_ID_HEADER = R.id.stat_group_header;
        StatGroupHeaderCell.RES_ID_PRE_HEADER = R.id.stat_group_pre_header;
        StatGroupHeaderCell.RES_ID_COLUMN_BUTTON = R.id.stat_group_column_button;
        StatGroupHeaderCell.RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD = R.drawable.drive_arrow_r_n;
        StatGroupHeaderCell.RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD = R.drawable.drive_arrow_l_n;
        // Chained assignment gives header and stat cells the same column view ids, one per column
        // and size.
        StatGroupHeaderCell.RES_ID_COL_0_S = StatGroupStatCell.RES_ID_COL_0_S = R.id.stat_group_col_0_s;
        StatGroupHeaderCell.RES_ID_COL_0_M = StatGroupStatCell.RES_ID_COL_0_M = R.id.stat_group_col_0_m;
        StatGroupHeaderCell.RES_ID_COL_0_L = StatGroupStatCell.RES_ID_COL_0_L = R.id.stat_group_col_0_l;
        StatGroupHeaderCell.RES_ID_COL_1_S = StatGroupStatCell.RES_ID_COL_1_S = R.id.stat_group_col_1_s;
        StatGroupHeaderCell.RES_ID_COL_1_M = StatGroupStatCell.RES_ID_COL_1_M = R.id.stat_group_col_1_m;
        StatGroupHeaderCell.RES_ID_COL_1_L = StatGroupStatCell.RES_ID_COL_1_L = R.id.stat_group_col_1_l;
        StatGroupHeaderCell.RES_ID_COL_2_S = StatGroupStatCell.RES_ID_COL_2_S = R.id.stat_group_col_2_s;
        StatGroupHeaderCell.RES_ID_COL_2_M = StatGroupStatCell.RES_ID_COL_2_M = R.id.stat_group_col_2_m;
        StatGroupHeaderCell.RES_ID_COL_2_L = StatGroupStatCell.RES_ID_COL_2_L = R.id.stat_group_col_2_l;
        StatGroupHeaderCell.RES_ID_COL_3_S = StatGroupStatCell.RES_ID_COL_3_S = R.id.stat_group_col_3_s;
        StatGroupHeaderCell.RES_ID_COL_3_M = StatGroupStatCell.RES_ID_COL_3_M = R.id.stat_group_col_3_m;
        StatGroupHeaderCell.RES_ID_COL_3_L = StatGroupStatCell.RES_ID_COL_3_L = R.id.stat_group_col_3_l;
        StatGroupHeaderCell.RES_ID_COL_4_S = StatGroupStatCell.RES_ID_COL_4_S = R.id.stat_group_col_4_s;
        StatGroupHeaderCell.RES_ID_COL_4_M = StatGroupStatCell.RES_ID_COL_4_M = R.id.stat_group_col_4_m;
        StatGroupHeaderCell.RES_ID_COL_4_L = StatGroupStatCell.RES_ID_COL_4_L = R.id.stat_group_col_4_l;
        StatGroupHeaderCell.RES_ID_COL_5_S = StatGroupStatCell.RES_ID_COL_5_S = R.id.stat_group_col_5_s;
        StatGroupHeaderCell.RES_ID_COL_5_M = StatGroupStatCell.RES_ID_COL_5_M = R.id.stat_group_col_5_m;
        StatGroupHeaderCell.RES_ID_COL_5_L = StatGroupStatCell.RES_ID_COL_5_L = R.id.stat_group_col_5_l;
        StatGroupStatCell.RES_LAYOUT = R.layout.stat_group_stat_cell;
        StatGroupStatCell.RES_ID_NAME = R.id.stat_group_name;
        StatGroupStatCell.RES_ID_NUMBER = R.id.stat_group_number;
        StatGroupStatCell.RES_ID_YEAR = R.id.stat_group_year;
        StatGroupStatCell.RES_ID_TEAM = R.id.stat_group_team;
        StatGroupStatCell.RES_ID_DATE = R.id.stat_group_date;
        StatGroupStatCell.RES_ID_CARET = R.id.stat_group_caret;
    }

    /**
     * Sets up the ad service: base URL and app id from resources, location ads always on, an
     * optional server version, and the package version. loadService is then started with 0 as its
     * second argument.
     */
    private static void configAds(final Context context) {
        //*** context is not ideal here, but we are initializing
        AdService.AD_SERVER_BASE_URL = context.getResources().getString(R.string.ad_server_url);
        // Location-based ads are turned on unconditionally, with no config flag involved.
        AdService.LOCATION_ADS_ENABLED = true;
        AdService.PARAM_VALUE_APP_ID = context.getResources().getString(R.string.app_id);
        // An id of 0 leaves AD_SERVER_VERSION at its existing value.
        int ad_server_version_id =  ResourceCache.retrieveStringResourceId(context, "ad_server_version");
        if (ad_server_version_id != 0)
            AdService.AD_SERVER_VERSION = context.getResources().getString(ad_server_version_id);

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, PARAM_VALUE_APP_VERSION keeps its previous value.
            AdService.PARAM_VALUE_APP_VERSION = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DLog.e("Error getting package version", e);
        }
        // loadService runs after every parameter above has been assigned.
        AdService.loadService(context, 0);
        //TODO: if more ad placements are added, we need to add these as well
        YinzMenuActivity.RESOURCE_STRING_EVENT_MINOR_AD = context.getResources().getString(R.string.analytics_event_minor_ad);
        YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_AD = context.getResources().getString(R.string.analytics_res_major_ad);

    }

    /**
     * Null until loadContextConfig reads the promotions server string resource.
     */
    public static String getPromotionsUrl() {
        return PROMOTIONS_URL;
    }
}
