/*
 * Runs geofencing end to end against a local config server. Push preferences and a device id are
 * set first, a new token then completes registration with the geofenced switch on, and only after
 * that does GeofenceManager.init fetch the fence config. Both tests share that setup, so it must
 * finish before any region transition is processed. One test hands an ENTER transition straight to
 * GeofenceManager.processGeofences. The other delivers a location fix through LocationReceiver,
 * runs the service it starts, and waits for that service to stop itself after the server replies.
 */
package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.YCFirebaseMessagingService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationResult;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Geofences: once push is registered with the geofenced tag on, GeofenceManager.init loads the
 * served fences (config_base_url + GEOFENCE_CONFIG); entering the arena's region shows its alert.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {

    /**
     * The server is started before and stopped after every test, so no test reuses another test's
     * server.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort(); // config_base_url and push_server_url name port 8080
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Push registered with the geofenced tag on, then GeofenceManager.init loads the served fences. */
    private static Application loadServedFences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Opt-in, acknowledgement and the geofenced switch are all written to the push preferences
        // file before BetterC2DMManager.init runs; commit writes synchronously, so the values are
        // already stored when init is called.
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true)
                .putBoolean("Push Geofenced", true).commit(); // the settings' geofenced push switch (tag GEOFENCED_PUSH)
        // A fixed ANDROID_ID gives every run the same device id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60790");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BetterC2DMManager.init(app);
        // A new token delivered through the messaging service completes registration, which
        // finishes asynchronously, so the helper polls until the geofenced tag is reported
        // enabled.
        Robolectric.setupService(YCFirebaseMessagingService.class).onNewToken("token-geo");
        waitFor(() -> BetterC2DMManager.geofencedPushEnabled(app));

        GeofenceManager.init(app, true);
        // The config is fetched in the background, so the test polls until it exists and then
        // checks that it holds the region arena-1 used below.
        waitFor(() -> GeofenceManager.getCurrentConfig(app) != null);
        assertNotNull(GeofenceManager.getCurrentConfig(app).getGeofenceForRegionId("arena-1"));
        return app;
    }

    @Test
    public void enteringTheServedFenceShowsItsAlert() throws Exception {
        Application app = loadServedFences();

        // The request id arena-1 is what links this Geofence to the served region; ENTER is its
        // only transition type.
        Geofence arena = new Geofence.Builder().setRequestId("arena-1").setCircularRegion(35.0, -80.0, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        GeofenceManager.processGeofences(app, Collections.singletonList(arena), new ArrayList<>()); // what GeofenceReceiver does on ENTER
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert is posted asynchronously, so the test waits for any notification before
        // reading the first one's title.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Welcome to the Hive", shadowOf(shown).getContentTitle().toString());
    }

    /** Report: a fix delivered to LocationReceiver starts YCGeofenceService, which reports it to
     *  geoloc_reporting_url; the reply names the fence holding the fix (entered: its alert shows) and no
     *  persistent notification (the service hands over to native fences and stops). */
    @Test
    public void theReportedLocationEntersTheFenceTheServerNames() throws Exception {
        Application app = loadServedFences();
        // Latitude 35.0005 is about 55 metres north of 35.0, -80.0, the centre the other test
        // gives arena-1, which puts the fix well inside its 300 metre radius; its accuracy is 20
        // metres.
        Location fix = new Location("fused");
        fix.setLatitude(35.0005);
        fix.setLongitude(-80.0);
        fix.setAccuracy(20);
        // The fix is wrapped in a LocationResult under the Play Services location extra key, the
        // form the receiver is given here.
        new LocationReceiver().onReceive(app, new Intent().putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT",
                LocationResult.create(Collections.singletonList(fix))));
        // Robolectric records started services instead of running them, so the test takes the
        // recorded intent and builds and starts the service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        YCGeofenceService service = Robolectric.buildService(YCGeofenceService.class, started).create().startCommand(0, 1).get();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping itself is the service's final step after the reply, so once it has stopped the
        // alert should already be posted; anyMatch is used because other notifications may also be
        // present.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "Welcome to the Hive".equals(String.valueOf(shadowOf(n).getContentTitle()))));
    }
}
