/*
 * Runs the startup for this team's build. Before the inherited startup, it registers the league
 * and ad URLs and the Mode used by ModeManager. After it, it sets up the Judo SDK, two Config
 * feature flags, the Facebook SDK, modern onboarding and TMPresenceConfigManager. Onboarding
 * questions are answered from the ModernOnboardingManager singleton that onCreate initialises.
 * Judo screen views are forwarded to the current analytics session as page-view actions. A
 * WorkManager job named judo-sync keeps Judo content synced in the background.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.work.Configuration;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.judo.sdk.api.Judo;
import app.judo.sdk.api.events.Event;
import app.judo.sdk.api.events.ScreenViewedCallback;
import app.judo.sdk.api.logs.LogLevel;

import com.facebook.FacebookSdk;
import com.belravel.android.integrations.judo.JudoInitializer;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.util.DLog;
import com.belravel.integrations.ticketmaster.TMPresenceConfigManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class HornetsApplication extends NBAMobileApplication implements ProvideOnboardingConfig {
    /**
     * Fixed major resource label passed with each analytics page-view event built from a Judo
     * screen view.
     */
    private static final String JUDO_RESOURCE_MAJOR = "JUDO_SCREEN";
    @Override
    public void onCreate() {

        // Runs before super.onCreate, so the league URL map and the Mode are already registered
        // when the inherited startup code runs.
        initModeSwitch();

        super.onCreate();

        // Runs after the inherited startup, which may already have initialised WorkManager when
        // Rover is enabled; initJudo still checks WorkManager itself before enqueueing work.
        initJudo();

        // These assignments come after super.onCreate, so any value the inherited startup gave
        // these two flags is overwritten with true.
        Config.USE_HERO_PLAYER = true;
        Config.USE_REDESIGN_FEATURE_PAGES = true;

        // The guard avoids calling sdkInitialize a second time when the Facebook SDK is already
        // running.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(this);
        }

        // Both managers read the same config base URL string; the team primary colour is resolved
        // to an int here and passed by value.
        ModernOnboardingManager.init(this, getString(R.string.config_base_url));
        TMPresenceConfigManager.init(
                getString(R.string.config_base_url),
                getString(R.string.TM_CONFIG),
                ContextCompat.getColor(this, com.alletec.storyteller.R.color.team_primary),
                getString(R.string.vn_team_instance_name)

        );

    }

    @Override
    public Intent getOnboardingIntent(final Context context) {
        return ModernOnboardingActivity.createIntent(context);
    }

    @Override
    public boolean onboardingNeedsShown() {
        return ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow();
    }

    @Override
    public OnboardingConfig provideInstance(){
        return ModernOnboardingManager.getInstance();
    }

    @Nullable
    @Override
    protected Intent getMessageCenterIntent() {
        return new Intent(this, MessageCenterActivity.class);
    }

    /**
     * Starts Judo with the access token and API domain from resources and hooks its screen views
     * into analytics. It then runs one sync immediately and schedules a recurring background sync.
     */
    private void initJudo(){
        JudoInitializer.INSTANCE.initJudo(
                this,
                getString(R.string.judo_access_token),
                getString(R.string.judo_api_domain)
        );
        Judo.INSTANCE.setLogLevel(LogLevel.Verbose.INSTANCE);

        // Fires for each Judo screen view and builds a PAGE_VIEW event whose two detail fields are
        // id|name pairs; a screen with id 12 named Tickets gives 12|Tickets. Nothing is recorded
        // while no analytics session exists.
        Judo.INSTANCE.addScreenViewedCallback(new ScreenViewedCallback() {
            @Override
            public void screenViewed(Event.ScreenViewed screenViewed) {
                //get ycams analytics instance if it's been configured
                if(AnalyticsManager.hasCurrentSession()){
                    AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(
                            AnalyticsAction.ActionType.PAGE_VIEW,
                            JUDO_RESOURCE_MAJOR,
                            screenViewed.getScreen().getId()+"|"+screenViewed.getScreen().getName(),
                            screenViewed.getExperience().getId()+"|"+screenViewed.getExperience().getName(),
                            null
                    ));
                }
            }
        });

        // Runs one sync now; the completion lambda only logs and returns null because the callback
        // type expects a return value.
        Judo.performSync(true,()->{

            DLog.v("Judo experience sync completed");

            return null;
        });

        // Hourly sync that WorkManager runs only on an unmetered network while the device is
        // charging, so actual runs can be much further apart than an hour.
        PeriodicWorkRequest syncScheduleRequest = new PeriodicWorkRequest.Builder(JudoSyncWorker.class, 1, TimeUnit.HOURS)
                .setConstraints(
                        new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.UNMETERED)
                                .setRequiresCharging(true)
                                .build()
                        )
                .build();

        // WorkManager.getInstance throws when WorkManager has not been initialised. The catch then
        // initialises it manually with INFO-level logging; the superclass has the same guard, so
        // whichever runs first does the initialisation.
        try {
            WorkManager.getInstance(this);
        } catch (Exception e){
            WorkManager.initialize(
                    this,
                    new Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()
            );
        }

        // A fixed unique name with REPLACE means each app start swaps out the previous schedule
        // instead of adding another hourly job.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("judo-sync", ExistingPeriodicWorkPolicy.REPLACE,syncScheduleRequest);
    }

    /**
     * Both league keys point at the same base URL and both ad keys at the same ad server URL.
     * ModeManager is then started with the mode-switcher path appended to the config base URL,
     * plus the Mode built here.
     */
    public void initModeSwitch() {
        HashMap<String, String> urlMap = new HashMap<>();
        urlMap.put("NBA", getString(R.string.base_url));
        urlMap.put("VENUE", getString(R.string.base_url));
        urlMap.put("NBA_ADS", getString(R.string.ad_server_url));
        urlMap.put("VENUE_ADS", getString(R.string.ad_server_url));
        Config.initLeagueUrlMap(urlMap);
        Mode modeNBA = new Mode(getString(R.string.app_id), getString(io.rover.sdk.R.string.app_name), getString(R.string.base_url),
                getString(R.string.cards_url), getString(R.string.ad_server_url), getString(R.string.defaultModeTitlebarLogoUrl), true, true);

        ModeManager.init(getString(R.string.config_base_url) + getString(R.string.LOADING_PATH_MODE_SWITCHER), this.getApplicationContext(), modeNBA);
    }

}
