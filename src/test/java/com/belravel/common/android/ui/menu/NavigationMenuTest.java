/*
 * Checks the network-loaded side menu end to end. Before each test, ConfigServer serves the stub
 * data directory on a free port, and the current mode's app server and cards base URLs are pointed
 * at it. A reload request posted on the mode update bus makes the menu fetch again, and setup
 * waits until the menu JSON stored in shared preferences contains the entry. The test then opens
 * the settings screen through the URL resolver, lays out its window, clicks the entry's row in the
 * drawer and compares the started activity with the one the resolver gives for the standings link.
 */
package com.belravel.common.android.ui.menu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.common.android.application.BaseApplication;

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
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu is fetched from cards_url + menu_url (Menu/Navigation of the config server's
 * data), a screen's drawer lists the served entries, and a tap on one opens its link's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationMenuTest {
    private ConfigServer server;

    @Before
    public void loadServedMenu() throws Exception {
        // The data path is relative, so it resolves against the working directory; posted bodies
        // go to a fresh temporary directory.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("fw2-posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        // Both base URLs must be set before the reload is posted, because the reload fetches from
        // them.
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
        YinzMenuActivity.NETWORK_MENU_CONFIG = true; // config.xml names a MenuConfig
        AnalyticsManager.advertisingId = "device-ad-id"; // what Play services gives on a device

        // as after a mode switch: the menu is fetched again
        RxBus.getNamedInstance("MODE_UPDATE_BUS").post(new NetworkMenuReloadRequested());
        Application app = ApplicationProvider.getApplicationContext();
        // The fetched menu is observed only through the cached preference, which is read with an
        // empty default so the check returns false, not null, before the first fetch lands.
        LocalServer.waitUntil(() -> app.getSharedPreferences(SideNavigationMenu.PREFS_FILE, Context.MODE_PRIVATE)
                .getString(SideNavigationMenu.PREFS_MENU_CONFIG, "").contains("Standings"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theDrawerListsTheServedEntriesAndATapOpensTheLink() {
        // DO_NOT_LAUNCH returns the resolved intent without starting it; its component names the
        // activity class built below.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/SETTINGS",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        // setup() runs the activity through create, start and resume, so the drawer is inflated.
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // An explicit measure and layout at 1080 by 1920 pixels gives the rows real sizes, so
        // their text and list positions can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // If the entry is missing, the failure message lists every text in the window to show what
        // the drawer held instead.
        assertTrue(texts(root).toString(), viewWithText(root, "Standings") != null);

        ExpandableListView list = screen.findViewById(SideNavigationMenu.RESOURCE_ID_LIST);
        View row = viewWithText(list, "Standings");
        while (row.getParent() != list) row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda keep the intent it found; the start is polled
        // because the click may start the activity only after the looper runs.
        LocalServer.waitUntil(() -> (started[0] = shadowOf(screen.getApplication()).getNextStartedActivity()) != null);

        Intent standings = BaseApplication.urlResolver.intentForUrl("yc://feature/STANDINGS", screen,
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        // Comparing against the resolver's own result keeps the test independent of which activity
        // class serves standings.
        assertEquals(standings.getComponent().getClassName(), started[0].getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Turns the resolved class name into a class for buildActivity; an unknown name fails
            // the test with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
