/*
 * Checks that the schedule-list feature URL, resolved under a football league override, routes to
 * ScheduleActivity and that the activity renders the served games. serveOnBaseUrl supplies the
 * running stub server and an analytics session is opened before any screen starts. Teardown resets
 * the static BaseConfig.OVERRIDE_BASE_URL flag before stopping the server, so the override does
 * not carry into later tests in the same process.
 */
package com.belravel.nba.mobile.schedule;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleListResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * Schedule list: in a football league screen (league override NFL) yc://feature/SCHED_LIST opens the
 * schedule list, which shows the served games (/GameStats/GameList/) under their section heading.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void scheduleListShowsTheServedGames() throws Exception {
        // The override is pushed before the resolver runs, because the resolver's routing is what
        // the next lines check.
        BaseConfig.pushLeagueOverride("NFL");
        Intent intent = new ScheduleListResolver().resolve(new YCUrl("yc://feature/SCHED_LIST"), ApplicationProvider.getApplicationContext());
        // Fails with the intent's text as the message if the resolver routed to another activity,
        // before any screen is built.
        assertTrue(intent.toString(), ScheduleActivity.class.getName().equals(intent.getComponent().getClassName()));
        final Activity activity = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        // The month heading is the wait's signal that the list has loaded.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("October 2019"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        // These checks match against the joined text of all views, so a team name or score inside
        // a longer string still counts.
        assertTrue(shown.toString(), shown.toString().contains("Celtics"));
        assertTrue(shown.toString(), shown.toString().contains("112"));
    }
}
