/*
 * Runs a mode switch end to end under Robolectric. Each test starts a local config server on a
 * free port, points ModeManager at that server's Modes endpoint, and polls until both served modes
 * have loaded. It then resolves a CHANGE_MODE link with a context that also listens for mode
 * switches, and checks the new current mode and what the listener received. ModeManager's state is
 * static, so the server must start before ModeManager.init and the modes list must be cleared
 * afterwards.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Application;
import android.content.ContextWrapper;
import android.os.Looper;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ModeChangeResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mode switching: the modes list comes from the config server replacement (data folder
 * stubs/configserver/data, Config/Modes.xml), and a CHANGE_MODE link switches to the mode it names
 * and hands its ycURL to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeChangeResolverTest {

    /**
     * Started anew for each test, so a test only sees its own server and port.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        Path posted = Files.createTempDirectory("posted");
        // Port 0 lets the system pick a free port, so the Modes URL is built from server.port()
        // afterwards and never from a fixed number.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), posted).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
        // ModeManager keeps the loaded modes in static state: leave it as a fresh process has it.
        ModeManager.getModes().clear();
    }

    @Test
    public void changeModeLinkSwitchesToTheServedModeAndHandsOnItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigLoader.init(app, null);
        // This is the starting mode, so the current mode is NBA before the link is resolved; the
        // switch is checked against it.
        Mode team = new Mode("NBA", "Team", "http://127.0.0.1", "http://127.0.0.1", "http://127.0.0.1/ads/", "", true, true);
        // The port is known only after start, which is why the server is created in startServer
        // before this call.
        ModeManager.init("http://127.0.0.1:" + server.port() + "/Config/Modes", app, team);

        // Polls at most 100 times at 100 ms each, about ten seconds, and stops as soon as two
        // modes are present; idling the main looper runs whatever the load has queued on the main
        // thread.
        for (int i = 0; i < 100 && ModeManager.getModes().size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(2, ModeManager.getModes().size());
        assertEquals("NBA", ModeManager.getCurrentMode().getId());

        // A one-element array because a local class can only capture effectively final locals, so
        // the listener writes into the slot instead of reassigning a variable.
        final String[] handedOn = new String[1];
        class Screen extends ContextWrapper implements ModeManager.OnModeSwitchListener {
            Screen() {
                super(app);
            }

            @Override
            public void onModeSwitched(Mode newMode, String newUrl) {
                handedOn[0] = newMode.getId() + " " + newUrl;
            }
        }

        assertNull(new ModeChangeResolver().resolve(
                new YCUrl("yc://action/CHANGE_MODE?id=VENUE&ycURL=yc%3A%2F%2Ffeature%2FHOME"), new Screen()));

        assertEquals("VENUE", ModeManager.getCurrentMode().getId());
        assertEquals("VENUE yc://feature/HOME", handedOn[0]);
    }
}
