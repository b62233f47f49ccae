/*
 * Checks that the application's own start fetches its config over HTTP. A class-level setup starts
 * ScreenTestSupport's server on the app's fixed port, so the fetch triggered at start finds it.
 * The single test waits for the config batch and reads an entry from it and one from a
 * raw-resource fallback. It also compares the install id with its stored preference.
 */
package com.belravel.common.android.util.config;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.nba.mobile.ScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;

/**
 * The app's start fetches its config batches from the config server (team_config_directory on
 * 127.0.0.1:8080) and keeps an install id; a file the server lacks is read from the raw resource of its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private static ConfigServer appPort;

    @BeforeClass
    public static void serveTheAppsConfigDirectories() throws Exception {
        appPort = ScreenTestSupport.serveOnAppPort(); // up before Robolectric creates the application
    }

    @AfterClass
    public static void stopTheAppsConfigServer() {
        appPort.stop();
    }

    @Test
    public void theAppsStartLoadsTheServedConfigAndKeepsAnInstallId() {
        BaseApplication app = (BaseApplication) ApplicationProvider.getApplicationContext();

        // The config arrives in the background, so the test polls until the MenuConfig child
        // exists before reading its text.
        LocalServer.waitUntil(() -> ConfigLoader.retrieveConfig("config").hasChildWithName("MenuConfig"));
        assertEquals("http://127.0.0.1:8080/Menu/Navigation", ConfigLoader.retrieveConfig("config").getTextForChild("MenuConfig"));
        // the run's data has no configs/team/issues.xml: the raw resource of that name is read
        assertEquals("Cleanliness", ConfigLoader.retrieveConfig("issues").getChildrenWithName("Issue").get(0).getAttributeWithName("Name"));
        // The install id must equal the stored preference, which shows it was written during
        // start; a missing preference reads as null and fails.
        assertEquals(app.getInstallID(), app.getSharedPreferences("base application shared preferences", Context.MODE_PRIVATE)
                .getString("app install id preference name", null));
    }
}
