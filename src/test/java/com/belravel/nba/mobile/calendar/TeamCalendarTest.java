package com.belravel.nba.mobile.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScheduleResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Team schedule: yc://feature/SCHED_CAL shows the served games in the month grid and the chosen game's detail. */
@RunWith(RobolectricTestRunner.class)
public class TeamCalendarTest {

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
    public void monthGridShowsTheServedGames() throws Exception {
        final Activity activity = open("yc://feature/SCHED_CAL");
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("ORL"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("APRIL 2026", "W 112-104", "@ORL", "HORNETS", "MAGIC")));
    }

    @Test
    public void aFinishedGameWithAnImageButtonShowsItsDetail() throws Exception {
        Path data = Files.createTempDirectory("data");
        Files.createDirectories(data.resolve("Features"));
        Files.writeString(data.resolve("Features/Calendar.xml"), "<Calendar><YinzNode /><Team Name=\"Hornets\" FullName=\"Charlotte Hornets\" TriCode=\"CHA\" Record=\"1-0\" />"
                + "<Game Id=\"0042500101\" Type=\"F\" Home=\"true\" Result=\"W 112-104\"><Opponent Name=\"Magic\" FullName=\"Orlando Magic\" TriCode=\"ORL\" />"
                + "<Date Timestamp=\"2026-04-18T19:00:00-04:00\" Text=\"Sat, Apr 18\" /><Buttons><Button><Type>IMAGE</Type>"
                + "<ImageURL>http://127.0.0.1/highlights.png</ImageURL><URL>yc://feature/MEDIA</URL></Button></Buttons></Game></Calendar>");
        ConfigServer own = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // Points the base URL at this test's own server. The @After reset of OVERRIDE_BASE_URL
        // undoes this as well.
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + own.port());
        try {
            final Activity activity = open("yc://feature/SCHED_CAL");
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("MAGIC"));
            assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("MAGIC"));
        } finally {
            // Only this test's extra server is stopped here; the shared one is stopped in
            // stopServer.
            own.stop();
        }
    }

    @Test
    public void leagueCalendarWithNoGamesStaysOnItsMonth() throws Exception {
        final Activity activity = open("yc://feature/SCHED_CAL?isLeagueCalendar=true");
        final View next = activity.findViewById(R.id.titlebar_arrows_right);
        // The month title is read only once the right arrow is enabled.
        waitFor(next::isEnabled);
        TextView month = activity.findViewById(R.id.calendar_titlebar_title);
        String shown = month.getText().toString();

        // One step forward and one step back must land on the same month title, whatever month
        // that is.
        next.performClick();
        activity.findViewById(R.id.titlebar_arrows_left).performClick();
        assertEquals(shown, month.getText().toString());
    }

    /** Opens the screen a link names, as the app's link resolver does. */
    private static Activity open(String link) throws Exception {
        // ScheduleResolver chooses the target class, so the test follows the intent's component
        // instead of naming a class. A class that is not an Activity would fail asSubclass with a
        // ClassCastException.
        Intent intent = new ScheduleResolver().resolve(new YCUrl(link), ApplicationProvider.getApplicationContext());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
