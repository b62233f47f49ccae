/*
 * Tests two start-up jobs of NBAHomeActivity: the market-area request and the push opt-in popup.
 * There is no @Before; each test calls serve, which copies the stub data to a temp folder, adds
 * extra XML before "<YinzNode/>" in Home/Current.xml and starts a ConfigServer there. For the
 * market-area cases, nfldmaAfterHome first starts a local HttpServer at /dma. That server records
 * the Authorization header and answers 200 with a JSON body only to "Bearer tok", otherwise 401
 * with no body. The test then launches the home, idles, and reads the stored "nfldma" default
 * parameter.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import stubs.configserver.ConfigServer;

/**
 * Start-up side jobs of the card home: the market-area check of the served home's NFLDMA node
 * (a bearer-token GET whose answer becomes the nfldma request parameter, err when refused) and the
 * push opt-in popup (config.xml NotificationsEnabled) whose Enable opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSideJobsTest {

    /**
     * Set by serve; left null for any test that fails before serving, hence the null check on
     * shutdown.
     */
    private ConfigServer server;
    private HttpServer dma;
    /**
     * Written on the HttpServer's handler thread and read on the test thread, so it is volatile.
     */
    private volatile String authorization;

    @After
    public void stop() {
        if (server != null) server.stop();
        // The popup test never starts the market-area server, so dma stays null there.
        if (dma != null) dma.stop(0);
    }

    @Test
    public void marketAreaCheckStoresYesWithTheBearerToken() throws Exception {
        assertEquals("yes", nfldmaAfterHome("tok"));
        assertEquals("Bearer tok", authorization);
    }

    @Test
    public void refusedMarketAreaCheckStoresErr() throws Exception {
        // "stale" is not "tok", so the handler answers 401.
        assertEquals("err", nfldmaAfterHome("stale"));
    }

    @Test
    public void pushOptInPopupOpensSettings() throws Exception {
        // An empty string leaves Home/Current.xml's content as served, apart from the copy.
        serve("");
        Config.NOTIFICATIONS_ENABLED = true; // config.xml NotificationsEnabled
        NBAHomeActivity home = launch().get();
        AlertDialog popup = null;
        // Polls until a matching popup shows, at most 100 rounds.
        for (int i = 0; i < 100 && popup == null; i++) {
            idle();
            // the home screens of this class's earlier tests still run: take the popup of this test's home
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The dialog's context wraps the activity, so its base context identifies which
                // home showed it.
                if (d instanceof AlertDialog && ((ContextWrapper) d.getContext()).getBaseContext() == home
                        && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("push notifications")) popup = (AlertDialog) d;
            }
        }
        assertNotNull(popup);
        // Clicking the positive button is what should start the settings activity.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next;
        // Drains recorded starts until the settings activity comes up or none are left. A null
        // result means it never started, which fails the assertion.
        while ((next = shadowOf(home).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(ApplicationSettingsActivity.class.getName())) { }
        assertNotNull(next);
    }

    /** Serves a home whose NFLDMA node points at a market-area endpoint that knows the token "tok". */
    private String nfldmaAfterHome(String token) throws Exception {
        // Port 0 lets the system choose a free port, which the served URL reads back.
        dma = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dma.createContext("/dma", ex -> {
            authorization = ex.getRequestHeaders().getFirst("Authorization");
            byte[] body = ("[{\"isInDMA\":true,\"eliasId\":\"0021900001\",\"authorizations\":"
                    + "[{\"name\":\"NO_AUTH\",\"formFactors\":[\"phone\"]}]}]").getBytes(StandardCharsets.UTF_8);
            boolean ok = "Bearer tok".equals(authorization);
            // A length of -1 tells HttpExchange there is no response body; on 200 the exact byte
            // count is sent.
            ex.sendResponseHeaders(ok ? 200 : 401, ok ? body.length : -1);
            if (ok) ex.getResponseBody().write(body);
            // Closing ends the exchange so the client's read completes.
            ex.close();
        });
        dma.start();
        // The NFLDMA node carries the endpoint URL with this server's port, the token under test,
        // the game id and the phone form factor.
        serve("<NFLDMA Enabled=\"true\"><URL>http://127.0.0.1:" + dma.getAddress().getPort() + "/dma</URL>"
                + "<AccessToken>" + token + "</AccessToken><CurrentGameId>0021900001</CurrentGameId>"
                + "<FormFactors><FormFactor Value=\"phone\"/></FormFactors></NFLDMA>");
        launch();
        // Waits until the request reaches the handler, then 20 more rounds so the answer can be
        // handled and the parameter stored before it is read.
        for (int i = 0; i < 100 && authorization == null; i++) idle();
        for (int i = 0; i < 20; i++) idle();
        return ConnectionFactory.DEFAULT_PARAMETERS.get("nfldma");
    }

    private void serve(String homeExtra) throws Exception {
        Path data = Files.createTempDirectory("home-j10");
        Path from = Paths.get("stubs/configserver/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                if (!p.equals(from)) Files.copy(p, data.resolve(from.relativize(p).toString()));
            }
        }
        Path home = data.resolve("Home/Current.xml");
        // The extra XML is placed just before the first "<YinzNode/>". If the stub file has none,
        // the replace changes nothing.
        Files.write(home, new String(Files.readAllBytes(home), StandardCharsets.UTF_8)
                .replace("<YinzNode/>", homeExtra + "<YinzNode/>").getBytes(StandardCharsets.UTF_8));
        // Both base URLs point at this server so the home loads the edited data.
        server = new ConfigServer(data, Files.createTempDirectory("home-j10-posted")).start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    private static ActivityController<NBAHomeActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(NBAHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        // The sleep gives background threads time to run. idleFor then advances the main looper's
        // clock by 100 ms and runs the tasks that become due, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
