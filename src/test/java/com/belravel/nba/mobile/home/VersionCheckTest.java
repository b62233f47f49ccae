/*
 * Checks that the card home shows the update popup when the served version answer reports an
 * available update. Before each test the stub data folder is copied to a temp folder, and its
 * Home/Version.xml is replaced with an answer that has UpdateAvailable true and a known message. A
 * ConfigServer then serves the copy, and both base URLs point at it. The test enables the version
 * check, launches NBAHomeActivity through the launcher intent and polls the shown dialogs until
 * one carries the served message.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubs.configserver.ConfigServer;

/**
 * Version check: when the served version answer (Home/Version) says an update is available, the
 * card home opened by the launcher shows the update popup with the served message.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        Path data = Files.createTempDirectory("data");
        Path from = Paths.get("stubs/configserver/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(from)) Files.copy(p, data.resolve(from.relativize(p).toString()));
            }
        }
        // Files.write replaces any existing Home/Version.xml. The Message text is the exact string
        // the test searches for.
        Files.write(data.resolve("Home/Version.xml"), ("<Version UpdateAvailable=\"true\" UpdateRequired=\"false\" PopupType=\"POPUP\">"
                + "<Message>Version 2.0 is out.</Message><YinzNode/></Version>").getBytes("UTF-8"));
        // The copy is served, so the shared stub folder keeps its own version answer.
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servedUpdateShowsPopup() throws Exception {
        // The static flag is set before the activity is built so the home built next sees it.
        Config.VERSION_CHECK_ENABLED = true; // config.xml VersionCheckEnabled
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The controller is not kept; dialogs are found through ShadowDialog's list of all shown
        // dialogs.
        Robolectric.buildActivity(NBAHomeActivity.class, launch).setup();
        AlertDialog dialog = null;
        // Polls up to 100 rounds of 50 ms until the popup appears.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) { // the start also asks about push notifications (config.xml NotificationsEnabled)
                // contentEquals compares against the CharSequence message whether or not it is a
                // String, and the exact match ignores any other dialog shown at start.
                if (d instanceof AlertDialog && "Version 2.0 is out.".contentEquals(shadowOf((AlertDialog) d).getMessage())) dialog = (AlertDialog) d;
            }
        }
        // Null here means no shown dialog carried the served message within the polling rounds.
        assertNotNull(dialog);
    }
}
