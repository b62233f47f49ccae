/*
 * Checks the application settings screen and its push-tag upload against one class-wide stub
 * server. The test seeds the push preferences as an opted-in, acknowledged, registered device and
 * initialises BetterC2DMManager. It then builds ApplicationSettingsActivity from the settings
 * feature URL. It checks the application rows, the push tags and the served button. Finally it
 * ticks one tag's checkbox and waits until the stub has recorded a push request naming that tag.
 */
package com.belravel.nba.mobile.settings;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

/**
 * App settings: yc://feature/SETTINGS shows the application rows, the push tags and the served
 * app_settings_config button; switching a tag on sends the tag set to the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = serveOnAppPort(); // config_base_url and push_server_url name port 8080; served before the app starts
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void settingsShowRowsAndSendATagChange() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AnalyticsManager.startSession(app);
        // The values are committed before init is called. commit writes synchronously, unlike
        // apply, so they are already stored when init runs.
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true)
                .putString(BetterC2DMManager.PREF_REGISTRATION_DEVICE_ID, "a1b2c3d4e5f60789").commit(); // a registered device
        BetterC2DMManager.init(app);

        // With DO_NOT_LAUNCH the resolver is used only for the intent, and the test builds the
        // activity from it itself.
        final ApplicationSettingsActivity activity = Robolectric.buildActivity(ApplicationSettingsActivity.class,
                YCUrlResolver.get().intentForUrl("yc://feature/SETTINGS", app, URLResolver.LaunchType.DO_NOT_LAUNCH)).setup().get();
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Auto-Refreshing"));
        assertTrue(shown.toString(), shown.contains("Article Text Size"));
        assertTrue(shown.toString(), shown.contains("Final Score"));
        assertTrue(shown.toString(), shown.contains("Season Tickets"));

        // The tag's label is found by its text and its parent is taken as the row. The checkbox
        // lookup then stays inside that row, so the click hits this tag's box and not another
        // row's.
        View row = (View) viewWithText(activity.getWindow().getDecorView(), "Final Score").getParent();
        row.findViewById(com.belravel.nba.bobcats.R.id.setting_enabled_checkbox).performClick();
        waitFor(() -> posted().contains("FINAL_SCORE"));
        // Repeating the check after the wait puts the posted text into the failure message.
        assertTrue(posted(), posted().contains("FINAL_SCORE"));
    }

    /**
     * Joins what the stub recorded for both push endpoints, so the check passes whichever endpoint
     * carries the tag set. A read error yields empty text, which callers treat as nothing posted
     * yet.
     */
    private static String posted() {
        try {
            return server.posted("push/register") + server.posted("push/settings");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
