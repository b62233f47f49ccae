/*
 * Base activity that fans each Android lifecycle callback out to several analytics back ends, to
 * static lists of registered extensions, to the proximity integration manager, to the Facebook
 * share callback and to the Cast session manager. Subclasses tune the behaviour through
 * overridable hooks such as the analytics resource getters, the Adobe variable getters and
 * isAppLaunching. Page-view and tab-view keys opened in onResume or registerTabChange are held in
 * fields and closed in onPause. A league override read from the launching intent in onCreate is
 * pushed into BaseConfig, copied onto every intent this activity starts, and popped in onDestroy.
 * The extension lists are static, so registering an extension affects every instance, including
 * ones already running.
 */
package com.belravel.common.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adobe.marketing.mobile.MobileCore;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.belravel.common.android.R;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ExtendedThirdPartyAnalytics;
import com.belravel.common.android.analytics.OmnitureManager;
import com.belravel.common.android.analytics.TealiumManager;
import com.belravel.common.android.analytics.TealiumTagger;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.AppCustomization;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Implements the Facebook share callback so the share dialog built in onCreate reports to this
 * activity, and OnBackButtonHook so a screen can intercept the back key.
 */
public abstract class YinzActivity extends AppCompatActivity implements FacebookCallback<Sharer.Result>, OnBackButtonHook {

    public LayoutInflater inflate;
    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread running onCreate, which is the main thread.
     */
    public Handler mainHandler;

    public String leagueType;

    /**
     * Only created when TealiumManager.TEALIUM_ENABLED is set, which is why every use also checks
     * for null.
     */
    protected TealiumTagger tealium;

    /**
     * When true, onResume returns right after super.onResume(), skipping analytics, extensions,
     * proximity and Cast; configChangePending does the same for onPause.
     */
    protected boolean configHasChanged = false;
    protected boolean configChangePending = false;

    /**
     * Gates the page-view calls for simple analytics, Adobe and Omniture in both onResume and
     * onPause, so a subclass that clears it opens and closes nothing for those back ends.
     */
    protected boolean shouldRecordPageView = true;

    /**
     * Consulted first by onBackPressed; set through setOnBackButtonListener.
     */
    private OnBackPressedListener mOnBackPressedListener;

    /**
     * Both are created in every onCreate; the dialog sends its results to this activity's
     * onSuccess, onCancel and onError.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;

    /**
     * Key returned by AnalyticsManager.startPageView in onResume and handed back to endPageView in
     * onPause.
     */
    protected String analyticsKeyPageView;
    /**
     * Non-null only while a tab view is open; registerTabChange, forceEndTabView and onPause end
     * it.
     */
    protected String analyticsKeyTabView;
    /**
     * Ended in onPause together with the page view, regardless of shouldRecordPageView.
     */
    protected String analyticsKeyAdView;
    protected String analyticsKeyPageLoad;
    protected String analyticsKeyRequest;

    //Prefs
    private static final String PREFS_FILE_NAME = "yinz activity shared preferences";
    /**
     * Holds the version code seen at the last launch; 0 (the read default) means nothing has been
     * stored yet.
     */
    private static final String PREF_APP_VERSION = "yinz activity preference app version";

    /**
     * Captured once in onCreate from the default display and not refreshed afterwards, so the
     * orientation helpers report the rotation at creation time.
     */
    protected int rotation;

    public static final String EXTRA_LEAGUE_PARAM = "yinz actvity extra league param";
    /**
     * Intent extra naming a league override; read in onCreate and copied by startActivity onto
     * outgoing intents that lack it.
     */
    public static final String OVERRIDE_LEAGUE_PARAM = "YinzMenuActiivty override league param";
    public static final String OVERRIDE_BASE_URL_PARAM = "YinzMenuActiivty override base url param";

    /**
     * Stays null when the launching intent had no override extra; onDestroy pops it from
     * BaseConfig whenever it is non-null.
     */
    protected String overrideLeague;

    //Chromecast
    private final SessionManagerListener mSessionManagerListener;
    /**
     * The Cast fields are filled only when BaseConfig.CHROMECAST_ENABLED; onResume and onPause use
     * castSessionManager under the same flag, so it must not change while an activity is alive.
     */
    protected SessionManager castSessionManager;
    protected CastSession currentCastSession;
    protected CastContext castContext;

