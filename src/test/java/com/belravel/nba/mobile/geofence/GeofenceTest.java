package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.YCFirebaseMessagingService;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20 geofences: once push is registered with the geofenced tag on, GeofenceManager.init loads the
 * served fences (config_base_url + GEOFENCE_CONFIG); entering the arena's region shows its alert.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort(); // config_base_url and push_server_url name port 8080
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void enteringTheServedFenceShowsItsAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true)
                .putBoolean("Push Geofenced", true).commit(); // the settings' geofenced push switch (tag GEOFENCED_PUSH)
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60790");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BetterC2DMManager.init(app);
        Robolectric.setupService(YCFirebaseMessagingService.class).onNewToken("token-geo");
        waitFor(() -> BetterC2DMManager.geofencedPushEnabled(app));

        GeofenceManager.init(app, true);
        waitFor(() -> GeofenceManager.getCurrentConfig(app) != null);
        assertNotNull(GeofenceManager.getCurrentConfig(app).getGeofenceForRegionId("arena-1"));

        Geofence arena = new Geofence.Builder().setRequestId("arena-1").setCircularRegion(35.0, -80.0, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        GeofenceManager.processGeofences(app, Collections.singletonList(arena), new ArrayList<>()); // what GeofenceReceiver does on ENTER
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Welcome to the Hive", shadowOf(shown).getContentTitle().toString());
    }
}
