/*
 * Holds the shared application startup and the league-dependent behaviour switches. The static
 * block loads the static Config when the class loads, before any instance exists. onCreate then
 * sets up third-party integrations, ads, Firebase crash reporting, the URL resolver and vertical
 * video, plus WorkManager, Rover push, geofencing and location when the build enables Rover. Most
 * boolean overrides answer from Config league checks, and the analytics tracking hooks are empty.
 * Subclasses customise startup through unitTestGatedInit, shouldEnableCrashlyitcs and
 * getMessageCenterIntent.
 */
package com.belravel.nba.mobile.application;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import verticalVideo.VerticalVideoActivity_Impl;
import verticalVideo.VerticalVideoActivity_Impl_nfl;
import verticalVideo.VerticalVideoResolver;

public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {

    //A list of videos that have been seen in feed.
    public static HashMap<String, String> inlineVideosViewed;

    static {
        // Runs once when the class loads, so Config holds its static values before onCreate or any
        // subclass startup; loadConfig repeats this call and adds the context config.
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }

    private static final String TAG = "NBAMobileApplication";

    @Override
    public void onCreate() {

        YinzThirdPartyIntegrationManager.init();

        inlineVideosViewed = new HashMap<>();

        super.onCreate();

        // status bar uses the team primary color
        YinzActivity.STATUS_BAR_COLOR = ContextCompat.getColor(this, com.alletec.storyteller.R.color.team_primary);

        MobileAds.initialize(this);
        // Firebase failures are caught and logged so the rest of startup still runs. Crash
        // collection is switched on only when shouldEnableCrashlyitcs returns true and is
        // explicitly switched off otherwise.
        try {
            FirebaseApp.initializeApp(this);

            if (shouldEnableCrashlyitcs()) {
                Log.d(TAG, "onCreate() called crashlytics logging enabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                Log.d(TAG, "onCreate() called crashlytics logging disabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }

        } catch (Exception e) {
            DLog.v("Caught Firebase exception " + e);
        }
        // The resolver is built with the launcher-derived home activity and the league's box-score
        // activity, then stored in the inherited urlResolver field. Feature resolvers added later
        // through YCUrlResolver.get go into the instance that get returns.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        urlResolver = YCUrlResolver.get();

        // verticalVideo support
        if (Config.isNFLApp()) {
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl_nfl.class));
        } else {
            YCUrlResolver.get().addFeatureResolver(new VerticalVideoResolver(VerticalVideoActivity_Impl.class));
        }

        // Skipped under Robolectric; the base version of unitTestGatedInit does nothing, so
        // subclasses put startup that cannot run in tests there.
        if(!isUnitTesting()) {
            unitTestGatedInit();
        }

        if (BuildConfig.ROVER_ENABLED) {

            // WorkManager is made available before Rover starts, using the same
            // initialise-on-failure guard that HornetsApplication uses.
            try {
                WorkManager.getInstance(this);
            } catch (Exception e){
                WorkManager.initialize(
                        this,
                        new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()
                );
            }

            // getMessageCenterIntent is null here unless a subclass overrides it. The token lambda
            // asks Firebase Messaging for the current token and hands it to Rover only when the
            // task succeeds; a failed task leaves the callback uncalled.
            RoverIntegration.INSTANCE.initRoverIntegration(
                    getString(R.string.ROVER_SDK_TOKEN),
                    this,
                    Arrays.asList(getString(R.string.ROVER_URL_SCHEME)),
                    Arrays.asList(getString(R.string.ROVER_ASSOCIATED_DOMAIN)),
                    R.drawable.app_push,
                    getMessageCenterIntent(),
                    tokenCallback -> {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if(task.isSuccessful()) {
                                    tokenCallback.invoke(task.getResult());
                                }
                            }
                        });
                        return null;
                    }
            );

            // set push notification tags
            if (BetterC2DMManager.HAS_OPTED_IN) {
                RoverIntegration.INSTANCE.setPushTags(BetterC2DMManager.getAllTags());
            }

            // Push tags, location permission and the stored registration key are passed to Rover
            // here only if they already exist at startup.
            GeofenceManager.init(this, true);

            // If app already has location permissions set them in Rover
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                RoverIntegration.INSTANCE.setLocationPermissionGranted();
            }

            if (!TextUtils.isEmpty(BetterC2DMManager.REGISTRATION_KEY)) {
                RoverIntegration.INSTANCE.setPushToken(BetterC2DMManager.REGISTRATION_KEY);
            }
        }
    }

    /**
     * True only when Config.isNBAApp, isNBADLeagueApp or isWNBAApp is true; every other league
     * gets crash collection switched off.
     */
    protected boolean shouldEnableCrashlyitcs() {
        return Config.isNBAApp() ||
                Config.isNBADLeagueApp() ||
                Config.isWNBAApp();
    }

    protected void unitTestGatedInit() {}

    @Override
    public void loadConfig() {
        DLog.v("Calling laodConfig()in NBAApplication");
        Config.loadStaticConfig();
        Config.loadContextConfig(this);
    }

    /**
     * Treated as a unit test only when the build fingerprint equals the literal robolectric.
     */
    public boolean isUnitTesting() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * Resolves the launcher activity, falling back to the default home activity.
     */
    protected Class getHomeActivityClass() {
        // Under Robolectric the launch intent is not consulted and the fallback is returned
        // directly: NBAHomeActivity for cards-style apps, HomeActivity otherwise.
        if (isUnitTesting()) {
            if (Config.isCardsStyleApp()) {
                return NBAHomeActivity.class;
            } else {
                return HomeActivity.class;
            }
        }
        // getLaunchIntentForPackage returns null when the package has no launcher activity. The
        // NullPointerException that follows is caught below, and every catch branch returns the
        // same fallback as the test path.
        final Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

        try {
            return Class.forName(launchIntent.getComponent().getClassName());
        } catch (ClassNotFoundException cnfe) {
            Log.d("HomeClass", "getHomeActivityClass: Not found  ClassCastException");
            if (Config.isCardsStyleApp()) {
                return NBAHomeActivity.class;
            } else {
                return HomeActivity.class;
            }
        } catch (NullPointerException cnfe) {
            Log.d("HomeClass", "getHomeActivityClass: Not found NPE");
            if (Config.isCardsStyleApp()) {
                return NBAHomeActivity.class;
            } else {
                return HomeActivity.class;
            }
        } catch (Exception exception) {
            Log.e("HomeClass", "getHomeActivityClass: Not found OTHER EXCEPTION", exception);
            if (Config.isCardsStyleApp()) {
                return NBAHomeActivity.class;
            } else {
                return HomeActivity.class;
            }
        }
    }

    protected Class getBoxScoreActivityClass() {
        // Box scores open GameStatsTabActivity when Config reports an NBA-feature, WNBA or NHL
        // app, and BoxScoreActivity for every other case.
        if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) {
            return GameStatsTabActivity.class;
        } else {
            return BoxScoreActivity.class;
        }
    }

    /**
     * These switches read Config at each call, so their answers follow whatever league Config
     * currently reports.
     */
    @Override
    public boolean includeScheduleDownloadOnCalendarActivity() {
        return !Config.isNBADLeagueApp() && !Config.isWNBAApp() && !Config.isNBLApp();
    }

    @Override
    public boolean includeScheduelDownloadOnScheduleActivity() {
        return !Config.isWNBAApp() && !Config.isNCAAApp();
    }

    @Override
    public boolean noTabsOnPlayerStatsPage() {
        return Config.isNHLApp() || Config.isAHLApp();
    }

    @Override
    public boolean useStandingsDivider() {
        return !Config.isNFLApp() && !Config.isWNBAApp();
    }

    @Override
    public Intent getOnboardingIntent(Context context) {
        return OnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        // Only a subclass that implements ProvideOnboardingConfig can report pages to show. This
        // class does not implement it, so on its own this returns false without calling
        // provideInstance.
        return (this instanceof ProvideOnboardingConfig) && (((ProvideOnboardingConfig)this).provideInstance().hasOnBoardingPagesToShow());
    }

    @Nullable
    protected Intent getMessageCenterIntent() {
        return null;
    }

    @Override
    public boolean hideHeadlineArea(int position) {
        // Only the first headline position is hidden: position 0 gives true, and position 1 or any
        // other gives false.
        if (position == 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean showAllGamesInHomeFragment() {
        return false;
    }


    /**
     * The ThirdPartyAnalyticsInterface tracking hooks are no-ops here, so calls through this
     * application record nothing.
     */
    @Override
    public void trackEvent(String name) {
    }
    @Override
    public void trackMediaEvent(String id, String name, double timecode) {
    }

    @Override
    public void trackEventWithExtras(String name, ArrayList<String> extras) {
    }

    @Override
    public void startTrackingMediaItem(String title, double timecode, String id, String desc) {
    }

    @Override
    public void setLocation(Location location) {
    }

    @Override
    public String getSSOPasswordNextButtonText() { return "NEXT"; }

    @Override
    public void overrideTextColor(TextView view) {}

    @Override
    public boolean hideTurnerVideos() {
        return false;
    }
}
