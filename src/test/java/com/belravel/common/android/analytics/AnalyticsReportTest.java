/*
 * Tests that a screen's page load reaches the analytics report server. The test serves a roster
 * page and opens the roster screen by link. By reflection it points AnalyticsManager's report
 * address at this run's server. Once the page has filled, it pauses and stops the screen, which
 * ends the analytics session and triggers the post. posted reads the body the server received
 * under analytics/report. The test polls it until it names the screen's feature, then checks that
 * it is an XML Report.
 */
package com.belravel.common.android.analytics;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static org.junit.Assert.assertTrue;

/**
 * The page load of a screen opened by its link is reported in the XML Report that the app
 * posts to the report server when its last screen stops (end of the analytics session).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReportTest {
    /**
     * Created inside the test and stopped after it, together with resetting the base URL override.
     */
    private ConfigServer server;

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void theOpenedScreenReachesTheReportServer() throws Exception {
        Path data = Files.createTempDirectory("content");
        Files.createDirectories(data.resolve("Features"));
        Files.writeString(data.resolve("Features/CheerleaderRoster.xml"), "<Roster><YinzNode InVenue=\"false\"/><Photo><Name>Ava Stone</Name><ThumbUrl>@SERVER@/1.png</ThumbUrl></Photo></Roster>");
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        BaseConfig.OVERRIDE_BASE_URL = true;
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + server.port());

        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/CHEER_ROSTER",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        ActivityController<CheerleaderRosterActivity> screen = Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup();
        // the report address of the session (analytics_url_report), on this run's port
        Field url = AnalyticsManager.class.getDeclaredField("URL_REPORT");
        // URL_REPORT is a private static field, so it is opened with setAccessible and set with a
        // null target. This must happen before the session ends, or the report goes to the
        // configured address.
        url.setAccessible(true);
        url.set(null, "http://127.0.0.1:" + server.port() + "/analytics/report");
        // Waiting until the served page is on screen means its page load has happened before the
        // session ends.
        LocalServer.waitUntil(() -> texts(screen.get().getWindow().getDecorView()).contains("Ava Stone"));

        // Stopping the only open screen ends the session, which is the point at which the report
        // is sent.
        screen.pause().stop();

        // The post is asynchronous, so the test polls until the body mentions the feature it
        // opened.
        LocalServer.waitUntil(() -> posted().contains("CHEER_ROSTER"));
        // The posted body is passed as the failure message, so a wrong report shows its contents.
        assertTrue(posted(), posted().startsWith("<Report>"));
    }

    private String posted() {
        try {
            // Wraps the checked exception so this can be called inside the waitUntil lambdas.
            return server.posted("analytics/report");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
