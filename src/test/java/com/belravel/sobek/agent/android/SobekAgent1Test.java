package com.belravel.sobek.agent.android;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * While reporting, the entries the trackers post reach the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class SobekAgent1Test {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().serve("/report", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trackerEntriesReachTheReportServer() throws Exception {
        final Context context = ApplicationProvider.getApplicationContext();
        final Map<String, String> stored = new HashMap<>();
        SobekAgent agent = new SobekAgent1Builder()
                .setCbs(new SobekAgentUserCallbacks() {
                    public Context getApplicationContext() { return context; }
                    public String getApplicationIdentifier() { return "hornets"; }
                    public String getApplicationVersion() { return "1.0"; }
                    public String getStorageDirectoryPath() { return context.getFilesDir().getPath(); }
                    public String loadPersistentData(String key) { return stored.get(key); }
                    public void storePersistentData(String key, String value) { stored.put(key, value); }
                })
                .setSOBEK_BASE_URL(server.url(""))
                .setREPORT_ENDPOINT(server.url("/report"))
                .createSobekAgent1();

        // the device's battery state, as the power tracker reads it
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        agent.getPowerTracker().startTracking(50, TimeUnit.MILLISECONDS);
        agent.startReporting(100, TimeUnit.MILLISECONDS);
        LocalServer.waitUntil(() -> !server.posted.isEmpty());
        agent.stopReporting();
        agent.getPowerTracker().stopTracking();

        String report = server.posted.get(0);
        assertTrue(report, report.contains("\"appId\":\"hornets\""));
        assertTrue(report, report.contains("\"section\":\"power\""));
        assertTrue(report, report.contains("0.45"));
        assertTrue(report, report.contains(agent.getUuid()));
    }
}
