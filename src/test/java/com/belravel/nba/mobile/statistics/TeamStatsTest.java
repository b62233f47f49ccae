/*
 * Checks the team statistics table against a local stub server. Setup starts a ConfigServer on a
 * free loopback port, sets the current mode's app-server base URL to it and opens an analytics
 * session. The test resolves the team-stats feature URL, builds TeamStatisticsActivity, waits for
 * a served value and checks the section heading, a column heading and two players' values.
 * Teardown stops the server.
 */
package com.belravel.nba.mobile.statistics;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TeamStatsResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * Team stats: yc://feature/TEAM_STATS shows the served table (/Team/Roster): the section
 * heading, the column headings and each player's values.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamStatsTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, read back through server.port(), so the base
        // URL must be set after start and before any screen is built.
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
    public void tableShowsTheServedStats() throws Exception {
        Intent intent = new TeamStatsResolver().resolve(new YCUrl("yc://feature/TEAM_STATS"), ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(TeamStatisticsActivity.class, intent).setup().get();
        // The wait keys on a player's value rather than a heading, so the checks run only after
        // table rows exist, not just the headings.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("23.9"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("PER GAME"));
        assertTrue(shown.toString(), shown.contains("PTS"));
        assertTrue(shown.toString(), shown.contains("23.9"));
        assertTrue(shown.toString(), shown.contains("7.3"));
    }
}
