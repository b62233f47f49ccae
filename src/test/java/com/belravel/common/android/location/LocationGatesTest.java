/*
 * Runs the venue and market location gates against a local config server and checks what they
 * decide and show. startServer copies areas.txt, writes a Cameras feature, starts a TLS server on
 * a free port and makes its keystore the JVM's trust store. pointAtServer then aims the base URL
 * and both location-check URLs at that server before every test. Each gate test plants a
 * last-known network fix with deviceAt, opens a screen, and polls until the gate's static status
 * or the shown texts settle. The last three tests drive CheckLocationThread, GeoDispatcher and
 * YinzGeoDispatcher directly to check closing, timing out and tracking of the best fix.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The venue and market gates ask the config server replacement's location check (over TLS, as
 * the code forces https) with the device's fix, against the venue and market of its areas.txt.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves and trusts the test keystore
public class LocationGatesTest {
    /**
     * One server is shared by every test of the class; it is started once in startServer and
     * stopped once in stopServer.
     */
    private static ConfigServer server;

    /** TLS server on a keystore the test JVM trusts; set before the app (and its OkHttp) starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        // A temporary data folder lets the test add its own feature file beside a copy of
        // areas.txt without touching the stub data.
        Path data = Files.createTempDirectory("fw2-geo");
        Files.copy(Paths.get("stubs/configserver/data/areas.txt"), data.resolve("areas.txt"));
        Files.createDirectories(data.resolve("Features"));
        // The Unavailable text is what the out-of-venue test waits for in the overlay, and the
        // camera title "Baseline" is what the in-venue tests wait for in the list.
        Files.writeString(data.resolve("Features/Cameras.xml"), "<Root><YinzNode/>"
                + "<Unavailable>Cameras are for fans in the arena</Unavailable>"
                + "<Cameras><Camera Id=\"1\" Title=\"Baseline\"><Url>@SERVER@/1.m3u8</Url></Camera></Cameras></Root>");
        // The same path and password are set as the JVM trust store below, so the server's
        // keystore and the client's trust store must stay in step.
        Path keystore = Files.createTempDirectory("fw2-tls").resolve("cs.p12");
        // Port 0 lets the system pick a free port, which the tests later read back through
        // server.port().
        server = new ConfigServer(data, Files.createTempDirectory("fw2-posted"))
                .start("127.0.0.1", 0, 0, keystore, "changeit");
        // The JDK reads these trust-store properties when it builds its default SSL context, so
        // they have to be in place before any TLS connection is made.
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // server.port() returns the port picked at start, since port 0 was requested.
        String base = "http://127.0.0.1:" + server.port();
        // The flag and the URL are set together, so BaseConfig takes the overridden base.
        BaseConfig.OVERRIDE_BASE_URL = true;
        BaseConfig.setOverridenBaseUrl(base);
        // Both check URLs are static fields and outlive a test, so they are set again before each
        // one.
        GeoFencedVenueActivity.LOC_CHECK_URL = base + "/Home/YinzNode";
        YinzMenuActivity.LOC_CHECK_URL = base + "/Home/YinzNode";
        BaseConfig.VENUE_HAS_4G = true; // config.xml ServerGeoReporting VenueHas4G="true"
    }

    /**
     * Grants both location permissions and enables only the network provider, then sets a
     * last-known fix with 20 m accuracy and the current time so it counts as fresh; no location
     * update is delivered.
     */
    private static void deviceAt(double lat, double lng) {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * The resolver builds the feature intent without launching it, and setup() then takes the
     * activity through create, start and resume with that intent.
     */
    private static Activity openCameras() {
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/CAMS_LIVE",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity(FencedCameraSelectionActivity.class, intent).setup().get();
    }

    @Test
    public void insideTheVenueTheCamerasShowWithoutTheOverlay() {
        // The tests treat this fix as inside the venue.
        deviceAt(35.0, -80.0);
        Activity cameras = openCameras();

        // The check runs asynchronously, so the test waits for both the venue status and the
        // served camera title before it checks the overlay.
        LocalServer.waitUntil(() -> GeoFencedVenueActivity.venueStatus() == BaseConfig.VenueStatus.IN_VENUE
                && texts(cameras.getWindow().getDecorView()).contains("Baseline"));
        assertEquals(View.GONE, cameras.findViewById(YinzMenuActivity.RESOURCE_ID_OVERLAY).getVisibility());
    }

    @Test
    public void hiddenCamerasInsideTheVenueWithoutCustomAnglesShowTheCameras() {
        // Opening the cameras once first makes the static venue status IN_VENUE, and the second
        // screen is opened with that status already set.
        deviceAt(35.0, -80.0);
        openCameras();
        LocalServer.waitUntil(() -> GeoFencedVenueActivity.venueStatus() == BaseConfig.VenueStatus.IN_VENUE);

        Application app = ApplicationProvider.getApplicationContext();
        // putExtras copies the extras of the hidden-cameras intent onto the intent the resolver
        // built.
        Intent hidden = BaseApplication.urlResolver.intentForUrl("yc://feature/CAMS_LIVE", app, URLResolver.LaunchType.DO_NOT_LAUNCH)
                .putExtras(FencedCameraSelectionActivity.buildIntent(app, true));
        Activity cameras = Robolectric.buildActivity(FencedCameraSelectionActivity.class, hidden).setup().get();
        LocalServer.waitUntil(() -> texts(cameras.getWindow().getDecorView()).contains("Baseline"));
    }

    @Test
    public void outsideTheVenueTheOverlayShowsTheServedText() {
        // Half a degree north of the in-venue fix; the test expects this one to be outside the
        // venue.
        deviceAt(35.5, -80.0);
        Activity cameras = openCameras();

        // The served Unavailable text shows in the overlay once the check decides the device is
        // out of the venue.
        LocalServer.waitUntil(() -> texts(cameras.getWindow().getDecorView()).contains("Cameras are for fans in the arena"));
        assertEquals(BaseConfig.VenueStatus.OUT_OF_VENUE, GeoFencedVenueActivity.venueStatus());
    }

    @Test
    public void theHomeScreenChecksTheMarket() throws Exception {
        // The test expects this fix to be outside the market.
        deviceAt(37.0, -80.0);
        Application app = ApplicationProvider.getApplicationContext();
        // The home screen is found from the launcher intent in the manifest, and create() alone is
        // enough to start its market check.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String home = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(home).asSubclass(Activity.class), launch).create();

        LocalServer.waitUntil(() -> YinzMenuActivity.marketStatus() == BaseConfig.MarketMode.OUT_OF_MARKET);
    }

    @Test
    public void aCheckClosedBeforeItRunsWithoutAFixEndsQuietly() {
        // The callback fails the test if it is ever called.
        CheckLocationThread check = new CheckLocationThread(YinzMenuActivity.LOC_CHECK_URL, null, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int code, Node node, double lat, double lng, double accuracy, Calendar time) {
                fail("a closed check reports nothing");
            }
        });
        // run() is called on the test thread after close(), so the test passes only if it returns
        // without reporting.
        check.close(); // as YinzMenuActivity does when its screen goes
        check.run();
    }

    @Test
    public void aFixRequestOnADisabledProviderTimesOutAndLetsGo() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled no fix can arrive, so only the timeout can end the request.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BetterGeoLocationManager.init(app);
        List<BetterGeoLocationManager.GeoFixRequest.AcceptanceReason> reasons = new ArrayList<>();
        GeoDispatcher.getInstance().requestFix(GeoDispatcher.UseType.RADIO, new BetterGeoLocationManager.Params(1000, 15000),
                (location, request) -> reasons.add(request.reason), BetterGeoLocationManager.Provider.GPS);

        // Advancing the main looper 16 s runs the tasks due in that span, just past the 15000
        // given in Params, so the request should end with TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(List.of(BetterGeoLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT), reasons);
        // No listener may stay registered with the LocationManager after the timeout.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    @Test
    public void aFixReceivedForARequestIsTheCurrentBest() {
        deviceAt(35.0, -80.0);
        // The 30 m accuracy differs from deviceAt's 20 m, so the assertion shows which fix became
        // the current best.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // The request is made before the fix is simulated, so the fix reaches it as a response to
        // that request.
        YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.MARKET_CHECK, new YinzLocationManager.Params(),
                (location, request) -> { }, YinzLocationManager.Provider.NETWORK, true);
        Application app = ApplicationProvider.getApplicationContext();
        // simulateLocation hands the fix to the registered listeners, and idle() then runs the
        // callbacks posted to the main looper.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(30f, YinzLocationManager.getCurrentBestLocationAccuracy(), 0f);
        // The fix carries the current time, so it is not older than 60000 ms.
        assertFalse(YinzLocationManager.isCurrentBestFixOlderThan(60000));
    }
}
