/*
 * Runs the app's home screen: it prepares integrations, splash, deep links and the titlebar around
 * the base activity's onCreate, then inserts NBAHomeFragment into the content container and reacts
 * to its callbacks. The fragment reports the focused headline game and home data back here, and
 * AppBarLayout offset changes decide when a compact scorebar for that game replaces the title;
 * GameStatsCache deliveries refresh that scorebar. Launch work is split between onCreate and
 * onSplashGone, which runs notification, rating, onboarding, location and geofence-drawer setup
 * once the splash is dismissed. Background loads (version check, radio, DMA polling) feed shared
 * preferences, views and shared request parameters. Each startActivity override stops inline audio
 * first.
 */
package com.belravel.nba.mobile.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.judo.sdk.api.Judo;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.cynetor.vnwebsdk.CyneTorWeb;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.PermissionAskedEvent;
import com.belravel.common.android.bus.events.UserActionUpdateEvent;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThemeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.home.data.DMAAuthorization;
import com.belravel.nba.mobile.home.data.DMAResponse;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer;
import com.belravel.nba.mobile.mode.DropDownModeSwitcherFragment;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.PermissionUtil;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.cynetor.CyneTorActivity;
import com.belravel.nba.mobile.cynetor.CyneTorIntegration;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * This is the main activity for the NBA app. It extends the
 * YinzMenuActivity and populates the fragment in the content view with the
 * NBAHomeFragment class.
 *
 */
