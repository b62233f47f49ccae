/*
 * Checks the roster screen against a local stub server. Setup starts a ConfigServer on a free
 * loopback port, points the current mode's app-server base URL at it and opens an analytics
 * session. The test resolves the roster feature URL to an intent, builds SortRosterActivity from
 * it, waits for the served names and checks both headings, the names and their order. Teardown
 * stops the server, so each test gets its own server.
 */
package com.belravel.nba.mobile.roster;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.resolvers.RosterListResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * Rosters: yc://feature/ROSTER_LIST shows the served roster (/Team/SortRoster) in its sections,
 * each under its heading.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a screen tall enough for both sections
public class RosterTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, and server.port() reads it back, so the base
        // URL on the next line can only be set after start.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Paths.get("target/statsfeat-posted"))
                .start("127.0.0.1", 0);
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
        // the analytics session the first screen's start opens (the screen registers its tab in it)
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void rosterShowsItsSections() throws Exception {
        // The intent comes from the app's own resolver rather than being built by hand, so the
        // activity receives whatever the resolver puts in it for this URL.
        Intent intent = new RosterListResolver().resolve(new YCUrl("yc://feature/ROSTER_LIST"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(SortRosterActivity.class, intent).setup().get();
        // The wait keys on a name from the second section, so the reads below happen only after
        // both sections have been drawn.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Miles Bridges"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("GUARDS"));
        assertTrue(shown.toString(), shown.contains("FORWARDS"));
        assertTrue(shown.toString(), shown.contains("LaMelo Ball"));
        assertTrue(shown.toString(), shown.contains("Terry Rozier"));
        // Comparing indexes checks that each name comes after its own heading in the screen's text
        // order, not just that both are on screen. indexOf would give -1 for a missing text, which
        // the contains checks above already rule out.
        assertTrue(shown.indexOf("GUARDS") < shown.indexOf("LaMelo Ball"));
        assertTrue(shown.indexOf("FORWARDS") < shown.indexOf("Miles Bridges"));
    }
}
