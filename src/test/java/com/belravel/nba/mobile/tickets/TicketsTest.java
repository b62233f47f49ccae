package com.belravel.nba.mobile.tickets;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.resolvers.TicketsResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tickets menu: yc://feature/TICKETS shows the buttons of the XML at its url; a call button dials
 * the served number.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    /**
     * Serves the checked-in stub data on loopback for each case and is stopped after it.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; posted bodies go to a new temporary folder per case.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servedButtonsShowAndTheCallButtonDials() throws Exception {
        // The menu's address must carry the port chosen at start, so it is built here rather than
        // fixed.
        String url = "http://127.0.0.1:" + server.port() + "/configs/team/tickets.xml";
        // The address is appended to the link as it is, without percent-encoding.
        Intent intent = new TicketsResolver().resolve(new YCUrl("yc://feature/TICKETS?title=Tickets&url=" + url),
                ApplicationProvider.getApplicationContext());
        final Activity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        // The XML is fetched asynchronously, so the wait holds until the call button's label is
        // shown.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Call the box office"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Single game tickets"));

        viewWithText(activity.getWindow().getDecorView(), "Call the box office").performClick();
        // Robolectric records the intent the tap would have started instead of dialling, so the
        // action and number can be read back.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number compared is the one in the served XML.
        assertEquals("tel:7045550100", dial.getDataString());
    }

    @Test
    public void servedButtonsShowWithoutABackgroundImage() throws Exception {
        Path data = Files.createTempDirectory("tickets");
        Files.createDirectories(data.resolve("configs/team"));
        // Without the DOTALL flag, "." does not match line breaks, so only a Background element
        // written on one line is removed. Because ".*" is greedy, it would also swallow anything
        // between two such tags that sit on the same line.
        Files.writeString(data.resolve("configs/team/tickets.xml"), Files.readString(Paths.get("stubs/configserver/data/configs/team/tickets.xml"))
                .replaceAll("<Background>.*</Background>", ""));
        // A server of its own serves the edited copy on another free port, leaving the shared
        // server untouched.
        ConfigServer own = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // The finally block stops the private server even when the wait or an assertion fails.
        try {
            Intent intent = new TicketsResolver().resolve(new YCUrl("yc://feature/TICKETS?title=Tickets&url=http://127.0.0.1:" + own.port()
                    + "/configs/team/tickets.xml"), ApplicationProvider.getApplicationContext());
            final Activity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Call the box office"));
            assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("Single game tickets"));
        } finally {
            own.stop();
        }
    }
}
