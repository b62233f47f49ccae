/*
 * Serves the bracket data on the app's base URL and launches BracketActivity directly. The test
 * waits until a first-round team is on screen before reading all visible texts. A click on the
 * second list row is checked for the started intent and its game id, which may sit under either of
 * two extra keys. Then the second round's tab is clicked, and the list is expected to swap its
 * teams. The base-URL override is cleared after each test.
 */
package com.belravel.nba.mobile.bracket;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;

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
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playoff bracket (nothing in the app starts it, so the test does): one tab a served round, the
 * first round's series listed, another tab shows its round, and a series opens its game.
 */
@RunWith(RobolectricTestRunner.class)
public class BracketTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The static override flag is reset before the server stops, so later tests in the same
        // JVM do not keep this server's address.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void roundsAsTabsAndASeriesOpensItsGame() throws Exception {
        final Activity activity = Robolectric.buildActivity(BracketActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), BracketActivity.class)).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Magic"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("First Round", "Conference Semifinals", "Hornets", "112")));
        // Knicks shows up only after the second round's tab is opened, so its absence here shows
        // that only the first round is listed.
        assertFalse(shown.toString(), shown.contains("Knicks"));

        ListView list = activity.findViewById(R.id.bracket_list);
        // Row 1, not row 0, is clicked. The row view is built from the adapter only so it can be
        // passed to performItemClick.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("Activity"));
        // The id is read from whichever of the two extra keys the started intent holds, so the
        // check passes for either game screen.
        assertEquals("0042500101", opened.getExtras().getString(opened.getExtras().containsKey("Game stats tab activity extra game id")
                ? "Game stats tab activity extra game id" : "Gametracker activity extra game id"));

        ((android.view.View) viewWithText(activity.getWindow().getDecorView(), "Conference Semifinals").getParent()).performClick();
        // After the tab's parent view is clicked, the list reloads. The test waits for a
        // second-round team, then checks that the first round's Magic is gone.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Knicks"));
        assertFalse(texts(activity.getWindow().getDecorView()).contains("Magic"));
    }
}