public class NBAHomeActivity extends GeoFencedVenueActivity implements AppBarLayout.OnOffsetChangedListener,
        NBAHomeFragment.HeadlineGameChangedListener, GameStatsCache.GameStatsListener, Animation.AnimationListener,
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Request code for the tweet composer; onActivityResult treats RESULT_OK for this code as a
     * submitted tweet and reports analytics plus two loyalty actions.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 11;
    private static final String TAG = NBAHomeActivity.class.getSimpleName();
    /**
     * Request codes matched in onRequestPermissionsResult; REQUEST_BACKGROUND_LOCATION is issued
     * from that method itself after fine location is granted on API levels above Q.
     */
    public static final int REQUEST_FINE_LOCATION = 2;
    public static final int REQUEST_RECORD_AUDIO = 3;
    public static final int REQUEST_BACKGROUND_LOCATION = 4;
    public static final int REQUEST_CODE_BT_ENABLE = 10;

    /**
     * Set in onCreate only when the Application implements ProvideOnboardingConfig; onSplashGone
     * and initNotifications ask it for the onboarding instance to see which pages that onboarding
     * contains.
     */
    private ProvideOnboardingConfig provideOnboardingConfig;

    /**
     * Application-level hook called from onSplashGone with the content frame id; cleared in
     * onDestroy so the Application no longer reaches this activity through it.
     */
    private OnSplashGoneInterface onSplashGoneInterface;

    /**
     * Path of the getprop binary that read() runs to fetch a system property.
     */
    private static String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";

    /**
     * Id of the headline game the fragment last reported as focused; onOffsetChanged and
     * updateScorebarView match headline items and box-score data against it.
     */
    private String currentGameId;

    // Keep track of whether the content frame is showing home data on scroll
    private boolean showingHeadlineContent;
    // Height of the headline, used to detect when it has been scrolled away
    private int headlineHeight;
    /**
     * True from showSplash until the end of onSplashGone; saved under IS_SHOWING_SPLASH so a
     * recreated activity shows the splash again if it was interrupted while the splash was up.
     */
    private boolean isShowingSplash;

    //Content View
    private Animation autorefreshAnimation;
    /**
     * Only created when sonic is disabled and no avatar icon is shown, so every use checks it for
     * null first.
     */
    private IconButton refreshButton;
    /**
     * The home fragment inserted in populateViews under the HOME_FRAGMENT tag; it is the target of
     * manual refreshes and the source of per-game box-score data through gameDataMap.
     */
    private NBAHomeFragment fragment;
    private CountdownClock gamedayCountdownClock;
    private TextView gamedayLockText;
    private View gamedayLockScreen;
    /**
     * Latest data handed over by setHomeData; its headlineItems list is searched by the scorebar
     * code, and updateScorebarView returns early while it is still null.
     */
    private HomeData homeData;
    private RadioData radioData;
    private ImageView arrow;
    private ImageView titlebarImageView;

    /**
     * Held here and also assigned to the inherited prerollConfigListener in onCreate, so both
     * refer to the same instance.
     */
    private ImaPrerollConfigListener mPrerollConfigListener;
    /**
     * Set only when the IntegrationInitializer implements OnRequestPermissionResult; every
     * permission result is forwarded to it after the local handling.
     */
    private OnRequestPermissionResult mOnRequestPermissionResult;

    //Scorebar View
    private TextView toolbarCenterTop;
    private TextView toolbarCenterBottom;
    private ImageView toolbarAwayLogo;
    private ImageView toolbarHomeLogo;
    private TextView toolbarAwayInfo;
    private TextView toolbarHomeInfo;
    /**
     * Compact game view inflated without a parent in populateViews; it is added to and removed
     * from the titlebar as the app bar collapses and expands.
     */
    private View scorebarView;
    /**
     * Container that receives geofence drawer views; its visibility follows the checked state of
     * the geo drawer titlebar toggle.
     */
    private ViewGroup headlineDrawerLayout;
    /**
     * Titlebar toggle for the geo drawer; inflated on enable when absent and set to null on
     * disable, so the next enable inflates a new one.
     */
    private CompoundButton geoDrawerTitlebarButton;
    /**
     * Subscription to GeofenceStateChangeEvent made in onSplashGone and unsubscribed in onDestroy.
     */
    private Subscription geoDrawerUpdateSubscription;
    private ImageView toolbarAwayPossession;
    private ImageView toolbarHomePossession;

    private Context mContext;
    /**
     * Inline audio player state; playback is stopped on pause, on destroy and before each launch
     * through the startActivity overrides.
     */
    private BackgroundAudioStateHandler backgroundAudioStateHandler = InlineAudioPlayer.INSTANCE;

    /**
     * Mirrors the flag passed to setLoading; onAnimationEnd reads it to decide whether to spin the
     * refresh icon again or restore the static icon.
     */
    private boolean loading = false;

    /**
     * Read from the sonic_config Enabled node; when true no refresh button is added and setLoading
     * skips the spin animation.
     */
    private boolean hasSonic;

    // Resources
    public static boolean has_titlebar_message_center = true;
    /**
     * Resource id of the message center icon; zero means none, and populateTitlebar only adds the
     * button when it is non-zero and has_titlebar_message_center is set.
     */
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON = 0;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_DARK = 0;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT = 0;
    /**
     * Resource ids used by the message center button: one for the view looked up inside it and one
     * for the string holding its YC URL.
     */
    public static int RESOURCE_MESSAGE_CENTER_VIEW_ID = 0;
    public static int RESOURCE_MESSAGE_CENTER_YCURL = 0;

    /**
     * Bundle key under which onSaveInstanceState stores isShowingSplash and onCreate reads it
     * back.
     */
    public static final String IS_SHOWING_SPLASH = "IS_SHOWING_SPLASH";

    /**
     * Game id left by a push notification launch; handleLaunchFromPushNotification clears it
     * before opening game stats, so each id opens at most once.
     */
    public static String LAUNCH_BOX_ID;

    /**
     * Loader and callbacks for radio data, built once in initRadioLoader and dispatched by
     * loadRadioData.
     */
    private DataLoader.LoadFunctionWrapper radioWrapper;
    private DataLoader radioLoader;

    /**
     * Loader and callbacks for the version check, built and dispatched by appVersionCheck only
     * when the version check is enabled.
     */
    private DataLoader.LoadFunctionWrapper versionWrapper;
    private DataLoader versionLoader;

    private VersionData versionData;

    /**
     * versionCode of the installed package; stays 0 if the package lookup in forceActionOnUpdate
     * throws.
     */
    private int currentVersion = 0;

    /**
     * Inline ad listener; unregisterInlineAdsListener clears it only when handed the same
     * instance.
     */
    private YinzMenuActivity.InlineAdListener listener;
    private AdsData.InlineAds inlineAds;

    /**
     * Preference file and keys for the counter-based rating prompt: a count of calls since the
     * last prompt and a flag set once the user chooses to rate or to stop being asked.
     */
    private static final String PREFERENCES_RATE_APP_FILE_NAME = "NBAHomeActivity Rate App File";
    private static final String PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY = "NBAHomeActivity Opens Since Last Rate Prompt Key";
    private static final String PREFERENCES_ALREADY_RATED_APP_KEY = "NBAHomeActivity Already Rated App Key";

    /**
     * Preference file and key holding the DMA result as yes, no or err; public so other classes
     * can read the same stored value.
     */
    public static final String PREFERENCES_DMA_FILE_NAME = "NBAHomeActivity DMA File";
    public static final String PREFERENCES_DMA_ENABLED = "NBAHomeActivity DMA Enabled";

    /**
     * Preference keys for the one-time profile refresh after an install or upgrade; the last
     * handled versionCode is stored next to the force flag.
     */
    public static final String PREFERENCES_FORCE_ON_UPDATE = "NBAHomeActivity pref force on update";
    private static final String PREFERENCES_FORCE_ON_UPDATE_FILE_NAME = "NBAHomeActivity force on update file";
    public static final String PREFRENCES_LAST_VERSION = "NBAHomeActivity pref last version";

    /**
     * onOffsetChanged treats a vertical offset of exactly minus this height as fully collapsed, so
     * it must match the headline's real height for the scorebar to appear.
     */
    public void setHeadlineHeight(int headlineHeight) {
        this.headlineHeight = headlineHeight;
    }

    @Override
    public boolean getLockToPortrait() {
        return !Config.isNBADLeagueApp(); //For now we will lock to portrait with all other leagues
    }

    /**
     * Sets up the activity.
     *
     * @param savedInstanceState
     *            The Bundle object containing the previous state of the
     *            Activity, if it was previously destroyed and recreated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Setup that runs before super.onCreate: handler, market check, CyneTor, integrations, the
        // preroll listener, the sonic flag, the radio loader and the onboarding config.
        mainHandler = new Handler();
        initiateMarketCheck(this, false, MARKET_CACHE_EXPIRATION_MILLIS);

        mContext = this;

        // CyneTor is initialised here; later deep-link handling checks its initialized flag before
        // routing a link to CyneTorActivity.
        CyneTorIntegration.INSTANCE.initCyneTor(this);

        if (getApplicationContext() instanceof OnSplashGoneInterface) {
            onSplashGoneInterface = (OnSplashGoneInterface) getApplicationContext();
        }

        // The IntegrationInitializer is kept in a field only when it also listens for permission
        // results.
        IntegrationInitializer integrationInitializer = new IntegrationInitializer();
        integrationInitializer.init(this);
        if(integrationInitializer instanceof OnRequestPermissionResult) {
            mOnRequestPermissionResult = (OnRequestPermissionResult) integrationInitializer;
        }

        mPrerollConfigListener = new ImaPrerollConfigListener();
        prerollConfigListener = mPrerollConfigListener;

        Node sonic = ConfigLoader.retrieveConfig("sonic_config");
        LogoFactory.init(this);
        // hasSonic decides whether populateViews adds a refresh button and whether setLoading
        // animates it.
        hasSonic = sonic.getBooleanChildWithName("Enabled");

        sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

        // Creates radioLoader, which loadRadioData dispatches; populateViews calls loadRadioData
        // when a titlebar or menu radio button is configured.
        initRadioLoader();

        if(getApplication() instanceof ProvideOnboardingConfig){
            provideOnboardingConfig = (ProvideOnboardingConfig) getApplication();
        }

        super.onCreate(savedInstanceState);

        // Finish a launcher instance that isn't the task root
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            // An instance started by a launcher MAIN intent that is not the task root is closed
            // here, and the return skips every later step of onCreate.
            finish();
            return;
        }

        // Registers this activity as the navigation root and marks menu id 0 as current; onResume
        // sets the id again on every return.
        NavigationManager.setRootActivity(this);
        YinzMenuActivity.currentId = "0";
        Intent deepIntent = getIntent();
        // A deep link (action plus data) is resolved at once when it is a YC link and no splash is
        // shown; without one, the splash shows on a fresh start or when the saved state says it
        // was still up.
        if ((deepIntent != null)
                && (deepIntent.getAction() != null)
                && (deepIntent.getData() != null)) {
            Uri uri = deepIntent.getData();
            YCUrl ycuri = new YCUrl(uri.toString());
            if (ycuri.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycuri, this);
            }
        }
        else {
            // Example: a rotation after the splash was dismissed saved false, so no splash; a
            // recreation while the splash was showing saved true, so it shows again.
            if (savedInstanceState == null || savedInstanceState.getBoolean(IS_SHOWING_SPLASH, false))
                showSplash(); // set the splash screen
        }

        // Check version of the app
        if (Config.isVersionCheckEnabled()) {
            // Starts an asynchronous load whose result may show an update popup or a full-screen
            // web fragment.
            appVersionCheck();
        }

        if (Config.isRootDetectionEnabled()) {
            // rootDetection finishes the activity unless the ro.secure property reads as 1.
            rootDetection();
        }

        showingHeadlineContent = false;
        // The Application can hook creation through YinzLifecycleCallbacks; the same hook also
        // receives activity results, back presses and configuration changes.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }

        // rate app
        if (Config.SHOW_APP_RATE_DIALOG) {
            // Uses the AppRate library and is gated by SHOW_APP_RATE_DIALOG; the counter-based
            // prompt in incrementOrPromptAppRating has its own flag.
            showAppRate();
        }

        // Handles smartlinking from external applications
        Uri smartLinkUri = getIntent().getData();
        // Links with host smartlink.example carry their target in the url query parameter; without
        // that parameter the smart linking dialog is shown with the whole link.
        if (smartLinkUri != null && smartLinkUri.getHost().equals("smartlink.example")) {
            String deepLinkUri = smartLinkUri.getQueryParameter("url");

            if (deepLinkUri != null) {
                YCUrlResolver.get().resolveUrl(smartLinkUri.getQueryParameter("url"), this);
            } else { // fall back to the smart linking dialog if there is no url parameter
                SmartLinkingDialogFragment.newInstance(smartLinkUri.toString()).show(getSupportFragmentManager(), null);
            }
        }

        // Any deep link is also offered to the third-party integration manager; a non-null intent
        // from it is started.
        if (deepIntent != null && deepIntent.getAction() != null && deepIntent.getData() != null) {
            Uri thirdPartyIntegration = deepIntent.getData();
            Intent handleThirdPartyIntegration = YinzThirdPartyIntegrationManager.handleThirdPartyIntent(this, thirdPartyIntegration);
            if(handleThirdPartyIntegration != null) {
                startActivity(handleThirdPartyIntegration);
            }
        }

        // Runs on every creation, but only acts after a versionCode increase while the force flag
        // is still set.
        forceActionOnUpdate();

        //Handle Judo Deeplinks
        if ((deepIntent != null) && (deepIntent.getAction() != null) && (deepIntent.getData() != null)) {
            Uri uri = deepIntent.getData();
            // Links whose host matches the judo_api_domain string, ignoring case, open in Judo;
            // any other link goes to CyneTor only when its initialisation succeeded.
            if (deepIntent.getData().getHost().equalsIgnoreCase(getResources().getString(R.string.judo_api_domain))) {
                handleJudoIntent(uri);
            } else {
                if (CyneTorIntegration.INSTANCE.getInitialized()) {
                    handleCyneTorIntent(uri);
                }
            }
        }
    }

    /**
     * Opens CyneTorActivity with the URI as an extra only when CyneTorWeb reports it can handle
     * the link; other links are ignored here.
     */
    private void handleCyneTorIntent(Uri uri) {
        if (CyneTorWeb.INSTANCE.canHandleDeepLink(uri)) {
            DLog.v("CyneTor", "Launch intent from onCreate()");

            Intent vnIntent = new Intent(this, CyneTorActivity.class);
            vnIntent.putExtra("CyneTor Deeplink data", uri);
            startActivity(vnIntent);
        }
    }

    /**
     * Builds the Judo intent from the link string and starts it through this class's
     * startActivity, which stops inline audio first.
     */
    private void handleJudoIntent(Uri uri) {
        DLog.v("Judo", "Launch intent from onCreate()");
        startActivity(Judo.makeIntent(this, String.valueOf(uri), true));
    }

    ///DMA SCHEDULER CODE :) :) :) :)
    public void callDMAScheduler (final HomeData homeData) {

        // Polls the DMA endpoint from homeData.dmaNode: the first attempt runs 60 ms after this
        // call, success stores the answer and stops, and each failure doubles delay and reposts.
        // Example: retries wait 120, 240, 480 ms and so on; after the retry at 1,966,080 ms the
        // next doubling gives 3,932,160, not below 3,600,000, so polling ends after 15 retries.
        // Calling this again replaces handler, runnable and delay.
        handler = new Handler();
        delay = 1 * 60;

        dmaRunnable = new Runnable() {

            @Override
            public void run() {

                // The request runs on the io scheduler and results are handled on the main thread,
                // so the preference writes and postDelayed calls happen there.
                getDMAObservable(homeData.dmaNode.url, homeData.dmaNode.accessToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DMAResponse[]>() {
                            @Override
                            public void onCompleted() {}

                            @Override
                            public void onError(Throwable e) {
                                DLog.v("DMA:RxNetworkCall", "ERROR");

                                // Any network or parse exception stores err, and the shared
                                // default parameter nfldma is then set from the stored value.
                                SharedPreferences preferences = mContext.getSharedPreferences(NBAHomeActivity.PREFERENCES_DMA_FILE_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, "err");
                                editor.apply();

                                // Reading straight after apply returns the value just written,
                                // since apply updates the in-memory preferences at once.
                                String dmaEnabled = preferences.getString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, "no");
                                ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", dmaEnabled);
                                DLog.v("DMA", "Save nfldma = err (network error) in prefs and update default parameters");

                                //Exp Backoff
                                delay = delay * 2;
                                // Reposting stops once delay reaches 3,600,000; postDelayed takes
                                // this value in milliseconds.
                                if (delay < (60 * 60 * 1000)) {
                                    handler.postDelayed(dmaRunnable, delay);
                                }
                            }

                            @Override
                            public void onNext(DMAResponse[] dmaResponses) {
                                // getDMAObservable emits null for a non-successful HTTP status,
                                // and that null goes to the else branch; any array, even an empty
                                // one, is evaluated, and an empty one yields no.
                                if ((dmaResponses != null) && (dmaResponses.length >= 0)) {

                                    SharedPreferences preferences = mContext.getSharedPreferences(NBAHomeActivity.PREFERENCES_DMA_FILE_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();

                                    // canDoDMA turns true when a response for the configured game
                                    // holds a NO_AUTH authorization covering any configured form
                                    // factor. Example: dmaNode.formFactors [phone] and a NO_AUTH
                                    // entry listing [phone, tablet] give yes; another
                                    // authorization name or non-overlapping form factors give no.
                                    boolean canDoDMA = false;

                                    for (DMAResponse dmaResponse : dmaResponses) {
                                        String currentGameId = dmaResponse.getCurrentGameId();

                                        if (currentGameId.equals(homeData.dmaNode.currentGameId)) {
                                            List<DMAAuthorization> authorizationList = Arrays.asList(dmaResponse.getAuthorizations());
                                            for (DMAAuthorization authorization : authorizationList) {
                                                for (String formFactor : homeData.dmaNode.formFactors) {
                                                    if (authorization.getName().equals("NO_AUTH")
                                                            && Arrays.asList(authorization.getFormFactors()).contains(formFactor)) {
                                                        canDoDMA = true;
                                                        // The two breaks leave the form-factor and
                                                        // authorization loops; the outer loop keeps scanning
                                                        // responses but nothing sets canDoDMA back to false.
                                                        break;
                                                    }
                                                }
                                                if (canDoDMA) {
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // A successful poll writes yes or no and does not repost, so
                                    // no further poll runs until callDMAScheduler is called again.
                                    editor.putString(NBAHomeActivity.PREFERENCES_DMA_ENABLED,
                                            canDoDMA ? "yes" : "no");
                                    editor.apply();

                                    String dmaEnabled = preferences.getString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, "no");
                                    ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", dmaEnabled);
                                    DLog.v("DMA:RxNetworkCall", "SUCCESS");
                                    DLog.v("DMA", "Saving nfldma = " + dmaEnabled + " in prefs and update default parameters");
                                }
                                else {
                                    SharedPreferences preferences = mContext.getSharedPreferences(NBAHomeActivity.PREFERENCES_DMA_FILE_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, "err");
                                    editor.apply();

                                    String dmaEnabled = preferences.getString(NBAHomeActivity.PREFERENCES_DMA_ENABLED, "no");
                                    ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", dmaEnabled);
                                    DLog.v("DMA", "Save nfldma = err (null response) in prefs and update default parameters");

                                    //Exp Backoff
                                    delay = delay * 2;
                                    // Same doubling and cut-off as the error path.
                                    if (delay < (60 * 60 * 1000)) {
                                        handler.postDelayed(dmaRunnable, delay);
                                    }
                                }
                            }
                        });
                }
            };

        handler.postDelayed(dmaRunnable, delay);
    }
    private Handler handler;
    private Runnable dmaRunnable;
    private int delay;

    /**
     * Builds a cold Observable: nothing runs until subscribe, and each subscription makes a new
     * blocking request on the subscribing thread. It emits the parsed array for a 2xx status and
     * null for any other, while an exception from the call or from Gson reaches the subscriber's
     * onError.
     */
    private static Observable<DMAResponse[]> getDMAObservable (final String url, final String accessToken) {

        return Observable.fromCallable(new Callable<DMAResponse[]>() {
            @Override
            public DMAResponse[] call() throws Exception {

                OkHttpClient client = OkConnectionFactory.getCachedClient();
                Gson gson = new Gson();

                // addQueryParameters is given an empty extra map, so the URL carries only what
                // that method adds on its own.
                String requestUrl = ConnectionFactory.addQueryParameters(url, new HashMap<>());

                // The access token is sent as a Bearer Authorization header.
                Request request = new Request.Builder()
                        .url(requestUrl)
                        .addHeader("Authorization", "Bearer " + accessToken)
                        .build();

                DLog.v("DMA:RxNetworkCall", request.toString());
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    // Gson reads the body stream as a JSON array of DMAResponse.
                    return gson.fromJson(response.body().charStream(), DMAResponse[].class);
                }

                return null;
            }
        });
    }

    @Override
    protected void showSplash() {

        // Splash analytics are recorded only when AdobeManager.ADOBE_ENABLED, and isShowingSplash
        // is set before the base class shows the splash.
        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackSplashShown();
        }
        isShowingSplash = true;
        super.showSplash();
    }

    private void initRadioLoader() {
        // The radio loader always requires a load, has no URL of its own, takes its path from
        // LOADING_PATH_RADIO and uses canned data only when a canned id is set; nothing loads
        // until loadRadioData.
        radioLoader = new DataLoader(0, this) {

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_RADIO;
            }

        };
        // Location parameters are added to the radio request only when server geo reporting is
        // enabled.
        radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

        radioWrapper = new DataLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                // Each load replaces radioData with a new parse of the node.
                radioData = new RadioData(node);

                DLog.v("Got radio data in Home, size: " + radioData.size());
            }

            @Override
            public void populateCallback() {
                // populateCallback does nothing until a load has produced data;
                // HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET selects setRadioStreamCustom over
                // setRadioStream.
                if (radioData != null) {
                    DLog.v("Calling setRadioStream() in Home");
                    if (Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET) {
                        setRadioStreamCustom(radioData);
                    } else {
                        setRadioStream(radioData);
                    }
                }
            }

            @Override
            public void loadJSONCallback(String json) {

            }
        };
    }

    private void loadRadioData() {
        // Requires initRadioLoader to have run, which onCreate does before super.onCreate.
        radioLoader.dispatchLoad(radioWrapper, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores isShowingSplash so onCreate can show the splash again after recreation.
        outState.putBoolean(IS_SHOWING_SPLASH, isShowingSplash);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The onboarding config is reloaded on every start, not only the first.
        ModernOnboardingManager.reloadConfig(this);
    }

    @Override
    protected void onResume() {
        // A new CompositeSubscription is assigned to the inherited field before super.onResume on
        // every resume.
        subscriptions = new CompositeSubscription();

        super.onResume();
        DLog.v("Calling onResume() in NBAHomeActivity");
        YinzMenuActivity.currentId = "0";

        // Consumes a pending push-notification game id, then re-checks venue status on each
        // resume.
        handleLaunchFromPushNotification();

        initiateVenueCheck();
    }

    @Override
    protected void onPause() {

        // Inline audio is stopped before the activity leaves the foreground.
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.onPause();
    }

    private void initiateVenueCheck() {
        // The early return needs a venue with 4G, a location cache younger than
        // CACHE_EXPIRATION_MILLIS and the user in the venue; inVenue holds the negation of
        // userIsInVenue(), so it is false in that case. Any other combination runs a venue check.
        DLog.v("VenueCheck|GeoCheck", "INitiating venue check. current status: " + userIsInVenue());
        boolean inVenue = !userIsInVenue();
        if (BaseConfig.VENUE_HAS_4G && !LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) && !inVenue) {

            return; // Checked already, and is OK;
        }

        // userCanceledLbsDialog always returns true in this class, so forceLbsDialog is false
        // here.
        performVenueCheck(!userCanceledLbsDialog(), false, inVenue);
    }

    private void performVenueCheck(boolean forceLbsDialog, boolean forceLoadingScreenDialog, boolean isInVenue) {
        // Delegates to the base venueCheck; when it reports a location update the refresh is
        // posted to the main thread, whatever thread the listener is called on.
        super.venueCheck(forceLbsDialog, forceLoadingScreenDialog, new GeoFencedVenueActivity.LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean venueAccessDisabled, boolean checkInActionTaken) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DLog.v("VenueCheck|GeoCheck", "Retruned from venue check and refreshing. current status: " + userIsInVenue());
                        handleVenueCheckUpdate();
                    }
                });
            }
        }, isInVenue);
    }

    private void handleVenueCheckUpdate() {
        boolean inVenue = userIsInVenue();

        // Only the fragment refresh has an effect; before the fragment exists nothing happens.
        if (fragment != null) {
            fragment.manuallyRefresh();
        }
    }

    /**
     * Populates the views and inserts the home fragment.
     *
     */
    @Override
    protected void populateViews() {

        // setContentView must run before the findViewById calls below; the scorebar is inflated on
        // its own because it lives in the titlebar only while the header is collapsed.
        setContentView(R.layout.activity_nbahome);

        //get the inflated views
        scorebarView = View.inflate(this, R.layout.redesign_headline_scrolled, null);
        gamedayLockScreen = findViewById(R.id.gameday_lock_screen);
        gamedayLockText = (TextView) findViewById(R.id.gameday_lock_text);
        gamedayCountdownClock = (CountdownClock) findViewById(R.id.gameday_countdown_clock);
        headlineDrawerLayout = (ViewGroup) findViewById(R.id.headline_drawer_layout);

        //Scorebar View References
        if(scorebarView != null) {
            // When Config.isAFLApp() is true, home and away are swapped: home fields point at the
            // layout's away views and away fields at home views, so the home team appears on the
            // side the layout names away.
            if(Config.isAFLApp()){
                toolbarHomeInfo = (TextView) scorebarView.findViewById(R.id.headline_away_info);
                toolbarAwayInfo = (TextView) scorebarView.findViewById(R.id.headline_home_info);
                toolbarAwayLogo = (ImageView) scorebarView.findViewById(R.id.headline_home_logo);
                toolbarHomeLogo = (ImageView) scorebarView.findViewById(R.id.headline_away_logo);
                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);
            }
            else {
                toolbarAwayInfo = (TextView) scorebarView.findViewById(R.id.headline_away_info);
                toolbarHomeInfo = (TextView) scorebarView.findViewById(R.id.headline_home_info);
                toolbarHomeLogo = (ImageView) scorebarView.findViewById(R.id.headline_home_logo);
                toolbarAwayLogo = (ImageView) scorebarView.findViewById(R.id.headline_away_logo);
                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);
            }
            toolbarCenterTop = (TextView) scorebarView.findViewById(R.id.headline_center_top);
            toolbarCenterBottom = (TextView) scorebarView.findViewById(R.id.headline_center_bottom);
        }


        boolean useTitleBarLogo = Config.USE_TITLE_BAR_LOGO;
        // The refresh button exists only without sonic and without an avatar icon; this activity
        // receives its clicks in onClick.
        if (!hasSonic && !showAvatarIconInTitleBar) {
            refreshButton = titlebar.setRightIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
            refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
            refreshButton.setOnClickListener(this);
        }

        // check radio
        if (has_titlebar_radio || has_menu_radio) {
            // has_titlebar_radio and has_menu_radio come from the base activity; either one
            // triggers the radio load.
            loadRadioData();
        }

        // Create and insert the fragment
        fragment = NBAHomeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops any earlier fragment in the container; the HOME_FRAGMENT tag lets
        // onActivityResult find it again.
        transaction.replace(R.id.fragment_container, fragment, "HOME_FRAGMENT");
        transaction.commit();
    }

    @Override
    protected void populateTitlebar() {
        // toggle additional rightbar buttons
        if ((RESOURCE_ID_MESSAGE_CENTER_ICON != 0) && has_titlebar_message_center) {
            DLog.v("Setting right icon button");
            // With MULTIPLE_THEMES the icon follows the theme of CURRENT_URL_ID, dark or light;
            // otherwise the single icon id is used.
            IconButton messageCenterButton = titlebar.setAdditionalRightIconButton(
                    this,
                    MULTIPLE_THEMES ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_MESSAGE_CENTER_ICON_DARK :
                            RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT) :
                            RESOURCE_ID_MESSAGE_CENTER_ICON,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty URL string makes the click do nothing; otherwise the
                            // resolver builds an intent without launching it and this activity
                            // starts it.
                            String url = getResources().getString(RESOURCE_MESSAGE_CENTER_YCURL);
                            if (!url.isEmpty()) {
                                Intent intent = BaseApplication.urlResolver.intentForUrl(url, NBAHomeActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                startActivity(intent);
                            }
                        }
                    }, BaseConfig.RESOURCE_VERSION);
            View messageCenterView = messageCenterButton.findViewById(RESOURCE_MESSAGE_CENTER_VIEW_ID);
        }

        super.populateTitlebar();

        if (Config.USE_TITLE_BAR_LOGO) {
            // A null title leaves the titlebar to the logo.
            setTitle(null);
        }
        else {
            setTitle(R.string.main_screen_title);
        }
    }

    @Override
    public String getAnalyticsMajorString() {
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString() {
        return super.getAnalyticsMinorString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results fan out in order: the Application hook, tweet analytics, the home fragment, the
        // proximity integration and finally the base class.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
        if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A successful tweet counts as both a TWEET and a SHARE_CONTENT loyalty action.
                AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(),
                        getResources().getString(R.string.analytics_event_minor_tweet_submit));
                LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.TWEET));
                LegacyLoyaltyManager.reportAction(this, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.SHARE_CONTENT));
            }
        }

        // The fragment is found by the HOME_FRAGMENT tag used in populateViews and receives every
        // result, whatever its request code.
        Fragment currFragment = getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        if (currFragment != null) {
            currFragment.onActivityResult(requestCode, resultCode, data);
        }
        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void unregisterInlineAdsListener(YinzMenuActivity.InlineAdListener listener) {
        // Clears the field only for the registered instance, so an old listener cannot drop a
        // newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void onHeadlineGameFocusedChanged(String id) {
        // Only stores the id; the scorebar is redrawn on the next offset change or stats load for
        // that game.
        currentGameId = id;
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; then the config caches drop all listeners, and the geo
        // drawer subscription and inline audio are stopped.
        super.onDestroy();

        // These caches are reached through Config rather than this instance, so their listeners
        // are cleared to stop callbacks into the destroyed activity.
        Config.draftDataCache.clearListeners();
        Config.gameStatsCache.clearListeners();
        Config.playoffsDataCache.clearListeners();
        Config.teamDataCache.clearListeners();

        onSplashGoneInterface = null;

        if(geoDrawerUpdateSubscription != null && !geoDrawerUpdateSubscription.isUnsubscribed()){
            geoDrawerUpdateSubscription.unsubscribe();
        }
        backgroundAudioStateHandler.stopAudioPlayBack();
    }

    // OnRequestPermissionResult
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles fine location, background location and microphone results, then forwards every
        // result, including other request codes, to the integration listener.
        Log.d("LocationPermission", "onRequestPermissionsResult() called with: requestCode = [" +
                requestCode + "]");
        // The permission arrays go to PermissionUtil.propagateLocationPermsToRover before any
        // request-specific handling.
        PermissionUtil.propagateLocationPermsToRover(permissions, grantResults);
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // When no rationale should be shown, the Ask Location Permission flag is stored as
                // true.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    SharedPreferences preferences = getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("Ask Location Permission", true).apply();
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // On API levels above Q, when the background-location rationale is due, a
                    // dialog explains it; OK requests ACCESS_BACKGROUND_LOCATION with
                    // REQUEST_BACKGROUND_LOCATION, whose result comes back to this method, and
                    // cancel stores the Ask Location Permission flag.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q &&
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)){
                        List<String> permission = new ArrayList<>();
                        permission.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                        final String[] finalPermission = permission.toArray(new String[permission.size()]);

                        // explain and then ask for the background location permission
                        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                .setIcon(R.drawable.icon_location)
                                .setTitle(String.format(getString(R.string.location_permission_popup_title),getString(io.rover.sdk.R.string.app_name)))
                                .setMessage(getString(R.string.location_permission_popup_description_android_11))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(finalPermission, REQUEST_BACKGROUND_LOCATION);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        SharedPreferences preferences = getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE);
                                        preferences.edit().putBoolean("Ask Location Permission", true).apply();

                                    }
                                });

                            dialog.show();
                    }
                    else {
                        // location permission granted, refresh location state
                        RxBus.getInstance().post(new UserActionUpdateEvent());
                        // Geofencing and location state restart with the new permission, then a
                        // venue check refreshes the fragment when it reports back.
                        GeofenceManager.init(getApplication(), true);
                        Config.initializeLocationState(this);
                        venueCheck(true, new LocationUpdateListener() {
                            @Override
                            public void onLocationUpdated(boolean venueAccessDisabled, boolean checkInActionTaken) {
                                if (fragment != null) {
                                    fragment.manuallyRefresh();
                                }
                            }
                        }, true);
                        DLog.v("AutoRedirect", "Location permission granted");
                    }
                }
                break;
            case REQUEST_BACKGROUND_LOCATION:

                // A granted background permission runs the same refresh sequence as the
                // fine-location branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // background location permission granted, refresh location state
                    RxBus.getInstance().post(new UserActionUpdateEvent());
                    GeofenceManager.init(getApplication(), true);
                    Config.initializeLocationState(this);
                    venueCheck(true, new LocationUpdateListener() {
                        @Override
                        public void onLocationUpdated(boolean venueAccessDisabled, boolean checkInActionTaken) {
                            if (fragment != null) {
                                fragment.manuallyRefresh();
                            }
                        }
                    }, true);
                }
                break;

            case REQUEST_RECORD_AUDIO:
                // The microphone flag is stored as false when no rationale should be shown, the
                // opposite value to the location flag above.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    SharedPreferences preferences = getSharedPreferences("Ask Microphone Permission", Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("Ask Microphone Permission", false).apply();
                }

                // A grant is posted on RxBus as a PermissionAskedEvent for RECORD_AUDIO.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // notify, callback here
                    RxBus.getInstance().post(new PermissionAskedEvent(Manifest.permission.RECORD_AUDIO));
                }
                break;
        }

        // Forwarded for every request code, after the switch.
        if(mOnRequestPermissionResult != null) {
            mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    /////////////////////////////////////////////////
    //
    //  Home UI Functions
    //
    ////////////////////////////////////////////////

    @Override
    public void onGameStatsLoaded(final String id, GameStatsCardData gameStatsCardData) {

        // Check to see is the home page is still scrolled and still displaying the scrolled
        // content for the same game ID
        if(showingHeadlineContent) {
            // Stats for other games are ignored; runOnUiThread keeps the view update on the main
            // thread whatever thread delivers the callback.
            if(currentGameId != null && id.equals(currentGameId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateScorebarView();
                    }
                });
            }
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // When a mode switcher exists, its view is the titlebar image hidden and restored along
        // with the scorebar.
        if(hasModeSwitcher()) {
            titlebarImageView = getModeSwitcherView();
        }

        // verticalOffset is 0 when expanded and negative while collapsing. Example with
        // headlineHeight 300: at -300 while not showing, the scorebar is added; at any offset
        // above -300 it is removed and the title and left views return; at -300 while already
        // showing nothing changes.
        if (showingHeadlineContent || verticalOffset != -headlineHeight) {
            if (verticalOffset > -headlineHeight) {
                // Scrolled headline view is displaying, hide it and show the original header
                showingHeadlineContent = false;
                titlebar.removeView(scorebarView);
                if(getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    if(titlebarImageView != null) {
                        titlebarImageView.setVisibility(View.VISIBLE);
                    }

                    titlebar.showAllLeftViews();
                }
            }
        }
        else {
            // Scrolled headline view needs to be shown
            showingHeadlineContent = true;

            // The scorebar is only added for a non-empty, all-digit game id;
            // showingHeadlineContent is set true even when it is not, so nothing is added until
            // the header expands again.
            if (getSupportActionBar() != null && !TextUtils.isEmpty(currentGameId) && TextUtils.isDigitsOnly(currentGameId)) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                if(titlebarImageView != null) {
                    titlebarImageView.setVisibility(View.GONE);
                }

                // Search the list to find the correct box score data to load
                for (HeadlineItem headlineItem : homeData.headlineItems) {
                    if((headlineItem.id).equals(currentGameId)) {
                        // Titlebar children from index 1 on are hidden before the scorebar is
                        // appended and centred horizontally.
                        titlebar.hideChildrenFromIndex(1);
                        updateScorebarView();
                        titlebar.addView(scorebarView);
                        Toolbar.LayoutParams params = (Toolbar.LayoutParams) scorebarView.getLayoutParams();
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        scorebarView.setLayoutParams(params);
                    }
                }
            }
        }

    }

    /**
     * Fills the scorebar from the fragment's box-score data for the current game, only for
     * BOXSCORE headline items; every view write is posted to the main thread.
     */
    private void updateScorebarView() {
        // Search the list to find the correct data to load
        if(homeData == null) {
            return;
        }

        for (final HeadlineItem headlineItem : homeData.headlineItems) {
            if(headlineItem.id.equals(currentGameId) && headlineItem.type == HeadlineItemType.BOXSCORE) {

                if(this.fragment != null) {
                    // gameDataMap is keyed by game id; the box-score data comes from the entry for
                    // currentGameId.
                    final BoxScoreData boxScoreData = this.fragment.gameDataMap.get(currentGameId).boxScoreData;
                    if (boxScoreData != null) {
                        // Update the box score values
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The logo style follows the background type LogoFactory derives
                                // from the primary text colour, and Picasso loads each team logo
                                // by tri-code.
                                int color = mContext.getResources().getColor(com.alletec.storyteller.R.color.primary_text);
                                LogoFactory.BackgroundType backgroundType = LogoFactory.backgroundTypeForColor(color);
                                Picasso.get()
                                        .load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, backgroundType))
                                        .into(toolbarHomeLogo);
                                Picasso.get()
                                        .load(LogoFactory.logoUrl(boxScoreData.awayTeam.triCode, backgroundType))
                                        .into(toolbarAwayLogo);

                                // Both possession markers are hidden first, so only the CURRENT
                                // case can reveal one.
                                toolbarHomePossession.setVisibility(View.INVISIBLE);
                                toolbarAwayPossession.setVisibility(View.INVISIBLE);

                                //The following functionality depends on what state the game is in.
                                switch (boxScoreData.box_state) {
                                    case CURRENT:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        // When Config.isNFLApp() is true the centre shows game
                                        // state and down; otherwise quarter and clock.
                                        if(Config.isNFLApp()){
                                            toolbarCenterTop.setText(boxScoreData.game_state);
                                            toolbarCenterBottom.setText(boxScoreData.down);
                                        }
                                        else {
                                            toolbarCenterTop.setText(boxScoreData.quarter);
                                            toolbarCenterBottom.setText(boxScoreData.clock);
                                        }
                                        toolbarHomeInfo.setText(boxScoreData.homeTeam.score);
                                        toolbarAwayInfo.setText(boxScoreData.awayTeam.score);
                                        // The home team is checked first, so at most one marker
                                        // shows.
                                        if (boxScoreData.homeTeam.hasPossession) {
                                            toolbarHomePossession.setVisibility(View.VISIBLE);
                                        } else if (boxScoreData.awayTeam.hasPossession) {
                                            toolbarAwayPossession.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case FINAL:
                                        // FINAL hides the top line and keeps the final scores
                                        // beside the teams.
                                        toolbarCenterTop.setVisibility(View.GONE);
                                        toolbarCenterBottom.setText("FINAL");
                                        toolbarHomeInfo.setText(boxScoreData.homeTeam.score);
                                        toolbarAwayInfo.setText(boxScoreData.awayTeam.score);
                                        break;
                                    case PREVIEW:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        // When Config.isAFLApp() is true the preview uses the
                                        // date_formatted_aus field.
                                        if(Config.isAFLApp()){
                                            toolbarCenterTop.setText(boxScoreData.date_formatted_aus);
                                        }
                                        else{
                                            toolbarCenterTop.setText(boxScoreData.date_formatted);
                                        }
                                        toolbarCenterBottom.setText(boxScoreData.time_formatted);
                                        // For Config.isNHLApp() or Config.isAHLApp() the team info
                                        // is blank in preview; otherwise each team's record is
                                        // shown.
                                        if(Config.isNHLApp() || Config.isAHLApp()){
                                            toolbarHomeInfo.setText("");
                                            toolbarAwayInfo.setText("");
                                        }
                                        else {
                                            toolbarHomeInfo.setText(boxScoreData.homeTeam.record);
                                            toolbarAwayInfo.setText(boxScoreData.awayTeam.record);
                                        }
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    // Set the home data and show the gameday lock screen when needed
    public void setHomeData(HomeData homeData) {
        // Stores the data for the scorebar; with GAMEDAY_ONLY the lock screen shows whenever
        // isGameday is false, counting down to gameDate.
        this.homeData = homeData;
        if(Config.GAMEDAY_ONLY) {
            Log.d(TAG, "Game date: " + homeData.gameDate);
            showGamedayLockScreen(!homeData.isGameday, homeData.gamedayUnavailableText, homeData.gameDate);
        }
    }

    /**
     * Called when the splash screen needs to be hidden.
     *
     */
    @Override
    protected void onSplashGone() {
        // Work that waits for the splash runs in this order: deep-link resolution, the Application
        // hook, notifications, the rating counter, onboarding, location setup and the geo drawer.
        super.onSplashGone();
        DLog.v("onSplashGone called");

        // handle situations where this activity was launched from a URL
        Intent startingIntent = getIntent();
        if ((startingIntent != null)
                && (startingIntent.getAction() != null)
                && (startingIntent.getData() != null)) {
            Uri uri = startingIntent.getData();
            YCUrl ycuri = new YCUrl(uri.toString());
            if (ycuri.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycuri, this);
            }
        }

        if (onSplashGoneInterface != null) {
            // The Application hook receives this activity and the content frame id.
            onSplashGoneInterface.onSplashGone(this, R.id.content_frame);
        }

        if (Config.NOTIFICATIONS_ENABLED) {
            initNotifications();
        }

        // Counts this splash dismissal toward the counter-based rating prompt.
        if (Config.RATE_APP_PROMPT_ENABLED) {
            incrementOrPromptAppRating();
        }

        if (ONBOARDING_ENABLED) {
            // Onboarding starts as an activity for REQUEST_CODE_ONBOARDING with a fade transition;
            // otherwise the splash screens are hidden directly.
            if (getAppCustomizations().onboardingNeedsShown()) {
                Intent onboardingIntent = getAppCustomizations().getOnboardingIntent(this);
                startActivityForResult(onboardingIntent, REQUEST_CODE_ONBOARDING);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            else  {
                hideSplashScreens(true);
            }
        }

        // don't initialize venue check in the middle of an onboarding sequence.
        if(provideOnboardingConfig.provideInstance() == null){
            // With no onboarding instance, location state is initialised but no venue check starts
            // here.
            Config.initializeLocationState(this);
        }
        else if(!provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION)){
            // Reached only when onboarding has no LOCATION page, so hasLocationPage depends on the
            // GIMBAL page alone; an onboarding with a LOCATION page skips location setup here
            // entirely.
            DLog.v("HOME_LOC", "checking onboarding for locaiton page");
            boolean hasLocationPage = provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION) || provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.GIMBAL);
            DLog.v("HOME_LOC", "hasLocationPage is " + hasLocationPage);

            if(!hasLocationPage){
                // we don't have a location page, so do the thing
                Config.initializeLocationState(this);
                initiateVenueCheck();
            }
        }

        // With geofenced push enabled, the drawer is set from the current geofence state and then
        // follows every GeofenceStateChangeEvent on the main thread until onDestroy unsubscribes.
        if (BetterC2DMManager.geofencedPushEnabled(this)) {
            NBAHomeActivity.this.setGeodrawerState(true, GeofenceManager.getCurrentStatePairs(this));
            geoDrawerUpdateSubscription = RxBus.getInstance().register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
                @Override
                public void call(final GeofenceStateChangeEvent event) {
                    NBAHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NBAHomeActivity.this.setGeodrawerState(event.enable, event.state.entries);
                        }
                    });
                }
            });
        }
        // Cleared at the end; from here on, saved state tells onCreate not to show the splash
        // again.
        isShowingSplash = false;
    }

    /**
     * Counts calls in the rating preferences and prompts once the count reaches 30. Example: a
     * fresh count of 0 becomes 1; the call reading 29 stores 30, and the next call shows the popup
     * and resets the count to 0. After the user picks Don't Ask Again or Yes, the count climbs
     * back to 30 and then stays there without prompting.
     */
    private void incrementOrPromptAppRating() {
        DLog.v("RATE_APP", "incrementOrPromptAppRating()");
        SharedPreferences prefs = getSharedPreferences(PREFERENCES_RATE_APP_FILE_NAME, Context.MODE_PRIVATE);
        int opensSincePrompt = prefs.getInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);

        DLog.v("RATE_APP", "opensSincePrompt = " + opensSincePrompt);


        // One editor is shared by the count update and the popup buttons; the final commit stores
        // the count, and each button commits its flag when tapped.
        final SharedPreferences.Editor editor = prefs.edit();

        if (opensSincePrompt < 30) {
            DLog.v("RATE_APP", "Not triggered. DEBUG = false");
            editor.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, opensSincePrompt + 1);
        } else {
            DLog.v("RATE_APP", "Triggered DEBUG = false");

            boolean alreadyRatedApp = prefs.getBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, false);
            if (!alreadyRatedApp) {
                // Each Runnable pairs with the label after it: Don't Ask Again and Yes both set
                // the already-rated flag, Yes also opens the store page, and Not Now does nothing.
                Popup.actionPopup(this, "Enjoy the app?", "Please take a minute to give us a rating in the Play Store.",
                        new Runnable() {
                            @Override
                            public void run() {
                                //Disable The Popup
                                editor.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                                editor.commit();
                            }
                        }, "Don't Ask Again",
                        new Runnable() {
                            @Override
                            public void run() {
                                editor.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, true);
                                editor.commit();
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // The store opens with no history, as a new document and in a
                                // separate task; without an app for the market link, the web store
                                // URL opens instead.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            }
                        }
                        , "Yes",
                        new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, "Not Now");
                // The count resets whenever the popup is shown, whichever button is chosen later.
                editor.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
            }
        }
        editor.commit();
    }

    public void showGamedayLockScreen(final boolean show, final String text, final Date gameDate) {
        // Posts to the main thread so any thread can call it. The titlebar is hidden only when the
        // lock text is non-empty, while hiding the lock screen always shows the titlebar again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(show) {
                    gamedayLockScreen.setVisibility(View.VISIBLE);
                    gamedayCountdownClock.startCountdown(gameDate);
                    if (!TextUtils.isEmpty(text)) {
                        gamedayLockText.setText(text);
                        titlebar.setVisibility(View.GONE);
                    }
                } else {
                    gamedayLockScreen.setVisibility(View.GONE);
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initNotifications() {
        // Pref Has Acked is written to the C2DM preferences file by both popup buttons, together
        // with the static HAS_ACKED flag.
        SharedPreferences prefs = getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();

        boolean hasPushPage = false;
        // Onboarding with a PUSH page handles the push question there, so the popup is skipped.
        if(NBAHomeActivity.this.provideOnboardingConfig.provideInstance() != null  && provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.PUSH)){
            hasPushPage = true;
        }

    	/* If user hasn't acked Notifications yet, ask for permission to enable them */
        if (!BetterC2DMManager.HAS_ACKED && !hasPushPage) {

            final NBAHomeActivity context = this;

            Popup.actionPopup(this, "Push Notifications", getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?",
                    new Runnable() {
                        @Override
                        public void run() {
                            //Disable The Popup
                            edit.putBoolean("Pref Has Acked", true);
                            edit.commit();
                            BetterC2DMManager.HAS_ACKED = true;

                            Intent goToNotificationSettings;
                            // When Config.isNBADLeagueApp() is true the user goes to notification
                            // settings, otherwise to application settings, both with the extra
                            // marking the popup as the source.
                            if(Config.isNBADLeagueApp()) {
                                goToNotificationSettings = new Intent(context, NotificationSettingsActivity.class);
                                goToNotificationSettings.putExtra("Notifications enabled from popup", true);
                            }
                            else {
                                goToNotificationSettings = new Intent(context, ApplicationSettingsActivity.class);
                                goToNotificationSettings.putExtra("Notifications enabled from popup", true);
                            }

                            context.startActivity(goToNotificationSettings);
                        }
                    }, "Enable",
                    new Runnable() {
                        @Override
                        public void run() {
                            edit.putBoolean("Pref Has Acked", true);
                            edit.commit();
                            BetterC2DMManager.HAS_ACKED = true;
                        }
                    }
                    , "Cancel");

        } else { // if user has already acked notifications, just register again and Belravel Ack role ID/token will be re-sent
            // This branch also covers users not yet acked when onboarding has a PUSH page; opt-in
            // only runs for an existing registration.
            if (BetterC2DMManager.isRegistered()) {
                BetterC2DMManager.optIn(true, null);
            }
        }
    }

    // If this activity is being launched from a notification alert, go directly
    // to the game stats
    private void handleLaunchFromPushNotification() {
        // Handle launching from push notification
        DLog.v("Handling launch from push notification in Home Activity");
        // LAUNCH_BOX_ID is copied and cleared before the launch so a later onResume does not
        // reopen the same game.
        if (LAUNCH_BOX_ID != null) {
            DLog.v("LAUNCH_BOX_ID = " + LAUNCH_BOX_ID);
            String id = LAUNCH_BOX_ID;
            LAUNCH_BOX_ID = null;

            Intent intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", id);
            // super.startActivity bypasses this class's override, so its audio-stop step is
            // skipped for this launch; onPause still stops audio.
            super.startActivity(intent);
        }
    }

    @Override
    protected void animateRefreshButton() {

        // Without a refresh button, as with sonic or an avatar icon, there is nothing to animate.
        if (refreshButton == null) {
            return;
        }

        // The icon switches to the autorefresh image and a new spin animation is loaded on every
        // call; this activity listens to it, which drives the loop in onAnimationEnd.
        refreshButton.setImageResource(R.drawable.icon_autorefresh);
        autorefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.autorefresh_icon_spin);
        autorefreshAnimation.setAnimationListener(this);
        refreshButton.animateIcon(autorefreshAnimation);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Starting a load begins the spin unless sonic is on; ending one only clears the flag, and
        // the spin stops after its current cycle.
        if(loading && !hasSonic) {
            animateRefreshButton();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Only the refresh spin is handled: while loading it starts again, otherwise the plain
        // refresh icon returns. Example: a load lasting two and a half spin cycles shows three
        // full cycles.
        if (animation.equals(autorefreshAnimation)) {
            if (loading) {
                animateRefreshButton();
            }
            else {
                if (refreshButton != null) {
                    refreshButton.setImageResource(R.drawable.icon_refresh);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Base click handling runs first; only the refresh button triggers a manual fragment
        // refresh here.
        if (v.equals(refreshButton)) {
            if (fragment != null) {
                fragment.manuallyRefresh();
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Repeats onCreate's deep-link handling for an intent delivered to the running instance:
        // YC links, smart links, Judo or CyneTor, then third-party integrations; the splash logic
        // is not repeated.
        super.onNewIntent(intent);

        Intent deepIntent = intent;
        if ((deepIntent != null)
                && (deepIntent.getAction() != null)
                && (deepIntent.getData() != null)) {
            Uri uri = deepIntent.getData();
            YCUrl ycuri = new YCUrl(uri.toString());
            if (ycuri.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycuri, this);
            }
        }

        // Handles smartlinking from external applications
        if (intent != null) {
            Uri smartLinkUri = intent.getData();
            if (smartLinkUri != null && smartLinkUri.getHost().equals("smartlink.example")) {
                String deepLinkUri = smartLinkUri.getQueryParameter("url");
                if (deepLinkUri != null) {

                    YCUrlResolver.get().resolveUrl(smartLinkUri.getQueryParameter("url"), this);
                } else { // fall back to the smart linking dialog if there is no url parameter
                    SmartLinkingDialogFragment.newInstance(smartLinkUri.toString()).show(getSupportFragmentManager(), null);
                }
            }
        }

        if (deepIntent != null && deepIntent.getAction() != null && deepIntent.getData() != null) {

            Uri uri = deepIntent.getData();
            if (deepIntent.getData().getHost().equalsIgnoreCase(getResources().getString(R.string.judo_api_domain))) {
                handleJudoIntent(uri);
            } else {
                if (CyneTorIntegration.INSTANCE.getInitialized()) {
                    handleCyneTorIntent(uri);
                }
            }
        }

        Uri deeplinkUrl = null;
        if(intent != null) {
            // For third-party handling a backup URL in the extras takes precedence over the intent
            // data.
            if(intent.getExtras() != null && intent.getExtras().containsKey("Extra YCUrl back up for the intent")) {
                deeplinkUrl = Uri.parse(intent.getStringExtra("Extra YCUrl back up for the intent"));
            } else if (intent.getData() != null) {
                deeplinkUrl = intent.getData();
            }

            if(deeplinkUrl != null) {
                Intent handleThirdPartyIntegration = YinzThirdPartyIntegrationManager.handleThirdPartyIntent(this, deeplinkUrl);
                if(handleThirdPartyIntegration != null) {
                    startActivity(handleThirdPartyIntegration);
                }
            }
        }
    }

    // Supports version check functionality in the config.xml
    private void appVersionCheck() {
        // Builds a loader using the home version loading path and no id or URL of its own; the
        // callbacks act only when the loaded data says an update is available.
        DLog.v("Calling appVersionCheck() in HomeActivity" + Config.VERSION_CHECK_ENABLED);

        versionLoader = new DataLoader(0, this) {

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected String getLoadingId() {
                return null;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected int getLoadingPath() {

                return R.string.LOADING_PATH_HOME_VERSION;
            }

        };

        versionWrapper = new DataLoader.LoadFunctionWrapper() {
            @Override
            public void loadCallback(Node node) {
                // Each load replaces versionData with a new parse of the node.
                versionData = new VersionData(node);
            }

            @Override
            public void populateCallback() {
                if (versionData.updateAvailable) {
                    // FLAG_NOT_TOUCHABLE is cleared so the window accepts touches for the popup or
                    // page shown next.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    //If supplied in config, display contextual popup and redirect
                    if (versionData.popupType == VersionData.UpgradeType.WEB) {
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("yc").authority("feature").path("WEB").appendQueryParameter("url", versionData.url);
                        YCUrl ycUrl = new YCUrl(builder.build().toString());
                        try {
                            Fragment fragment = YCUrlResolver.get().resolveUrlFragment(ycUrl, NBAHomeActivity.this);
                            (NBAHomeActivity.this).superFindViewById(R.id.yinz_menu_activity_full_screen_fragment_layout)
                                    .setVisibility(View.VISIBLE);

                            (NBAHomeActivity.this).getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.yinz_menu_activity_full_screen_fragment_layout, fragment)
                            .commit();
                        }
                        catch (Exception e) {
                            YCUrlResolver.get().resolveUrl(ycUrl, NBAHomeActivity.this);
                        }
                    } else {
                        // A required update offers two choices that both call finish(): open the
                        // store page or just close the activity.
                        if (versionData.updateRequired) { // cancel button goes to phone home
                            Popup.forcedPopup( NBAHomeActivity.this, "Update Required", versionData.message, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The store link carries this package name and is
                                            // started from the application context with NEW_TASK.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getApplicationContext().startActivity(intent);
                                            analyticsInterface.trackEvent("intro screen setData");
                                            finish();
                                        }
                                    }, "Update App", new Runnable() {
                                        @Override
                                        public void run() {
                                            //don't update, go home. you probably won't be able to use the app, but here you are.
                                            finish();
                                        }
                                    }, "Not Now", null, null);
                        }
                        else { // cancel button lets you keep using old version
                            // An optional update finishes the activity only when the user goes to
                            // the store; Not Now keeps the app running.
                            Popup.actionPopup( NBAHomeActivity.this, "Update Available", versionData.message, new Runnable() {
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
                                            //Just Ok
                                        }
                                    }, "Not Now", null, null);
                        }
                    }
                }
            }

            @Override
            public void loadJSONCallback(String json) {
            }

        };

        // Dispatched right away; results arrive later through the wrapper's load and populate
        // callbacks.
        versionLoader.dispatchLoad(versionWrapper, false);
    }

    /**
     * Finishes the activity unless the ro.secure property reads exactly 1, including when read()
     * fails.
     */
    private void rootDetection() {

        String verifiedBootState = read("ro.secure");
        DLog.v("ROOT", verifiedBootState);

        if (!"1".equals(verifiedBootState)) {

            finish();
        }
    }

    /**
     * Runs getprop for the key with stderr merged into stdout and returns the first output line,
     * or an empty string when there is no output or any exception occurs; the reader is closed and
     * the process destroyed in every case.
     */
    public static String read(String key) {
        Process process = null;
        BufferedReader reader = null;
        try {

            process = new ProcessBuilder()
                    .command(GETPROP_EXECUTABLE_PATH, key)
                    .redirectErrorStream(true)
                    .start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if(line == null) line = "";

            DLog.v("ROOT", "read System Property: " + key + "=" + line);

            return line;
        }
        catch(Exception e) {

            DLog.v("ROOT", "Failed to read System Property " + key);

            return "";
        }
        finally {

            if(reader != null) {
                try {
                    reader.close();
                } catch(IOException e) {
                }
            }
            if(process != null) {
                process.destroy();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The Application hook may consume the back press; the base behaviour runs only when it
        // returns false or when no hook exists.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this)) {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes also reach the Application hook after the base handling.
        if(getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    /**
     * Always true, so initiateVenueCheck never forces the LBS dialog.
     */
    @Override
    public boolean userCanceledLbsDialog() {
        return true;
    }

    /**
     * The activity does not refresh on resume; content updates go through the fragment's manual
     * refresh.
     */
    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    /**
     * The activity has no load of its own for the base class to run.
     */
    @Override
    protected boolean loadRequired() {
        return false;
    }

    @Override
    protected boolean showTitlebarSponsorIcon() {
        return false;
    }

    @Override
    protected void modeSwitcherShown() {

    }

    @Override
    protected void modeSwitcherHidden() {

    }

    /**
     * Acts only when the state pairs include HOME_GEO_DRAWER_CLICKTHROUGH_URL. Enabling needs the
     * fragment: it adds a drawer view with optional background and click-through, adds a titlebar
     * toggle that shows or hides the drawer, and pulses the toggle. Disabling hides the drawer and
     * removes the toggle.
     */
    private void setGeodrawerState(boolean enable, HashMap<String, String> pairs){
        if(pairs != null && pairs.containsKey("HOME_GEO_DRAWER_CLICKTHROUGH_URL")){
            if(enable){

                DLog.v("GEOFENCEMANAGER", "adding geodrawer.  state pairs: " + pairs);
                String drawerPath = pairs.get("HOME_GEO_DRAWER_PATH");
                final String drawerClickthrough = pairs.get("HOME_GEO_DRAWER_CLICKTHROUGH_URL");
                String drawerBackground = pairs.get("HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL");

                if (fragment != null) {
                    View drawerView = inflate.inflate(R.layout.headline_drawer, null);

                    ImageView imageView = (ImageView) drawerView.<ImageView>findViewById(R.id.headline_drawer_bg);
                    if(!TextUtils.isEmpty(drawerBackground)) {
                        // The background image loads only when a URL is given, and the URL is
                        // trimmed first.
                        Picasso.get()
                                .load(drawerBackground.trim())
                                .into(imageView);
                    }

                    if(!TextUtils.isEmpty(drawerClickthrough)){
                        drawerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the drawer resolves the click-through URL with the
                                // view's own context.
                                YCUrlResolver.get().resolveUrl(drawerClickthrough, v.getContext());
                            }
                        });
                    }

                    headlineDrawerLayout.addView(drawerView);
                    // An existing toggle is reused; disable sets the field to null so the next
                    // enable inflates a new one.
                    if(geoDrawerTitlebarButton == null){
                        geoDrawerTitlebarButton = (CompoundButton) inflate.inflate(R.layout.geo_drawer_icon, null);
                    }

                    geoDrawerTitlebarButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if(isChecked){
                                headlineDrawerLayout.setVisibility(View.VISIBLE);
                            }
                            else{
                                headlineDrawerLayout.setVisibility(View.GONE);
                            }
                        }
                    });

                    titlebar.setAdditionalLeftView(geoDrawerTitlebarButton, true);


                    // Scales from the current size to 1.2 over 310 ms with 3 reversed repeats, so
                    // four runs (grow, shrink, grow, shrink) take 1,240 ms and end at the starting
                    // scale.
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(geoDrawerTitlebarButton,
                            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                    anim.setDuration(310);
                    anim.setRepeatCount(3);
                    anim.setRepeatMode(ValueAnimator.REVERSE);
                    anim.start();
                }
            }
            else{
                DLog.v("GEOFENCEMANAGER", "disabling geodrawer.  pairs: " + pairs);

                // Removal happens only if a toggle was added; pairs without the click-through key
                // never reach this branch.
                if(geoDrawerTitlebarButton != null){
                    headlineDrawerLayout.setVisibility(View.GONE);
                    titlebar.removeView(geoDrawerTitlebarButton);
                    geoDrawerTitlebarButton = null;
                }

            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_home;
    }

    @Override
    protected int getModeSwitcherContainerViewId() {
        // The mode switcher fragment is placed in the content frame.
        return R.id.content_frame;
    }

    @Override
    protected Fragment getModeSwitcherFragment() {
        return DropDownModeSwitcherFragment.newInstance();
    }

    public void showAppRate() {

        // AppRate thresholds come from integer and boolean resources; monitor records this launch,
        // showRateDialogIfMeetsConditions shows the dialog only when those thresholds are met, and
        // button clicks are only logged.
        AppRate.with(this)
                .setInstallDays(getResources().getInteger(R.integer.no_of_install_days))
                .setLaunchTimes(getResources().getInteger(R.integer.no_of_launch_times))
                .setRemindInterval(getResources().getInteger(R.integer.remind_interval))
                .setShowLaterButton(getResources().getBoolean(R.bool.show_later_button))
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(NBAHomeActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);

    }

    /**
     * Refreshes profile data once after an install or upgrade. Example: on first run no version is
     * stored, so lastVersion is -1; versionCode 42 is greater, the force flag defaults to true,
     * the refresh runs and the prefs then hold false and 42. A later run needs both a higher
     * versionCode and the force flag still true.
     */
    private void forceActionOnUpdate(){

        try {
            // A failed lookup is ignored and currentVersion stays 0, which still exceeds the -1
            // default on first run.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            currentVersion = pInfo.versionCode;
        } catch (Exception e) {
        }

        SharedPreferences prefs = getSharedPreferences(PREFERENCES_FORCE_ON_UPDATE_FILE_NAME, Context.MODE_PRIVATE);
        int lastVersion = prefs.getInt(PREFRENCES_LAST_VERSION, -1);


        if(currentVersion > lastVersion) {
            if (prefs.getBoolean(PREFERENCES_FORCE_ON_UPDATE, true)) {
                BelravelAccountManager.forceRefreshProfileData();
                // The flag and the version are written in two separate commits.
                prefs.edit().putBoolean(PREFERENCES_FORCE_ON_UPDATE, false).commit();
                prefs.edit().putInt(PREFRENCES_LAST_VERSION,currentVersion).commit();
            }
        }
    }

    @Override
    protected boolean isAppLaunching() {
        return true;
    }

    ///// ACTIVITY TIE-INS TO DETECT BACKGROUND POSSIBLE MUSIC & STOP AUDIO //////

    @Override
    public void startActivity(Intent intent) {
        // Each of the four launch overrides stops inline audio before delegating, so launches made
        // through this class do not leave audio playing underneath.
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode, options);
    }

}
