package com.belravel.nba.mobile.rewards;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Legacy loyalty actions: each action the app reports is buffered and posted by the report thread
 * to the loyalty server's /app/submit, and leaves the buffer once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoyaltyReportTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void actionsKeptAfterAFailedReportAreSentOnceTheServerTakesThem() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        server = new LocalServer();
        LegacyLoyaltyManager.SERVER_URL = server.url("");
        LegacyLoyaltyManager.YC_LOYALTY_ENABLED = true;
        // a signed-in user with an unexpired loyalty ticket
        LegacyLoyaltyManager.getSharedPreferences(context).edit()
                .putString(LegacyLoyaltyManager.PREFERENCE_ACCESS_TOKEN, "ticket-1")
                .putString(LegacyLoyaltyManager.PREFERENCE_EXPIRATION, String.valueOf(System.currentTimeMillis() + 3600000))
                .putBoolean(LegacyLoyaltyManager.PREFERENCE_AUTHORIZED, true).commit();
        LegacyLoyaltyManager.init(context);

        // /app/submit is not served yet: the first report fails and its action stays buffered
        LegacyLoyaltyManager.reportAction(context, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.OPEN_APP, false));
        LocalServer.waitUntil(() -> server.posted.size() == 1);
        server.serve(LegacyLoyaltyManager.PATH_REPORT, "<Report/>");
        LegacyLoyaltyManager.reportAction(context, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.VIEW_ARTICLE, false));

        LocalServer.waitUntil(() -> LegacyLoyaltyManager.getSharedPreferences(context)
                .getString(LegacyLoyaltyManager.PREFERENCE_ACTIONS_BUFFER, "x").isEmpty());
        // the retry sent both actions, and the server got them once
        assertEquals(2, server.posted.size());
        assertTrue(server.posted.get(1).contains("Open Application") && server.posted.get(1).contains("Read News Article"));
    }

    @Test
    public void anActionReportedWhileAReportIsInFlightDoesNotWaitForIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        server = new LocalServer();
        // a loyalty server that holds its first answer until the test lets it go
        CountDownLatch arrived = new CountDownLatch(1), answer = new CountDownLatch(1);
        List<String> reports = new CopyOnWriteArrayList<>();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                reports.add(new String(exchange.getRequestBody().readAllBytes()));
                arrived.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            byte[] body = "<Report/>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        slow.start();
        try {
            LegacyLoyaltyManager.SERVER_URL = "http://127.0.0.1:" + slow.getAddress().getPort();
            LegacyLoyaltyManager.YC_LOYALTY_ENABLED = true;
            LegacyLoyaltyManager.getSharedPreferences(context).edit()
                    .putString(LegacyLoyaltyManager.PREFERENCE_ACCESS_TOKEN, "ticket-1")
                    .putString(LegacyLoyaltyManager.PREFERENCE_EXPIRATION, String.valueOf(System.currentTimeMillis() + 3600000))
                    .putBoolean(LegacyLoyaltyManager.PREFERENCE_AUTHORIZED, true).commit();
            LegacyLoyaltyManager.init(context);
            LegacyLoyaltyManager.reportAction(context, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.OPEN_APP, false));
            arrived.await();

            // the user reads an article on the main thread while the first report waits for its answer
            long start = System.currentTimeMillis();
            LegacyLoyaltyManager.reportAction(context, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.VIEW_ARTICLE, false));
            long took = System.currentTimeMillis() - start;
            answer.countDown();
            assertTrue("reportAction took " + took + " ms", took < 5000);

            // the article's action goes out in the next report, and the notification's own pass follows
            LocalServer.waitUntil(() -> reports.size() == 3);
            assertTrue(reports.get(1).contains("Read News Article"));
        } finally {
            answer.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void theReportThreadEndsAtLogout() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        server = new LocalServer();
        LegacyLoyaltyManager.SERVER_URL = server.url("");
        LegacyLoyaltyManager.init(context);
        Field field = LegacyLoyaltyManager.class.getDeclaredField("reportingThread");
        field.setAccessible(true);
        Thread reporter = (Thread) field.get(null);
        // the report thread waits for actions
        LocalServer.waitUntil(() -> reporter.getState() == Thread.State.WAITING);

        LegacyLoyaltyManager.logoutSync(context);

        // a later action starts a new report thread; the stopped one must not stay behind
        LocalServer.waitUntil(() -> !reporter.isAlive());
    }
}
