/*
 * Drives the fantasy tracker screen from preset saved players through week and season points, a
 * tap on a player, and adding a player through the search screen. The tracked ids are written to
 * shared preferences before the activity is built. The search screen is built by the test from the
 * intent the tracker starts. The tracker is then paused and resumed before the added player is
 * looked for.
 */
package com.belravel.nba.mobile.fantasy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.fantasy.search.FantasySearchActivity;
import com.belravel.nba.mobile.fantasy.tracker.FantasyTrackerActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fantasy tracker (nothing in the app starts it, so the test does): the saved players' served week
 * and season points, a tap opens the player, and the search screen adds a player to the tracked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class FantasyTrackerTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void savedPlayersPointsAndSearchAddsAPlayer() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        // commit writes synchronously, so the comma-separated ids, P201 then P202, are stored
        // before setup builds the screen.
        app.getSharedPreferences("Fantasy tracker activity preferences", Context.MODE_PRIVATE).edit()
                .putString("Fantasy tracker activity preference player ids", "P201,P202").commit();
        ActivityController<FantasyTrackerActivity> controller = Robolectric.buildActivity(FantasyTrackerActivity.class,
                new Intent(app, FantasyTrackerActivity.class)).setup();
        final Activity tracker = controller.get();
        waitFor(() -> texts(tracker.getWindow().getDecorView()).contains("Tracy Guard"));
        List<String> shown = texts(tracker.getWindow().getDecorView());
        // Week points come first: the guards group shows both saved players, with 31 and 18.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Guards", "PTS", "Tracy Guard", "31", "Bo Forward", "18")));

        tracker.findViewById(R.id.fantasy_activity_button_season).performClick();
        waitFor(() -> texts(tracker.getWindow().getDecorView()).contains("1204"));
        shown = texts(tracker.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Tracy Guard", "1204")));
        // The season view drops one of the two players entirely, so it differs in which players
        // are shown, not only in their points.
        assertFalse(shown.toString(), shown.contains("Bo Forward"));

        ListView list = tracker.findViewById(R.id.fantasy_activity_list);
        // The click at position 1 is expected to open P201, the first saved id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent player = shadowOf(tracker).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("P201", player.getStringExtra(PlayerActivity.EXTRA_ID));

        // edit, then the add row (the first) opens the search
        tracker.findViewById(R.id.button_titlebar_text).performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent search = shadowOf(tracker).getNextStartedActivity();
        final FantasySearchActivity searchScreen = Robolectric.buildActivity(FantasySearchActivity.class, search).setup().get();
        final EditText input = searchScreen.findViewById(R.id.fantasy_search_input);
        final ListView results = searchScreen.findViewById(R.id.list);
        // The text is set again on each evaluation, so the search is retried until results come
        // back, and cal is expected to match exactly one player.
        waitFor(() -> { input.setText("cal"); return results.getCount() > 0; });
        assertEquals(1, results.getCount());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // Picking the single result finishes the search screen.
        assertTrue(searchScreen.isFinishing());

        tracker.findViewById(R.id.fantasy_activity_button_week).performClick();
        // The wait below relies on the resumed tracker showing the player the search added.
        controller.pause().resume();
        waitFor(() -> texts(tracker.getWindow().getDecorView()).contains("Cal Center"));
        shown = texts(tracker.getWindow().getDecorView());
        // The added player appears under a new Centers group with 22 week points, next to the
        // earlier guard's 31.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Centers", "Cal Center", "22", "Tracy Guard", "31")));
    }
}
