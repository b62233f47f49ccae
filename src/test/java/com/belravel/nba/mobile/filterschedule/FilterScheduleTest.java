/*
 * Drives the filterable schedule screen under Robolectric against a local config server. Each test
 * resolves the FILTER_SCHEDULE feature link to an intent and builds the activity from it. It then
 * polls the view tree until the served texts appear, and asserts on the shown texts or on the
 * activity a click starts. The shared server from serveOnBaseUrl is started before each test and
 * stopped after it, with the base url override switched off. The second test serves its own data
 * directory on a free port and points the base url at it, so only that test's files answer.
 */
package com.belravel.nba.mobile.filterschedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;


import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filterable schedule: yc://feature/FILTER_SCHEDULE has one tab per served filter item, each
 * listing the events served for it (asked for by the filter's own query parameter), and an event
 * opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterScheduleTest {

    /**
     * Set by startServer before each test and stopped by stopServer after it; a test that starts a
     * server of its own must stop that one itself.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The override flag is static, so without this reset it would carry the stopped server's
        // url into later tests run in the same process.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void eachFilterTabListsItsEvents() throws Exception {
        // The resolver hands back the intent for the link rather than starting it, so the test can
        // build the activity itself and keep the instance.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/FILTER_SCHEDULE",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        // setup() takes the activity through create, start, resume and visible, so the loads begun
        // in those callbacks are running when the polling starts.
        final Activity activity = Robolectric.buildActivity(FilterScheduleActivity.class, intent).setup().get();
        // Waits for an event from each of the two filters, since each filter's list is fetched
        // separately and may answer at a different time.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Queen City Jazz Night"));
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Family Skate Day"));
        // The tab labels come from the served filter item names, shown beside the events.
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Concerts", "Family", "Family Skate Day")));

        // The text view itself need not be clickable, so the loop below climbs its parents until
        // one has a click listener, which is the row the list made clickable.
        View event = viewWithText(activity.getWindow().getDecorView(), "Queen City Jazz Night");
        while (!event.hasOnClickListeners()) event = (View) event.getParent();
        event.performClick();
        // getNextStartedActivity returns the intent the click passed to startActivity, without
        // starting it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen is told which event to show through this extra; e1 is the id the
        // served data gives this event.
        assertEquals("e1", opened.getStringExtra(EventDetailActivity.EXTRA_ID));
    }

    @Test
    public void aFilterOfAnotherParameterListsItsGames() throws Exception {
        // Builds a private data tree: the base file carries only the filter definition, and the
        // file whose name adds kind=games holds the events, so a game only shows if the app asks
        // with that filter's query parameter and item id.
        Path data = Files.createTempDirectory("data");
        Files.createDirectories(data.resolve("Features"));
        // The head is shared by both files: one filter queried by kind, with items whose ids are
        // games and shows and whose labels are Hoops and Shows.
        String head = "<VenueCalendar><YinzNode /><Team Name=\"Hornets\" FullName=\"Charlotte Hornets\" TriCode=\"CHA\" /><Filters>"
                + "<Filter Name=\"Kind\" QueryParameter=\"kind\"><FilterItems><Items Id=\"games\" Name=\"Hoops\" /><Items Id=\"shows\" Name=\"Shows\" /></FilterItems></Filter></Filters>";
        // The unfiltered file has no events, so the game can only come from the filtered request.
        Files.writeString(data.resolve("Features/VenueCalendar.xml"), head + "</VenueCalendar>");
        Files.writeString(data.resolve("Features/VenueCalendar@kind=games.xml"), head + "<Event Id=\"g9\" ItemType=\"GAME\" "
                + "Title=\"Hornets vs. Heat\"><Date Timestamp=\"2026-12-27T18:00:00-05:00\" /></Event></VenueCalendar>");
        // Port 0 lets the system pick a free port, read back with port(); the second directory
        // receives posted bodies.
        ConfigServer own = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // Points the app at this server instead of the shared one; stopServer's reset clears the
        // override after the test.
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + own.port());
        // The finally stops this server even when an assertion fails; the shared server is still
        // stopped by stopServer.
        try {
            Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/FILTER_SCHEDULE",
                    ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
            final Activity activity = Robolectric.buildActivity(FilterScheduleActivity.class, intent).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hornets vs. Heat"));
            // The shown texts are the failure message, so a miss prints what the screen did show.
            assertTrue(texts(activity.getWindow().getDecorView()).toString(),
                    texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Hoops", "Hornets vs. Heat")));
        } finally {
            own.stop();
        }
    }
}
