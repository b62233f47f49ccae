/*
 * Before each test, the served onboarding pages are loaded through ModernOnboardingManager.
 * ModernOnboardingActivity is then built from the intent the application returns, and its pages
 * are walked by tapping their buttons. The second test edits the first loaded page before the
 * screen is built, so the screen shows the edited page.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.nba.mobile.application.HornetsApplication;
import com.belravel.nba.mobile.onboarding.modern.ModernOnboardingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding: the intent HornetsApplication hands the home screen opens the served pages in
 * order; the last page's button ends onboarding with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ModernOnboardingTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Posts go to the same fixed target/statsfeat-posted directory that CoachesTest uses.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Paths.get("target/statsfeat-posted"))
                .start("127.0.0.1", 0);
        Context context = ApplicationProvider.getApplicationContext();
        // The manager reads its pages from this base address.
        ModernOnboardingManager.init(context, "http://127.0.0.1:" + server.port());
        // Waits for both the instance and its loaded pages, so the screen is built only after the
        // pages are there.
        waitFor(() -> ModernOnboardingManager.getInstance() != null && ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pagesShowInOrderAndTheLastEndsOnboarding() throws Exception {
        HornetsApplication app = ApplicationProvider.getApplicationContext();
        // getOnboardingIntent is what the application hands the home screen; here the screen is
        // built from it directly.
        final Activity activity = Robolectric.buildActivity(ModernOnboardingActivity.class, app.getOnboardingIntent(app)).setup().get();
        // The first page's title.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Welcome to the Hive"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Welcome to the Hive"));
        assertNotNull(viewWithText(activity.getWindow().getDecorView(), "Next").getBackground()); // a button shape behind the text on the dark page

        // Next moves to the second page, the last one, which has the Done button.
        viewWithText(activity.getWindow().getDecorView(), "Next").performClick();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Game alerts"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Game alerts"));

        viewWithText(activity.getWindow().getDecorView(), "Done").performClick();
        // Done finishes the screen; the wait covers a finish that lands later.
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // RESULT_OK is the result the caller sees when onboarding ends normally.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** A page that names no button orientation still shows its button. */
    @Test
    public void aPageWithoutAButtonOrientationShowsItsButton() throws Exception {
        // Clears the orientation on the page object the manager holds, so the screen built next
        // reads null.
        ModernOnboardingManager.getInstance().getFirstPage().setButtonOrientation(null);
        HornetsApplication app = ApplicationProvider.getApplicationContext();
        final Activity activity = Robolectric.buildActivity(ModernOnboardingActivity.class, app.getOnboardingIntent(app)).setup().get();
        // The button's text appearing shows the page laid out its button without an orientation.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Next"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Next"));
    }
}
