/*
 * Checks what the application's start sets up under Robolectric: the manifest's Application class,
 * the app id in Config, the shared URL resolver and its home class. It then builds the home from
 * the launcher intent twice, with onboarding on and with the config as it stands, and waits for
 * the splash to end. A last test asks the Rover integration which activity a notification opens.
 * No server is started here.
 */
package com.belravel.nba.mobile.application;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import io.rover.campaigns.notifications.domain.Notification;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Process start: the manifest's application class starts the app core (config, link router,
 * home class for the card-style app id) under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void manifestApplicationStartsConfigAndLinkRouter() {
        // The Application is created by Robolectric from the manifest before the test runs, so its
        // start-up has already happened.
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof HornetsApplication);
        assertEquals(app.getString(R.string.app_id), Config.APP_ID);
        // assertSame checks identity: the base class's router must be the very instance
        // YCUrlResolver.get() returns.
        assertSame(YCUrlResolver.get(), BaseApplication.urlResolver);
        assertEquals(NBAHomeActivity.class, YCUrlResolver.get().getHomeActivityClass());
    }

    /** A start with onboarding on and no page left to show (onboarding seen) fades the splash out into the home. */
    @Test
    public void aStartAfterOnboardingWasSeenReachesTheHome() throws Exception {
        // Set before the activity is built so its start reads onboarding as on.
        YinzMenuActivity.ONBOARDING_ENABLED = true; // config.xml Onboarding Enabled; no onboarding config is served here
        Application app = RuntimeEnvironment.getApplication();
        // The class is named, but the launcher intent is passed so the activity receives the same
        // intent a real launch gives.
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View splash = home.findViewById(R.id.yinz_menu_activity_splash);
        // waitFor stops quietly at its limit, so this assertion is what fails when the splash
        // never ends.
        waitFor(() -> splash.getVisibility() == View.GONE);
        assertEquals(View.GONE, splash.getVisibility());
    }

    /** A plain start (no second splash, no onboarding, as config.xml has it) ends with a home that takes touches. */
    @Test
    public void aPlainStartLeavesTheHomeTouchable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        View splash = home.findViewById(R.id.yinz_menu_activity_splash);
        waitFor(() -> splash.getVisibility() == View.GONE);
        // The AND isolates FLAG_NOT_TOUCHABLE in the window's flags; 0 means the flag is clear, so
        // the window takes touches.
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** The start's Rover step hands Rover the message centre, which a tap on a Rover notification opens. */
    @Test
    public void theStartsRoverStepHandsRoverTheMessageCentre() {
        // Only the resolved intent's component class is compared; the notification carries an id,
        // a title, a body and the current date.
        assertEquals(MessageCenterActivity.class.getName(), RoverIntegration.INSTANCE
                .resolveNotification(new Notification("n1", "Tip-off", "Hornets vs Magic starts now", new Date())).getComponent().getClassName());
    }
}
