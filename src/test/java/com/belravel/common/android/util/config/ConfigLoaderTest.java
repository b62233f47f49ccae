package com.belravel.common.android.util.config;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.xml.Node;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J1: the config files of a batch are fetched from the config server and read back by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer()
                .serve("/team/config.xml", "<Config><MenuConfig Url=\"http://127.0.0.1/menu.xml\"/><Team Name=\"Hornets\"/></Config>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void retrievesTheServedConfigDocument() {
        Context context = ApplicationProvider.getApplicationContext();
        ArrayList<ConfigLoader.Batch> batches = new ArrayList<>();
        batches.add(new ConfigLoader.Batch(server.url("/team/"), new ArrayList<>(Arrays.asList("config", "live_config"))));
        ConfigLoader.init(context, batches);

        ConfigLoader.loadConfigs();

        LocalServer.waitUntil(() -> ConfigLoader.retrieveConfig("config").hasChildWithName("Team"));
        Node config = ConfigLoader.retrieveConfig("config");
        assertEquals("Hornets", config.getChildWithName("Team").getAttributeWithName("Name"));
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("GET /team/config.xml")));
    }

    @Test
    public void aFileTheServerLacksFallsBackToAnEmptyDocument() {
        Context context = ApplicationProvider.getApplicationContext();
        ArrayList<ConfigLoader.Batch> batches = new ArrayList<>();
        batches.add(new ConfigLoader.Batch(server.url("/team/"), new ArrayList<>(Arrays.asList("live_config"))));
        ConfigLoader.init(context, batches);

        ConfigLoader.loadConfigs();
        LocalServer.waitUntil(() -> server.requests.stream().anyMatch(r -> r.contains("live_config.xml")));

        assertTrue(ConfigLoader.retrieveConfig("live_config").getAllChildren().isEmpty());
    }
}
