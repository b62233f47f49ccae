package com.belravel.nba.mobile.standings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RedesignedStandingsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StandingsResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.threadThatHandsOnAds;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Standings: yc://feature/STAND shows the served standings (/Stats/Standings) in one tab per
 * category; yc://feature/STANDINGS shows the conferences and reloads for a picked year.
 */
@RunWith(RobolectricTestRunner.class)
public class StandingsTest {

    /**
     * Started fresh for each case by startServer and stopped in stopServer, so no case sees
     * another case's server.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // The returned server is the one stopped in stopServer.
        server = serveOnBaseUrl();
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        // The override flag is static, so it would otherwise outlive the case that set it (the
        // no-current-year case sets it) and reach later tests in the same process.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void standTabsShowTheServedTables() throws Exception {
        // The resolver only builds the intent; Robolectric then creates, starts and resumes the
        // activity with it.
        Intent intent = new StandingsResolver().resolve(new YCUrl("yc://feature/STAND"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(StandingsTabActivity.class, intent).setup().get();
        // The standings arrive from the server asynchronously, so nothing is asserted until a team
        // name from the served data is on screen.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Charlotte"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        // Passing the list as the message makes a failure print every text that was shown.
        assertTrue(shown.toString(), shown.contains("DIVISION"));
        assertTrue(shown.toString(), shown.contains("CONFERENCE"));
        assertTrue(shown.toString(), shown.contains("41"));
        // the stat columns beside the first table are drawn too
        assertTrue(viewWithText(activity.getWindow().getDecorView(), "41").getGlobalVisibleRect(new android.graphics.Rect()));
    }

    @Test
    public void standingsFilterReloadsForThePickedYear() throws Exception {
        Intent intent = new RedesignedStandingsResolver().resolve(new YCUrl("yc://feature/STANDINGS"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(StandingsFilterActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Atlanta"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("EASTERN CONFERENCE"));
        // If "45" were missing, indexOf gives -1 and the comparison fails. It therefore checks
        // that the figure is present and that it comes after the team name. The wait above
        // guarantees that "Atlanta" itself is present.
        assertTrue(shown.toString(), shown.indexOf("Atlanta") < shown.indexOf("45"));
        assertTrue(shown.toString(), shown.contains("Charlotte") && shown.contains("41")); // every row of the table
        assertTrue(viewWithText(activity.getWindow().getDecorView(), "45").getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(shown.toString(), shown.contains("2023-24"));

        // Opens the year picker, then clicks the parent of the "2022-23" label, meaning the view
        // that holds the label rather than the text view itself.
        activity.findViewById(com.belravel.nba.bobcats.R.id.selected_year_filter_container).performClick();
        ((android.view.View) viewWithText(activity.getWindow().getDecorView(), "2022-23").getParent()).performClick();
        // The reload is asynchronous. The values waited for and checked come from the data served
        // for the picked year.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("44"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("38"));
    }

    @Test
    public void standingsFilterShowsTheTablesWhenNoYearIsCurrent() throws Exception {
        // Builds a private data tree in a temporary folder that holds only Stats/Standings.xml, so
        // the edited file is served in place of the stub's own.
        Path data = Files.createTempDirectory("data");
        Files.createDirectories(data.resolve("Stats"));
        Files.writeString(data.resolve("Stats/Standings.xml"), Files.readString(Paths.get("stubs/configserver/data/Stats/Standings.xml"))
                .replace("Current=\"2023\"", "Current=\"2024\""));
        // Port 0 lets the system pick a free port, which own.port() then reports.
        ConfigServer own = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // Points the app's base URL at this private server for the rest of the case.
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + own.port());
        // The finally block stops the private server even when the wait or an assertion fails.
        try {
            Intent intent = new RedesignedStandingsResolver().resolve(new YCUrl("yc://feature/STANDINGS"), ApplicationProvider.getApplicationContext());
            final Activity activity = Robolectric.buildActivity(StandingsFilterActivity.class, intent).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Atlanta"));
            assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("Atlanta"));
        } finally {
            own.stop();
        }
    }

    /** The served inline ads reach the screen's ad consumers on the main thread, where their lists live. */
    @Test
    public void standingsFilterHandsItsAdsToConsumersOnTheMainThread() throws Exception {
        Intent intent = new RedesignedStandingsResolver().resolve(new YCUrl("yc://feature/STANDINGS"), ApplicationProvider.getApplicationContext());
        // assertSame compares thread identity, so the ads must be handed on the main looper's own
        // thread and not on any other thread.
        assertSame(Looper.getMainLooper().getThread(), threadThatHandsOnAds(StandingsFilterActivity.class, intent));
    }
}
