package com.belravel.common.android.mode;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.bus.events.ForceRefreshDataEvent;
import com.belravel.common.android.bus.events.NetworkMenuReloadRequested;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.ConfigLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J9: the app modes come from the served modes file; choosing one switches the app to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeManagerTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().serve("/Config/AppModes",
                "<AppModes ModeSwitchUrl=\"yc://feature/MODES\" PersistMode=\"false\">"
                        + "<Mode Id=\"arena\" Name=\"Arena\" IsDefault=\"true\" League=\"NBA\"><AppServerBaseUrl>http://127.0.0.1/arena</AppServerBaseUrl><PrimaryColor>#1D1160</PrimaryColor></Mode>"
                        + "<Mode Id=\"home\" Name=\"At Home\" IsDefault=\"false\" League=\"NBA\"><AppServerBaseUrl>http://127.0.0.1/home</AppServerBaseUrl><PrimaryColor>#FFFFFF</PrimaryColor></Mode>"
                        + "</AppModes>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheServedModesAndSwitchesToTheChosenOne() {
        Context context = ApplicationProvider.getApplicationContext();
        Mode builtIn = new Mode("builtin", "Built in", "", "", "", "", true, false);
        ConfigLoader.init(context, new ArrayList<ConfigLoader.Batch>());

        ModeManager.init(server.url("/Config/AppModes"), context, builtIn);
        LocalServer.waitUntil(() -> ModeManager.getModes().size() == 2);

        assertEquals("arena", ModeManager.getCurrentMode().getId());
        assertEquals("yc://feature/MODES", ModeManager.getModeSwitchUrl());
        assertEquals("At Home", ModeManager.getModeWithId("home").name);
        assertEquals(2, ConfigLoader.retrieveConfig("static_app_modes").getChildrenWithName("Mode").size());

        final List<Object> posted = new ArrayList<>();
        Subscription refresh = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(ForceRefreshDataEvent.class, posted::add);
        Subscription menu = RxBus.getNamedInstance("MODE_UPDATE_BUS").register(NetworkMenuReloadRequested.class, posted::add);
        posted.clear();

        ModeManager.setCurrentMode(ModeManager.getModeWithId("home"), false);
        LocalServer.waitUntil(() -> posted.size() >= 2);
        refresh.unsubscribe();
        menu.unsubscribe();

        assertEquals("home", ModeManager.getCurrentMode().getId());
        assertEquals("home", ConnectionFactory.DEFAULT_PARAMETERS.get("mode"));
        assertTrue(posted.get(0) instanceof ForceRefreshDataEvent);
        assertTrue(posted.get(1) instanceof NetworkMenuReloadRequested);
    }
}
