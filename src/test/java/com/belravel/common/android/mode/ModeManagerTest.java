/*
 * Tests that the app's start loads its modes from the served mode switcher and that choosing a
 * mode switches the app. A class-wide config server on the app's port is started before the
 * application exists. The test creates the application and waits for the two served modes. It
 * checks the default mode, the switch link and a mode's name. It then listens on the mode bus,
 * switches to VENUE, and checks that the events arrive in order and that the new mode reaches the
 * request defaults.
 */
package com.belravel.common.android.mode;

import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.ScreenTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's start reads its modes from config_base_url + LOADING_PATH_MODE_SWITCHER (the served
 * Config/Modes); choosing one switches the app to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeManagerTest {
    private static ConfigServer appPort;

    @BeforeClass
    public static void serveTheAppsConfigServer() throws Exception {
        appPort = ScreenTestSupport.serveOnAppPort(true); // up before Robolectric creates the application
    }

    @AfterClass
    public static void stopTheAppsConfigServer() {
        appPort.stop();
    }

    @Test
    public void listsTheServedModesAndSwitchesToTheChosenOne() {
        // Forces the application to exist; its start fetches the modes asynchronously, hence the
        // wait below.
        RuntimeEnvironment.getApplication();
        LocalServer.waitUntil(() -> ModeManager.getModes().size() == 2);

        // The current mode before any switch is the first one served.
        assertEquals("NBA", ModeManager.getCurrentMode().getId());
        assertEquals("yc://feature/CARDS?path=/Card/ModeSelect&title=CHANGE%20MODE", ModeManager.getModeSwitchUrl());
        assertEquals("Arena", ModeManager.getModeWithId("VENUE").name);

        final List<Object> posted = new ArrayList<>();
        // Both event types feed one list, so its order shows the order the bus delivered them.
        Subscription refresh = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ForceRefreshDataEvent.class, posted::add);
        Subscription menu = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(NetworkMenuReloadRequested.class, posted::add);
        // Drops anything delivered before the switch, so only the switch's events are counted.
        posted.clear();

        ModeManager.setCurrentMode(ModeManager.getModeWithId("VENUE"), false);
        // Switching posts asynchronously; two entries mean both events have arrived.
        LocalServer.waitUntil(() -> posted.size() >= 2);
        // Unsubscribing stops later bus traffic from adding to this local list.
        refresh.unsubscribe();
        menu.unsubscribe();

        assertEquals("VENUE", ModeManager.getCurrentMode().getId());
        // After the switch, the request default parameters carry the new mode id.
        assertEquals("VENUE", ConnectionFactory.DEFAULT_PARAMETERS.get("mode"));
        assertTrue(posted.get(0) instanceof ForceRefreshDataEvent);
        assertTrue(posted.get(1) instanceof NetworkMenuReloadRequested);
    }
}
