/*
 * Extends the inherited per-activity integration setup. It configures the VR player, registers
 * ticketing and StoryTeller URL resolvers on the shared YCUrlResolver, and sets up legacy
 * onboarding. It takes an activity because the application, its resources and the StoryTeller
 * resolver all come from it.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.app.Application;

import androidx.core.content.ContextCompat;

import com.alletec.storyteller.StoryTellerYcUrlResolver;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.integrations.ticketmaster.TMPresenceGateResolver;
import com.belravel.integrations.ticketmaster.TMPurchaseUrlResolver;
import com.belravel.integrations.ticketmaster.TicketMasterPresUrlResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.NBAIntegrationInitializer;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class IntegrationInitializer extends NBAIntegrationInitializer {
    @Override
    public void init(Activity activity) {
        super.init(activity);
        Application app = activity.getApplication();

        // The VR player gets its activity title from resources, and its resolver is registered
        // under the key YINZ_VR.
        YinzVRInitializer.initialize(app.getResources().getString(R.string.cardboard_activity_title), "YINZ_VR");

        // All three ticketing resolvers are added after super.init, through
        // addOrOverrideFeatureResolver on the same resolver instance.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TicketMasterPresUrlResolver());
        //PRESENCE GATING
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TMPresenceGateResolver());
        YCUrlResolver.get().addOrOverrideFeatureResolver(new TMPurchaseUrlResolver(ContextCompat.getColor(app, com.alletec.storyteller.R.color.team_primary)));

        //Setup Legacy Onboarding
        LegacyOnboardingConfig.init(
                app.getApplicationContext(),
                YinzMenuActivity.ONBOARDING_ENABLED,
                activity.getString(R.string.config_base_url),
                new DefaultOnboardingSettingsChecker(app),
                new DefaultOnboardingPageActionFactory());

        // The StoryTeller resolver is built with the activity passed to init.
        YCUrlResolver.get().addFeatureResolver(new StoryTellerYcUrlResolver(activity));
    }

}
