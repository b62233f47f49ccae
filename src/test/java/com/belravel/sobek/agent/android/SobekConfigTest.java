package com.belravel.sobek.agent.android;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertTrue;

/**
 * The agent the app builds from the served sobek_config (not the builder's private-LAN default) starts its
 * trackers and 15 s reports when a loaded page's YinzNode says the user is in the venue; the first report with
 * entries reaches the served REPORT_ENDPOINT.
 */
@RunWith(RobolectricTestRunner.class)
public class SobekConfigTest {
    private ConfigServer server;

    @After
    public void tearDown() {
        LoadingActivity.sobekAgent.getPowerTracker().stopTracking();
        LoadingActivity.sobekAgent.getSystemTracker().stopTracking();
        LoadingActivity.sobekAgent.getWifiTracker().stopTracking();
        LoadingActivity.sobekAgent.stopReporting();
        LoadingActivity.sobekAgent = null;
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void aPageSayingInVenueStartsReportsToTheServedEndpoint() throws Exception {
        Path data = Files.createTempDirectory("sobek");
        Files.createDirectories(data.resolve("configs/custom"));
        Files.createDirectories(data.resolve("Features"));
        Files.copy(Paths.get("stubs/configserver/data/configs/custom/sobek_config.xml"), data.resolve("configs/custom/sobek_config.xml"));
        Files.writeString(data.resolve("Features/CheerleaderRoster.xml"), "<Roster><YinzNode InVenue=\"true\"/></Roster>");
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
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

        BaseConfig.OVERRIDE_BASE_URL = true;
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + server.port());
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/CHEER_ROSTER", app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        Robolectric.buildActivity(CheerleaderRosterActivity.class, intent).setup();
        LocalServer.waitUntil(() -> LoadingActivity.sobekAgent.getPowerTracker().hasStartedTracking());

        // The first cycle runs as reporting starts, before the trackers post; the next comes 15 s later on the
        // agent's own executor (real time, not the looper's clock).
        Thread.sleep(15000);
        LocalServer.waitUntil(() -> !posted().isEmpty());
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
