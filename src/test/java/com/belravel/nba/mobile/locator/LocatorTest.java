package com.belravel.nba.mobile.locator;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.map.MapWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Venue locator and venue area map, on the venue and config files served at the app's
 * own addresses (venue_base_url, team_config_directory).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as on a phone: the locator's page dots decode only from image files
public class LocatorTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = serveOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Activity open(String link) throws Exception {
        // the app fetches its team configs (categories, google_maps_locator_config) as it starts
        waitFor(() -> ConfigLoader.retrieveConfig("categories").hasChildren() && ConfigLoader.retrieveConfig("google_maps_locator_config").hasChildren());
        // DO_NOT_LAUNCH makes the resolver only return the intent; its component class is then
        // built through Robolectric.
        Intent intent = BaseApplication.urlResolver.intentForUrl(link, ApplicationProvider.getApplicationContext(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void webLocatorListsTheServedAmenitiesAndATapSnapsTheMap() throws Exception {
        // The amenity list appears only after the map page has finished loading, which is why the
        // load end is played by hand.
        final Activity activity = open("yc://feature/LOCATOR");
        MapWebView map = activity.findViewById(R.id.locator_map_web_view);
        // Robolectric's WebView loads no page: the map page's end of loading is played here
        shadowOf(map).getWebViewClient().onPageFinished(map, shadowOf(map).getLastLoadedUrl());
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Queen City Grill"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Hive Team Store"));

        // Climbs from the matching text view to the ancestor that is a direct child of the
        // ListView, since performItemClick needs that row and its position.
        View row = viewWithText(activity.getWindow().getDecorView(), "Queen City Grill");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The amenity's section number shows in its details once the row is tapped.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("105"));
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("105"));

        // After this button the map is shown again and its last load is a snapToLocation
        // JavaScript call that carries the tapped amenity's XML.
        activity.findViewById(R.id.menu_activity_button).performClick();
        waitFor(map::isShown);
        assertTrue(map.isShown());
        assertTrue(shadowOf(map).getLastLoadedUrl(), shadowOf(map).getLastLoadedUrl().startsWith("javascript:snapToLocation(")
                && shadowOf(map).getLastLoadedUrl().contains("<Name>Queen City Grill</Name>"));
    }

    /** An amenity that the map page reports tapped, through the map's bridge, opens its menu. */
    @Test
    public void anAmenityTappedOnTheMapPageOpensItsMenu() throws Exception {
        final Activity activity = open("yc://feature/LOCATOR");
        MapWebView map = activity.findViewById(R.id.locator_map_web_view);
        // Both page-start and page-finish callbacks are played with the URL the map last loaded.
        String page = shadowOf(map).getLastLoadedUrl();
        shadowOf(map).getWebViewClient().onPageStarted(map, page, null);
        shadowOf(map).getWebViewClient().onPageFinished(map, page);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Queen City Grill"));
        // Before the bridge call no section number is shown, so the later check proves the tap
        // opened the details.
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), !texts(activity.getWindow().getDecorView()).contains("105"));

        ((MapWebView.WebMapInterface) shadowOf(map).getJavascriptInterface("YinzNativeApplication")).onAmenityClick(
                "<Location><id>A1</id><name>Queen City Grill</name><type>EAT</type><level>1</level><section>105</section></Location>");
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("105"));
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("105"));
    }

    /** Without Play services (Robolectric) the map fragment shows its notice; the centre comes from the served config. */
    @Test
    public void venueMapOpensOnTheServedVenue() throws Exception {
        final Activity activity = open("yc://feature/VENUE_MAP?zoom=15&title=Arena%20Area");
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Arena Area"));
        // The private float fields lat and zoom are read by reflection from the activity, which
        // must be a GoogleMapsLocator for getFloat to succeed.
        java.lang.reflect.Field lat = GoogleMapsLocator.class.getDeclaredField("lat"), zoom = GoogleMapsLocator.class.getDeclaredField("zoom");
        lat.setAccessible(true);
        zoom.setAccessible(true);
        assertEquals(35.2251f, lat.getFloat(activity), 0.0001f); // the served google_maps_locator_config
        // The zoom comes from the link's zoom=15 query parameter rather than from the config.
        assertEquals(15f, zoom.getFloat(activity), 0f);
    }
}
