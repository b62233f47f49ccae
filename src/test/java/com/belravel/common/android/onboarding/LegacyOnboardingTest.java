/*
 * Tests the legacy onboarding flow against a LocalServer serving four items. The items are an
 * all-platform welcome, an iOS-only page, an Android and iOS page with a link, and an all-platform
 * end page. The test starts LegacyOnboardingConfig on the server's base URL and waits for its
 * pages. It checks the request and the page count and numbering. It then opens OnboardingActivity
 * and clicks through it, letting each slide animation settle before reading the visible texts. At
 * the end the screen must finish with RESULT_OK and leave no unviewed page.
 */
package com.belravel.common.android.onboarding;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The legacy onboarding reads the XML items of config_base_url + /Config/Onboarding?os=Android (the call the
 * home screen's IntegrationInitializer makes); the legacy OnboardingActivity (NBAMobileApplication's onboarding
 * intent) shows the Android pages in order, each button runs its page's action, and the last page closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyOnboardingTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        String image = server.url("/img/onboarding.png");
        // Items without Platforms count for Android, "ai" includes it, and "i" alone excludes it.
        // The Description holds a literal backslash-n that the screen is expected to show as a
        // line break.
        server.serve("/Config/Onboarding", "<Onboarding>"
                + "<Item Id=\"welcome\"><Action>DISPLAY_ONLY</Action><Title>Welcome to Buzz City</Title>"
                + "<Description>Hive\\nalive</Description><ImageUrl>" + image + "</ImageUrl><ActionButtonTitle>Next</ActionButtonTitle></Item>"
                + "<Item Id=\"ios\" Platforms=\"i\"><Action>PUSH</Action><Title>Only on iOS</Title><ImageUrl>" + image + "</ImageUrl></Item>"
                + "<Item Id=\"team\" Platforms=\"ai\"><Action>OPEN_URL</Action><Title>Meet the team</Title><URL>yc://feature/ROSTER</URL>"
                + "<ImageUrl>" + image + "</ImageUrl><ActionButtonTitle>Show me</ActionButtonTitle></Item>"
                + "<Item Id=\"done\"><Action>END_ONBOARDING</Action><Title>All set</Title><ImageUrl>" + image + "</ImageUrl>"
                + "<SkipButtonTitle>Later</SkipButtonTitle></Item></Onboarding>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServedAndroidPagesInOrderWithTheirActions() {
        Application app = ApplicationProvider.getApplicationContext();
        LegacyOnboardingConfig.init(app, true, server.url(""),
                new DefaultOnboardingSettingsChecker(app), new DefaultOnboardingPageActionFactory());
        LegacyOnboardingConfig config = LegacyOnboardingConfig.getInstance();
        LocalServer.waitUntil(config::hasOnBoardingPagesToShow);
        // The first request goes to /Config/Onboarding with os=Android, followed by the app
        // version.
        assertTrue(server.requests.get(0).startsWith("GET /Config/Onboarding?os=Android&app_version="));
        // Three pages: the four served items minus the iOS-only one.
        assertEquals(3, config.getNumberOfPages());
        // getPage takes a zero-based index while pageNumber is one-based, so index 1 is page 2.
        assertEquals(2, config.getPage(1).pageNumber);

        Activity screen = Robolectric.buildActivity(OnboardingActivity.class, OnboardingActivity.createIntent(app)).setup().get();
        View root = screen.getWindow().getDecorView();
        List<String> shown = settle(root);
        assertTrue(shown.toString(), shown.contains("Welcome to Buzz City") && shown.contains("Hive\nalive"));

        // The welcome page's DISPLAY_ONLY action just moves to the next Android page, skipping the
        // iOS-only item.
        viewWithText(root, "Next").performClick();
        shown = settle(root);
        assertTrue(shown.toString(), shown.contains("Meet the team") && !shown.contains("Only on iOS"));

        // The OPEN_URL button starts the linked screen and also advances to the last page.
        viewWithText(root, "Show me").performClick();
        assertEquals(TeamStatisticsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settle(root).contains("All set"));

        // The end page's skip button finishes onboarding, and afterwards no page counts as
        // unviewed.
        viewWithText(root, "Later").performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(config.getFirstNonViewedPage(app));
    }

    /** Runs the page's slide animation, then gives the texts shown. */
    private static List<String> settle(View root) {
        // Advances the main looper's clock by a second, so the slide animation runs before the
        // texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return texts(root);
    }
}
