/*
 * Tests how the roster loading screen reacts to what the config server serves. Before each test a
 * fresh temp content directory gets an empty Features folder, a ConfigServer starts over it on a
 * free port, and BaseConfig's base URL is overridden to point there. After each test the override
 * is cleared and the server stopped. openByLink resolves the feature link without launching,
 * checks its target, and builds the screen through setup, which starts its load. So each test
 * writes its page before opening the screen.
 */
package com.belravel.common.android.loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A loading screen opened by its link GETs base url + its LOADING_PATH from the config server
 * replacement and fills from the served XML; a page without a YinzNode is a server error (popup), and so is a
 * load the server can't answer (its popup says so).
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private ConfigServer server;
    private Path data;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("content");
        Files.createDirectories(data.resolve("Features"));
        // Port 0 picks a free port, read back with port() for the base URL.
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        BaseConfig.OVERRIDE_BASE_URL = true;
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    private Activity openByLink() {
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/CHEER_ROSTER",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        // Guards that the link still resolves to the roster screen, so the tests below exercise
        // the screen they name.
        assertEquals(CheerleaderRosterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup().get();
    }

    @Test
    public void theScreenFillsFromTheServedPage() throws Exception {
        // Written before openByLink, because the screen fetches its page as soon as it is set up.
        Files.writeString(data.resolve("Features/CheerleaderRoster.xml"), "<Roster><YinzNode InVenue=\"false\"/>"
                + "<Photo><Id>1</Id><Name>Ava Stone</Name><ThumbUrl>@SERVER@/1.png</ThumbUrl></Photo>"
                + "<Photo><Id>2</Id><Name>Mia Park</Name><ThumbUrl>@SERVER@/2.png</ThumbUrl></Photo></Roster>");
        Activity activity = openByLink();

        // Waiting for the second photo's name shows that both entries of the served page were
        // rendered.
        LocalServer.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("Mia Park"));
    }

    @Test
    public void aPageWithoutYinzNodeOrAFailedLoadShowsTheErrorPopup() throws Exception {
        // A page with content but no YinzNode, which the screen is expected to treat as a server
        // error.
        Files.writeString(data.resolve("Features/CheerleaderRoster.xml"), "<Roster><Photo><Name>Ava Stone</Name></Photo></Roster>");
        openByLink();
        LocalServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // Forgets the first popup, so the wait below can only end on a popup from the second load.
        ShadowAlertDialog.reset();
        // The second open then hits a closed port, producing the failed-load case.
        server.stop(); // the server is down
        openByLink();
        LocalServer.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // The exact title and message are asserted, so changing the connection error strings
        // breaks this test.
        assertEquals("Connection Error", shadowOf(popup).getTitle().toString());
        assertEquals("Unable to connect to the server. Please check your connection and try again.", shadowOf(popup).getMessage().toString());
    }
}
