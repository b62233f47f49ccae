/*
 * Tests the ride-share map and its location detail screen against a config server started on a
 * free port for each test. openMap resolves the RIDESHARE_MAP link through the app's resolver
 * without launching it, builds UberMapActivity and waits until its config file has loaded. After
 * that the parsed bounds, radius, text and locations can be read from its fields. detail starts
 * the detail screen as a marker tap would, setting the static location first and passing the
 * inside-radius flag. The ride button's intent then depends on whether the package the screen
 * checks for is installed in Robolectric's package manager.
 */
package com.belravel.nba.mobile.uber;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ride-share map: yc://feature/RIDESHARE_MAP loads the XML at its url. Without Play services the map never gets
 * ready (no markers), so the detail screen is started as the map's marker tap starts it, with one served location.
 */
@RunWith(RobolectricTestRunner.class)
public class RideShareTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private UberMapActivity openMap() throws Exception {
        // The served XML's url is appended as it is for the url parameter. The title parameter
        // becomes the screen title that the first test checks.
        String link = "yc://feature/RIDESHARE_MAP?title=Rides&url=http://127.0.0.1:" + server.port() + "/configs/team/rideshare.xml";
        Intent intent = BaseApplication.urlResolver.intentForUrl(link, ApplicationProvider.getApplicationContext(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        final UberMapActivity map = Robolectric.buildActivity(UberMapActivity.class, intent).setup().get();
        // The fields read by the tests are read only after this flag turns true.
        waitFor(() -> map.configFileLoaded);
        return map;
    }

    /** The detail screen as UberMapActivity.onInfoWindowClick starts it for a marker. */
    private Activity detail(UberMapActivity map, int index, boolean insideRadius) {
        // The detail screen takes its location from this static field rather than from the intent,
        // so the field must be set before the activity is built.
        UberLocationDetailActivity.location = map.locations.get(index);
        // insideRadius decides the wording and the ride link: true gives the departing text and a
        // pickup link, false the arriving text, as the two tests below show.
        Intent intent = new Intent(map, UberLocationDetailActivity.class).putExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, insideRadius);
        return Robolectric.buildActivity(UberLocationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void theLinkOpensTheMapOnTheServedPickupPoints() throws Exception {
        UberMapActivity map = openMap();
        assertTrue(texts(map.getWindow().getDecorView()).contains("Rides"));
        // A delta of 1e-4 allows for floating-point parsing of the served coordinates.
        assertEquals(35.2210, map.mapBounds.southwest.latitude, 1e-4);
        assertEquals(-80.8350, map.mapBounds.northeast.longitude, 1e-4);
        // A delta of 0 requires the parsed radius to be exactly 800.
        assertEquals(800.0, map.radius, 0);
        assertEquals("Tap a pickup point to request a ride.", map.infoText);
        assertEquals(2, map.locations.size());
        // The locations keep the XML's order, so the second one is the drop-off point.
        UberMapActivity.Location dropOff = map.locations.get(1);
        assertEquals("Fourth Street Drop-off", dropOff.title);
        assertEquals("Hive Arena", dropOff.venueName);
        assertTrue(dropOff.dropOffOnly);
        // Each location carries its services, and the first service's client id is the one the
        // ride links send.
        assertEquals("hive-client-7", dropOff.services.get(0).clientID);
    }

    @Test
    public void withoutTheAppTheRideButtonOpensTheSignUpPage() throws Exception {
        Activity detail = detail(openMap(), 0, false);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "Trade Street Pickup", "Corner of Trade and Caldwell", "Arriving at Hive Arena")));
        detail.findViewById(R.id.ride_there_button).performClick();
        // With no app installed, the button falls back to a web sign-up page that carries the
        // client id.
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the scheme and the ending are checked, so the host can be anything.
        assertTrue(view.getDataString(), view.getDataString().startsWith("https://") && view.getDataString().endsWith("/sign-up?client_id=hive-client-7"));
    }

    @Test
    public void withTheAppInstalledTheRideButtonSetsThePickupThere() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.ubercab"; // the package the detail screen checks for
        // Installed through the shadow package manager, which Robolectric resets between tests, so
        // only this test sees the package.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(app);
        Activity detail = detail(openMap(), 0, true);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Departing from Hive Arena"));
        detail.findViewById(R.id.ride_there_button).performClick();
        String uri = shadowOf(detail).getNextStartedActivity().getDataString();
        // With the app present, the link asks it to set the pickup at the location's coordinates
        // and still ends with the client id.
        assertTrue(uri, uri.contains("?action=setPickup&pickup[latitude]=35.2262&pickup[longitude]=-80.8399")
                && uri.endsWith("&client_id=hive-client-7"));
    }
}
