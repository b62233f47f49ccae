package com.belravel.sobek.agent.android;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertTrue;

/**
 * J16 settings: the agent the app builds from the served sobek_config reports to this machine's
 * server, not to the builder's default private-LAN address.
 */
@RunWith(RobolectricTestRunner.class)
public class SobekConfigTest {
    private ConfigServer server;

    @After
    public void tearDown() {
        LoadingActivity.sobekAgent.stopReporting();
        LoadingActivity.sobekAgent = null;
        FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = false;
        server.stop();
    }

    @Test
    public void theAppsAgentReportsToTheServedEndpoint() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ConfigLoader.Batch> batches = new ArrayList<>();
        batches.add(new ConfigLoader.Batch("http://127.0.0.1:" + server.port() + "/configs/custom/", new ArrayList<>(Arrays.asList("sobek_config"))));
        ConfigLoader.init(app, batches);
        ConfigLoader.loadConfigs();
        LocalServer.waitUntil(() -> !ConfigLoader.retrieveConfig("sobek_config").getTextForChild("REPORT_ENDPOINT").isEmpty());

        FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = true;
        LoadingActivity.sobekAgent = null;
        Config.initSobekTracking(app);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LoadingActivity.sobekAgent.getPowerTracker().startTracking(50, TimeUnit.MILLISECONDS);
        LoadingActivity.sobekAgent.startReporting(100, TimeUnit.MILLISECONDS);
        LocalServer.waitUntil(() -> !posted().isEmpty());
        LoadingActivity.sobekAgent.getPowerTracker().stopTracking();
        assertTrue(posted(), posted().contains("\"section\":\"power\""));
    }

    private String posted() {
        try {
            return server.posted("sobek/report");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