    //Activity Extensions
    public static ArrayList<ActivityLifecycleExtension> ACTIVITY_EXTENSIONS;
    /**
     * The listener comes from an overridable factory called inside the constructor, so an override
     * runs before the subclass's own field initializers and must not rely on them.
     */
    public YinzActivity() {
        super();
        mSessionManagerListener = getChromcastSessionManagerListener();
    }

    /**
     * Optional; invoked after the platform handling of onActivityReenter.
     */
    public ReenterListener reenterListener = null;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        if (reenterListener != null) {
            reenterListener.onActivityReenter(this, resultCode, data);
        }
    }

    /**
     * Lets each registered Facebook extension and then the proximity manager write their state
     * into the same bundle that onCreate later receives.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onSaveInstanceState(outState);
                }
            }
        }

        ProximityIntegrationManager.onSaveInstanceState(this, outState);
    }

    //Facebook Extension
    public interface FacebookExtension {
        /**
         * Each method is called from the matching activity callback, once for every non-null entry
         * of FACEBOOK_EXTENSIONS, in list order.
         */
        void onCreate(Bundle savedInstanceState);
        void onSaveInstanceState(Bundle outState);
        void onResume(Activity activity);
        void onDestroy(Activity activity);
        void onPause(Activity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface ReenterListener {
        /**
         * Receives the activity as well, so one listener instance can serve several screens.
         */
        void onActivityReenter(Activity activity, int resultCode, Intent data);
    }

    public interface ActivityLifecycleExtension {
        /**
         * Called from every YinzActivity instance, which lets a single registered extension
         * observe all screens of the app.
         */
        void onActivityCreated(Activity activity);
        void onActivityDestroyed(Activity activity);
        void onActivityPaused(Activity activity);
        void onActivityResumed(Activity activity);
        void onActivityStarted(Activity activity);
        void onActivityStopped(Activity activity);
    }

    public interface ActivityLifecycleExtensionExt extends ActivityLifecycleExtension {
        /**
         * These two callbacks reach only entries that implement this subinterface; plain
         * extensions are skipped by an instanceof check.
         */
        void onNewIntent(Activity activity, Intent intent);
        void onUserInteraction(Activity activity);
    }

    /**
     * Applied by changeStatusBarColor in every onCreate; the int default of 0 is a fully
     * transparent color.
     */
    public static int STATUS_BAR_COLOR;

    public static ArrayList<FacebookExtension> FACEBOOK_EXTENSIONS;
    /**
     * Set only when the Application object implements ThirdPartyAnalyticsInterface; otherwise the
     * third-party calls in onResume and onPause are skipped.
     */
    public ThirdPartyAnalyticsInterface analyticsInterface;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle bundle){

        inflate = LayoutInflater.from(this);
        format = new ViewFormatter();
        mainHandler = new Handler();

        AnalyticsManager.resetVisibleSet();
        NavigationManager.addActivity(this);

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Display.getOrientation returns one of the Surface.ROTATION_* constants, which
        // isLandscapeOrientation and isPortraitOrientation compare against.
        rotation = display.getOrientation();

        super.onCreate(bundle);

        if(getApplication() instanceof ThirdPartyAnalyticsInterface) {
            analyticsInterface = (ThirdPartyAnalyticsInterface)getApplication();
        }

        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityCreated(this);
                }
            }
        }

        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onCreate(bundle);
                }
            }
        }

        if(TealiumManager.TEALIUM_ENABLED){
            HashMap<String, String> extras = new HashMap<>();
            extras = getTealiumPageViewVariables(extras, getAnalyticsMajorString());
            // The extras passed in come from the overridable getTealiumPageViewVariables; the last
            // argument is false for activities that TealiumManager reports as loading page-view
            // variables.
            tealium = new TealiumTagger(this, TealiumManager.ACCOUNT_ID, TealiumManager.PROFILE_ID, "prod", extras, !TealiumManager.isVariableLoadingPageView(this)) ;
        }




        if(OmnitureManager.OMNITURE_ENABLED) {
            OmnitureManager.configureAppMeasurement(this);
        }

        Intent intent = getIntent();
        // getIntent is dereferenced directly; an empty override string is stored but not pushed
        // into BaseConfig.
        if (intent.hasExtra(OVERRIDE_LEAGUE_PARAM)) {
            overrideLeague = intent.getStringExtra(OVERRIDE_LEAGUE_PARAM);
            if (overrideLeague != null && overrideLeague.length() > 0) {
                BaseConfig.pushLeagueOverride(overrideLeague);
            }
        }

        //Initialize Proximity integration
        ProximityIntegrationManager.onActivityCreate(bundle, this);

        //Initialize Facebook dialog and callback manager
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, this);

        // Only here are the Cast context and session manager obtained, and only when Cast is
        // enabled.
        if (BaseConfig.CHROMECAST_ENABLED) {
            castContext = CastContext.getSharedInstance(this);
            castSessionManager = castContext.getSessionManager();
        }

        changeStatusBarColor(STATUS_BAR_COLOR);
    }

    /**
     * Does nothing below API 21; the translucent flag is cleared and system-bar drawing enabled
     * because setStatusBarColor has no visible effect otherwise.
     */
    public void changeStatusBarColor(int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    protected void onStart(){
        // Read before BaseApplication.activityStarted() so the check reflects the state from
        // before this start; with no current session, a subclass reporting isAppLaunching gets
        // launch analytics, any other screen a foreground event.
        final boolean registerStartup = !AnalyticsManager.hasCurrentSession();
        BaseApplication.activityStarted();
        if (registerStartup){
            if (isAppLaunching()){
                reportLaunchAnalytics();
            } else {
                AnalyticsManager.registerAppForeground();
            }
        }

        DLog.v("Lifecycle", "OnStart() in YinzActivity");

        super.onStart();
        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityStarted(this);
                }
            }
        }

        ProximityIntegrationManager.onActivityStart(this);
    }

    @Override
    protected void onStop(){
        // The counterpart of activityStarted in onStart; runs before the extensions and proximity
        // manager hear about the stop.
        BaseApplication.activityStopped();
        DLog.v("Lifecycle", "OnStop() in YinzActivity");
        super.onStop();
        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityStopped(this);
                }
            }
        }
        ProximityIntegrationManager.onActivityStop(this);
    }

    @Override
    protected void onResume(){

        DLog.v("Lifecycle", "OnResume() in YinzActivity");

        super.onResume();

        if (configHasChanged) {
            DLog.v("ConfigChange", "FOund that config has changed in onResume and returning");
            return;
        }

        if("robolectric".equals(android.os.Build.FINGERPRINT)) // skip the rest when running under Robolectric
            return;

        if (usesSimpleAnalytics() && shouldRecordPageView) {
            DLog.v("Analytics", "Starting page view");
            // The returned key is kept so onPause can end exactly this page view.
            analyticsKeyPageView = AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
        }

        if(AdobeManager.ADOBE_ENABLED && shouldRecordPageView) {
            Callable<String> r = new Callable<String>() {
                @Override
                public String call() throws Exception {
                    Context context = getApplicationContext();
                    String id = null;
                    try {
                        AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (adInfo != null) {
                            id = adInfo.getId();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getLocalizedMessage());
                    }
                    return id;
                }
            };

            // Adobe Mobile Core is given the application, the advertising id already held by
            // AnalyticsManager, and a lifecycle start, which onPause matches with lifecyclePause.
            MobileCore.setApplication(getApplication());
            MobileCore.setAdvertisingIdentifier(AnalyticsManager.advertisingId);
            MobileCore.lifecycleStart(null);

        }

        if (AdobeManager.ADOBE_ENABLED && shouldRecordPageView) {
            // Screens whose page-view variables arrive later are tracked here only if
            // loadedAdobeExtraVarsReady already ran; otherwise the page view is sent from
            // loadedAdobeExtraVarsReady when the data arrives.
            if(!AdobeManager.isVariableLoadingPageView(this)) {
                AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), getAdobeExtraVars());
            } else {
                if(loadedVarsReady) {
                    DLog.v("AdobeAnalytics", "Loaded tags already prepared, tracking page view");
                    AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), getAdobeExtraVars());
                } else {
                    DLog.v("AdobeAnalytics", "Delaying page view until data has loaded");
                }

            }
        }

        if(TealiumManager.TEALIUM_ENABLED && tealium != null){
            tealium.onResume();
        }

        if(OmnitureManager.OMNITURE_ENABLED && shouldRecordPageView) {
            OmnitureManager.startActivity(this);
        }
        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityResumed(this);
                }
            }
        }


        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onResume(this);
                }
            }
        }

        ProximityIntegrationManager.onActivityResume(this);

        // Skipped when the major string is empty; it falls back to the class name, so it is empty
        // only when a supplied resource string is empty.
        if(analyticsInterface != null) {
            if (!TextUtils.isEmpty(getAnalyticsMajorString())) {
                analyticsInterface.trackEvent(getAnalyticsMajorString());
                if(analyticsInterface instanceof ExtendedThirdPartyAnalytics)
                {
                    ((ExtendedThirdPartyAnalytics)analyticsInterface).startPageView(getAnalyticsMajorString(), ((ExtendedThirdPartyAnalytics)analyticsInterface).assembleExtras(getAnalyticsExtraDataObject()));
                }
            }
        }

        // The current session is captured and the listener added on every resume; onPause clears
        // the session and removes the listener, keeping one registration at a time.
        if (BaseConfig.CHROMECAST_ENABLED) {
            currentCastSession = castSessionManager.getCurrentCastSession();
            castSessionManager.addSessionManagerListener(mSessionManagerListener);
        }
    }



    @Override
    protected void onPause(){
        DLog.v("Lifecycle", "OnPause() in YinzActivity");
        super.onPause();

        if (configChangePending) {
            DLog.v("ConfigChange", "Found that config change pending in onPause and returning");
            return;
        }

        if(usesSimpleAnalytics() && shouldRecordPageView) {
            DLog.v("Analytics", "Calling end page view");
            AnalyticsManager.endPageView(analyticsKeyPageView);
        }

        AnalyticsManager.endPageView(analyticsKeyAdView);

        // Cleared after ending so a later registerTabChange or forceEndTabView does not end the
        // same key a second time.
        if(analyticsKeyTabView != null){
            AnalyticsManager.endTabView(analyticsKeyTabView);
            analyticsKeyTabView = null;
        }

        if(analyticsInterface != null) {
            if(analyticsInterface instanceof ExtendedThirdPartyAnalytics)
            {
                ((ExtendedThirdPartyAnalytics)analyticsInterface).endPageView(getAnalyticsMajorString(), ((ExtendedThirdPartyAnalytics)analyticsInterface).assembleExtras(getAnalyticsExtraDataObject()));

            }
        }

        if(TealiumManager.TEALIUM_ENABLED && tealium != null){
            tealium.onPause();
        }

        if(OmnitureManager.OMNITURE_ENABLED && shouldRecordPageView)
            OmnitureManager.stopActivity();

        if(AdobeManager.ADOBE_ENABLED && shouldRecordPageView){
            MobileCore.lifecyclePause();
        }

        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityPaused(this);
                }
            }
        }

        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onPause(this);
                }
            }
        }

        ProximityIntegrationManager.onActivityPause(this);

        if (BaseConfig.CHROMECAST_ENABLED) {
            currentCastSession = null;
            castSessionManager.removeSessionManagerListener(mSessionManagerListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(TealiumManager.TEALIUM_ENABLED && tealium != null){
            tealium.onDestroy();
        }

        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null) {
                    e.onActivityDestroyed(this);
                }
            }
        }

        if (FACEBOOK_EXTENSIONS != null) {
            for (FacebookExtension e: FACEBOOK_EXTENSIONS) {
                if (e != null) {
                    e.onDestroy(this);
                }
            }
        }

        if (overrideLeague != null) {
            BaseConfig.popLeagueOverride(overrideLeague);
        }

        ProximityIntegrationManager.onActivityDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null && e instanceof ActivityLifecycleExtensionExt) {
                    ((ActivityLifecycleExtensionExt)e).onNewIntent(this, intent);
                }
            }
        }

        ProximityIntegrationManager.onNewIntent(this, intent);

    }

    @Override
    public void onUserInteraction() {
        if (ACTIVITY_EXTENSIONS != null) {
            for (ActivityLifecycleExtension e: ACTIVITY_EXTENSIONS) {
                if (e != null && e instanceof ActivityLifecycleExtensionExt) {
                    ((ActivityLifecycleExtensionExt)e).onUserInteraction(this);
                }
            }
        }     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        if (BaseConfig.CHROMECAST_ENABLED) {
            // The menu resource is looked up by name at run time; getIdentifier returns 0 when the
            // app has no chromecast_btn_menu, and then no menu is inflated.
            int btnMenuResource = getResources().getIdentifier("chromecast_btn_menu", "menu", getPackageName());
            if (btnMenuResource > 0) {
                getMenuInflater().inflate(btnMenuResource, menu);
                if (menu.findItem(R.id.media_route_menu_item) != null)
                    CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
            }
        }

        // Returning true keeps the options menu shown even when no Cast button was added.
        return true;
    }


    /**
     * Example with version code 13: a stored 0 registers an install and stores 13; a stored 12
     * registers an update and stores 13; a stored 13 does nothing. If the version lookup fails the
     * code stays 0, so an install is registered and 0 is stored, which reads as "nothing stored"
     * on the next launch.
     */
    private void reportLaunchAnalytics()
    {
        AnalyticsManager.registerAppLaunch();

        int versionCode = 0;
        try
        {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DLog.e("Error getting version code", e);
        }

        SharedPreferences prefs = null;
        SharedPreferences.Editor editor = null;
        int defaultValue = 0;
        int savedValue;
        prefs = getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();

        savedValue = prefs.getInt(PREF_APP_VERSION, defaultValue);
        if (savedValue == defaultValue)
        {
            AnalyticsManager.registerAppInstall();
            editor.putInt(PREF_APP_VERSION, versionCode);
            editor.commit();
        }
        else if (savedValue != versionCode)
        {
            AnalyticsManager.registerAppUpdate();
            editor.putInt(PREF_APP_VERSION, versionCode);
            editor.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A listener that returns true consumes the key; otherwise NavigationManager.popActivity()
        // handles it instead of the platform default.
        if (mOnBackPressedListener == null || !mOnBackPressedListener.onBackPressed())
            NavigationManager.popActivity();
    }

    /**
     * Exposes the platform back behaviour that onBackPressed bypasses.
     */
    public void androidOnBackPressed() {
        super.onBackPressed();
    }

    protected ViewFormatter format;

    /**
     * Uses the rotation captured in onCreate, so a 90 or 270 degree rotation counts as landscape
     * and 0 or 180 as portrait.
     */
    protected boolean isLandscapeOrientation() {
        return (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
    }

    protected boolean isPortraitOrientation() {
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);
    }

    /**
     * Subclasses return false to skip the AnalyticsManager page view in onResume and onPause.
     */
    protected boolean usesSimpleAnalytics() { return true;}


    /**
     * Creates the shared list lazily and ignores an extension already present, compared by equals,
     * so registering twice delivers callbacks once.
     */
    public static void registerLifecycleExtension(ActivityLifecycleExtension extension) {
        if (ACTIVITY_EXTENSIONS == null) {
            ACTIVITY_EXTENSIONS = new ArrayList<ActivityLifecycleExtension>();
        }

        if (!ACTIVITY_EXTENSIONS.contains(extension)) {
            ACTIVITY_EXTENSIONS.add(extension);
            DLog.v("Adding Activity extension to Yinz Activity: Current count: " + ACTIVITY_EXTENSIONS.size());
        }
    }

    /**
     * Does nothing when nothing was ever registered or the extension is not in the list.
     */
    public static void removeLifecycleExtension(ActivityLifecycleExtension extension) {
        if (ACTIVITY_EXTENSIONS == null) {
            return;
        }

        if (ACTIVITY_EXTENSIONS.contains(extension)) {
            ACTIVITY_EXTENSIONS.remove(extension);
            DLog.v("Adding Activity extension to Yinz Activity: Current count: " + ACTIVITY_EXTENSIONS.size());
        }
    }

    /**
     * There is no matching remove method, so a registered Facebook extension receives callbacks
     * for the rest of the process.
     */
    public static void registerFacebookExtension(FacebookExtension extension) {
        if (FACEBOOK_EXTENSIONS == null) {
            FACEBOOK_EXTENSIONS = new ArrayList<FacebookExtension>();
        }

        if (!FACEBOOK_EXTENSIONS.contains(extension)) {
            FACEBOOK_EXTENSIONS.add(extension);
            DLog.v("Adding Facebook extension to Yinz Activity: Current count: " + FACEBOOK_EXTENSIONS.size());
        }
    }


    //Facebook Interfaces
    @Override
    public void onSuccess(Sharer.Result result) {
        //unimplemented in base
    }

    /**
     * The share callbacks are empty here; subclasses override them to react to share results.
     */
    @Override
    public void onCancel() {
        //unimplemented in base
    }

    @Override
    public void onError(FacebookException e) {
        //unimplemented in base
    }

    //Third party analytics manager
    public String getAnalyticsMajorString() {
        // A resource id of 0, the default, falls back to the class simple name, for example
        // "ScoresActivity".
        int res = getAnalyticsMajorResource();
        return (res == 0) ? this.getClass().getSimpleName():getResources().getString(res);
    }

    public String getAnalyticsMinorString() {
        // Returns null rather than an empty string when no minor resource is supplied.
        int res = getAnalyticsMinorResource();
        return (res == 0) ? null:getResources().getString(res);
    }

    /**
     * Joins major and minor with a slash and always ends in one: "Scores" with "Live" gives
     * "Scores/Live/", "Scores/" with "Live" gives "Scores/Live/", "Scores" with no minor gives
     * "Scores/", and an empty major gives null.
     */
    protected String getAnalyticsGanString() {
        String major = getAnalyticsMajorString();
        String minor = getAnalyticsMinorString();

        if ( minor != null && minor.length() > 0 ){
            if ( major != null ) {
                if ( major.charAt(major.length()-1) != '/' )
                    major += '/';

                major += minor;
            }
        }

        if ( major != null && !major.equals("") ){
            if ( major.charAt(major.length()-1) != '/' )
                major += '/';
        }
        else
            major = null;

        return major;
    }

    public String getAnalyticsMajorForResolver() {
        return getAnalyticsMajorString();
    }

    public String getAnalyticsMinorForResolver() {
        return getAnalyticsMinorString();
    }

    /**
     * Supplies a team id only when the config serves several URLs; otherwise page views carry
     * null.
     */
    protected String getAnalyticsTeamId() {
        return (BaseConfig.MULTIPLE_URLS) ? BaseConfig.CURRENT_URL_ID:null;
    }

    public String getAnalyticsKeyPageLoad() {
        return analyticsKeyPageLoad;
    }

    public String getAnalyticsKeyPageView() {
        return analyticsKeyPageView;
    }

    public String getAnalyticsKeyRequest() {
        return analyticsKeyRequest;
    }

    /**
     * Default hooks: not a launch screen, and no analytics resources, so the major string falls
     * back to the class name.
     */
    protected boolean isAppLaunching(){ return false; }
    protected int getAnalyticsMajorResource(){ return 0; }
    protected int getAnalyticsMinorResource(){ return 0; }

    public Object getAnalyticsExtraDataObject(){return null;}

    /**
     * Subclasses can add variables; the map returned becomes the Tealium tagger's page-view extras
     * in onCreate.
     */
    protected HashMap<String,String> getTealiumPageViewVariables(HashMap<String,String> extras, String major){
        return TealiumManager.getPageViewBaseVariables(extras, major);
    }

    protected String getAdobePageDetail() {
        return null;
    }

    protected HashMap<String, String> getAdobeExtraVars(){
        return null;
    }

    /**
     * Set at most once per instance and never cleared, so the no-argument
     * loadedAdobeExtraVarsReady tracks one page view, and later resumes of a loading screen track
     * immediately in onResume.
     */
    private boolean loadedVarsReady;
    /**
     * Does nothing unless Adobe is enabled and the subclass implements
     * AdobeManager.LoadingAdobeTracker, which supplies the loaded variables.
     */
    protected void loadedAdobeExtraVarsReady() {
        if(AdobeManager.ADOBE_ENABLED && this instanceof AdobeManager.LoadingAdobeTracker) {
            if(!loadedVarsReady) {
                loadedVarsReady = true;
                AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), getAdobeExtraVars(), ((AdobeManager.LoadingAdobeTracker) this).getLoadedAdobeExtraVars());
            }
        }
    }

    /**
     * true tracks on every call without touching loadedVarsReady; false falls through to the
     * once-only path above.
     */
    protected void loadedAdobeExtraVarsReady(boolean readyToTrack) {
        if(AdobeManager.ADOBE_ENABLED && this instanceof AdobeManager.LoadingAdobeTracker) {
            if(readyToTrack) {
                AdobeManager.trackPageView(getAnalyticsMajorString(), getAdobePageDetail(), getAdobeExtraVars(), ((AdobeManager.LoadingAdobeTracker) this).getLoadedAdobeExtraVars());

            } else
            {
                loadedAdobeExtraVarsReady();
            }
        }
    }

    //Implementation of Back button listener
    @Override
    public void setOnBackButtonListener(OnBackPressedListener listener) {
        // Replaces any earlier listener; passing null restores NavigationManager handling of the
        // back key.
        mOnBackPressedListener = listener;
    }

    //Start Activity with override
    @Override
    public void startActivity(Intent intent) {
        // Copies the league override so the started activity inherits it; an override already
        // placed on the intent wins.
        if (overrideLeague != null && !intent.hasExtra(OVERRIDE_LEAGUE_PARAM)) {
            intent.putExtra(OVERRIDE_LEAGUE_PARAM, overrideLeague);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Also catches any exception from launching, for example when no activity handles the
        // intent, and shows a short toast instead of failing.
        if (overrideLeague != null && !intent.hasExtra(OVERRIDE_LEAGUE_PARAM)) {
            intent.putExtra(OVERRIDE_LEAGUE_PARAM, overrideLeague);
        }
        try {
            super.startActivity(intent, options);
        } catch (Exception e) {
            Log.e("IncorrectIntent", "Error: " + e.getMessage());
            Toast.makeText(getBaseContext(), "Feature not supported", Toast.LENGTH_SHORT).show();
        }
    }

    public String getOverrideLeagueString() {
        return overrideLeague;
    }

    public AppCustomization getAppCustomizations() {
        // The cast fails with ClassCastException unless the Application implements
        // AppCustomization.
        return (AppCustomization)getApplication();
    }

    /**
     * Ends any open tab view before starting the new one, so at most one tab key is held; the
     * Adobe tab call is made here without checking ADOBE_ENABLED.
     */
    public void registerTabChange(String newName){
        if(analyticsKeyTabView != null) {
            AnalyticsManager.endTabView(analyticsKeyTabView);
        }

        analyticsKeyTabView = AnalyticsManager.startTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), newName);

        AdobeManager.trackTabView(getAnalyticsMajorString(), getAnalyticsMinorString(), newName);
    }

    /**
     * Lets a screen close the current tab view without opening another.
     */
    public void forceEndTabView(){
        if(analyticsKeyTabView != null){
            AnalyticsManager.endTabView(analyticsKeyTabView);
            analyticsKeyTabView = null;
        }
    }

    /**
     * Only session start and resume invalidate the options menu so onCreateOptionsMenu runs again
     * and rebuilds the Cast button; every other session event is ignored.
     */
    private class YinzSessionManagerListener implements SessionManagerListener {
        @Override
        public void onSessionEnded(Session session, int error) {
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
        }

        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionEnding(Session session) {
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
        }
    }

    /**
     * Called from the constructor; subclasses override it to supply their own Cast session
     * listener.
     */
    protected SessionManagerListener getChromcastSessionManagerListener() {
        return new YinzSessionManagerListener();
    }

}
