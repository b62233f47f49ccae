/*
 * Tests that a screen's served page drives its ad banner end to end. A class-wide server on the
 * app's port supplies the start's modes, and each test gets its own ConfigServer on a free port.
 * That server holds a roster page, an ads.json with one banner, and the banner image. setUp points
 * BaseConfig at it and waits for both modes to load. It then redirects the current mode's ad
 * requests there. The test opens the roster screen by link, waits for the ad frame to show, taps
 * the banner, and checks which screen the banner's link starts.
 */
package com.belravel.common.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen whose served page names the app's own ad server (YinzNode Ads="YC") asks the mode's
 * ad server for its ads, shows the served banner, and a tap on it opens the banner's link.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    /**
     * Static because it lives across all tests of the class and is stopped only in the AfterClass
     * method.
     */
    private static ConfigServer appPort;
    private ConfigServer server;

    @BeforeClass
    public static void serveTheAppsModes() throws Exception {
        appPort = ScreenTestSupport.serveOnAppPort(true); // the start's modes come from here, not from another test's server
    }

    @AfterClass
    public static void stopTheAppsServer() {
        appPort.stop();
    }

    @Before
    public void setUp() throws Exception {
        Path data = Files.createTempDirectory("ads");
        Files.createDirectories(data.resolve("Features"));
        // The YinzNode carries the Ads value that picks the ad source for this screen, and the one
        // photo gives the screen something to load.
        Files.writeString(data.resolve("Features/CheerleaderRoster.xml"),
                "<Roster><YinzNode InVenue=\"false\" Ads=\"YC\"/><Photo><Name>Ava Stone</Name><ThumbUrl>@SERVER@/banner.png</ThumbUrl></Photo></Roster>");
        // A single banner whose clickthrough is a feature link; the final assertion expects that
        // link to open the statistics screen.
        Files.writeString(data.resolve("ads.json"), "{\"expiration\":\"60000\",\"ads\":[{\"id\":\"b1\",\"type\":\"banner\","
                + "\"image_url\":\"@SERVER@/banner.png\",\"clickthrough_url\":\"yc://feature/ROSTER\"}]}");
        // A real image from the stub data is served under the name both the page and the banner
        // ask for.
        Files.copy(Paths.get("stubs/configserver/data/Images/link.png"), data.resolve("banner.png"));
        // Port 0 lets the OS pick a free port, read back with port(), so parallel runs don't
        // clash.
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        BaseConfig.OVERRIDE_BASE_URL = true;
        BaseConfig.setOverridenBaseUrl(url);
        // Waits for the two modes served by the app-port server before touching the current mode,
        // so the change below is made to a loaded mode.
        LocalServer.waitUntil(() -> ModeManager.getModes().size() == 2);
        // Ad requests now go to this test's server under /ads/, where ads.json is served.
        ModeManager.getCurrentMode().adsBaseUrl = url + "/ads/";
    }

    @After
    public void tearDown() {
        // Clears the static override so later test classes go back to the configured base URL.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void theScreenShowsTheServedBannerAndATapOpensItsLink() {
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/CHEER_ROSTER",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        Activity screen = Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup().get();
        View banner = screen.findViewById(YinzMenuActivity.RESOURCE_ID_AD_VIEW);
        View frame = screen.findViewById(YinzMenuActivity.RESOURCE_ID_AD_FRAME);

        // Ads load asynchronously. Tapping before the frame becomes visible would tap a banner
        // with no served ad behind it.
        LocalServer.waitUntil(() -> frame.getVisibility() == View.VISIBLE);
        banner.performClick();

        // Robolectric records the started intent instead of launching it, so its component shows
        // where the banner's link resolved.
        assertEquals(TeamStatisticsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
