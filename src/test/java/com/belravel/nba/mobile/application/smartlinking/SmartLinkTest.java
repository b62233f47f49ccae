/*
 * Starts a local config server on a free port, opens the home activity with a view intent whose
 * port is that server's, and polls the activities the home screen starts until the team statistics
 * screen shows up. The server is stopped in the finally block, so a failed wait or assertion still
 * releases its port.
 */
package com.belravel.nba.mobile.application.smartlinking;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart links: a smartlink.example link without a url parameter reaches the home screen, whose dialog asks the
 * link's own server and opens the link of its X-BelraVel-YCURL header (the test JVM resolves the host to this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartLinkTest {

    @Test
    public void aSmartLinkOpensTheLinkItsServerNames() throws Exception {
        // Port 0 lets the system pick any free port, and server.port() then gives the bound one.
        // The link must carry that port, because the host name alone does not reach the server.
        ConfigServer server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted"))
                .start("127.0.0.1", 0);
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://smartlink.example:" + server.port() + "/smartlink/roster"))
                    .setClass(ApplicationProvider.getApplicationContext(), NBAHomeActivity.class);
            NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class, link).setup().get();

            List<String> started = new ArrayList<>();
            waitFor(() -> {
                // Each poll drains every started intent, because the home screen may start other
                // activities before the statistics one. Intents with no component are skipped.
                for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
                    if (i.getComponent() != null) started.add(i.getComponent().getClassName());
                return started.contains(TeamStatisticsActivity.class.getName());
            });
            // The list of started class names is the failure message, so a miss shows what was
            // started instead.
            assertTrue(started.toString(), started.contains(TeamStatisticsActivity.class.getName()));
        } finally {
            server.stop();
        }
    }
}
