/*
 * Runs the scoring timeline against a config server that the app's base url is pointed at before
 * each test. The timeline opens from a plain intent carrying a game id extra, and the test waits
 * for a served play to show. It then checks the team names, the order of the plays and two running
 * scores. After each test the base url override is switched off and the server stopped, so later
 * tests read the normal base url again.
 */
package com.belravel.nba.mobile.timeline;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;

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

/** Scoring timeline: a game's timeline shows the served scoring plays (/GameStats/HomePlays/id) in time order with the running score. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        // Cleared before the server stops, so the override this test relied on does not outlive
        // it.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void scoringPlaysInTimeOrder() throws Exception {
        // the game center's player button opens this screen with the game it shows (GameStatsActivity.writeState)
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TimelineActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, "0021900001");
        // The game id decides which game's served plays the screen requests.
        final Activity activity = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        // Waits for the name expected to come later in the list, so by then the plays have been
        // laid out.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Kemba Walker"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Hornets") && shown.contains("Celtics"));
        // Earlier scoring plays are listed first, so the earlier scorer's name must appear before
        // the later one's.
        assertTrue(shown.toString(), shown.indexOf("Terry Rozier") < shown.indexOf("Kemba Walker"));
        // 2-0 and then 2-3 are the running scores after successive plays, showing that the score
        // accumulates from play to play.
        assertTrue(shown.toString(), shown.contains("2-0") && shown.contains("2-3"));
    }
}
