/*
 * A JUnit rule that, before each test, starts the tickets server source file in a separate JVM
 * with a port and a data folder. It waits until that port accepts connections, then clears the
 * SDK's static singletons and local caches and points the global address constants at the server,
 * so every SDK request goes there. Tests fill the folder with file or standardData and read
 * requests.log back with requestsLog. idleUntil lets main-looper callbacks run while replies
 * arrive on other threads, and after destroys the process. dataDir is null until before has run,
 * so the folder can only be filled from a @Before method or the test body.
 */
package com.dranotix.presencesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.datastore.room.PresenceRoomDatabase;
import com.dranotix.presencesdk.transfer.inapp.common.cache.InvitesLocalStorage;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Starts stubs/tickets/TicketsServer.java on a free port of 127.0.0.1 over a data folder the test fills,
 * gives the SDK fresh singletons and points its addresses at the server.
 */
public class TicketsServerRule extends ExternalResource {

    /**
     * Each class named here must declare a static field sInstance. before sets it to null by
     * reflection, so the next access builds a new instance. A class or field that is missing makes
     * before throw.
     */
    private static final String[] SINGLETONS = {
            "com.dranotix.presencesdk.PresenceSDK",
            "com.dranotix.presencesdk.login.ConfigManager",
            "com.dranotix.presencesdk.login.TokenManager",
            "com.dranotix.presencesdk.login.UserInfoManager",
            "com.dranotix.presencesdk.login.TMLoginApi",
            "com.dranotix.presencesdk.login.TmxLoginNotifier",
            "com.dranotix.presencesdk.network.TmxNetworkRequestQueue"};

    public Path dataDir;
    public String baseUrl;
    private Process process;

    /**
     * Creates the file, or overwrites it, as UTF-8 in the data folder and returns the rule so
     * calls chain; dataDir must already be set.
     */
    public TicketsServerRule file(String name, String json) throws IOException {
        Files.writeString(dataDir.resolve(name), json, StandardCharsets.UTF_8);
        return this;
    }

    @Override
    protected void before() throws Throwable {
        dataDir = Files.createTempDirectory("tickets-data");
        int port;
        // Port 0 lets the system pick a free port. The socket is closed at once so that the child
        // process can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        baseUrl = "http://127.0.0.1:" + port;
        // Uses the launcher of the JVM running the tests to run the server's source file directly.
        // The relative path resolves against the working directory, so tests must run from the
        // project root.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Standard error is merged into standard output and both go to server.out, which the
        // start-failure message below quotes.
        process = new ProcessBuilder(java, "stubs/tickets/TicketsServer.java", String.valueOf(port), dataDir.toString())
                .redirectErrorStream(true)
                .redirectOutput(dataDir.resolve("server.out").toFile())
                .start();
        // Polls every 100 ms for up to 60 seconds. A successful connect means the server is
        // listening. The loop gives up early if the child has already exited.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    throw new IllegalStateException("TicketsServer did not start: "
                            + Files.readString(dataDir.resolve("server.out")));
                }
                Thread.sleep(100);
            }
        }
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Closing the database and emptying the in-memory invite list, with its cache time reset
        // to 0, keeps state from an earlier test out of this one.
        PresenceRoomDatabase.closeDatabase();
        InvitesLocalStorage.INSTANCE.getInvitesList().clear();
        InvitesLocalStorage.INSTANCE.setLastCacheTime(0);
        // Builds a new SDK for the application context, then sets three constants: the base URL
        // and the server's /sportsxr and /am/ paths.
        PresenceSDK.getPresenceSDK(ApplicationProvider.getApplicationContext());
        TmxGlobalConstants.TMX_BASE_URL = baseUrl;
        TmxGlobalConstants.SPORTSXR_HOST = baseUrl + "/sportsxr";
        TmxGlobalConstants.HOST_AM_TICKETMASTER = baseUrl + "/am/";
    }

    @Override
    protected void after() {
        // process is null when before failed ahead of starting it. destroy asks the child to end
        // and does not wait for it.
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * The data folder of a member M1 (fan@example.com) with two events, E1 (orders O1 and O9, two
     * tickets of O1, one of O9, a transfer of O1) and E2, and an event E3 of another member.
     */
    public TicketsServerRule standardData() throws IOException {
        file("members.json", "[{\"id\":\"M1\",\"email\":\"fan@example.com\",\"firstName\":\"Ann\","
                + "\"lastName\":\"Lee\",\"postalCode\":\"28202\",\"country\":{\"id\":840,\"standard\":\"US\","
                + "\"name\":\"United States\"},\"hmacId\":\"h-m1\",\"canTransfer\":true,\"canResale\":true},"
                + "{\"id\":\"M2\",\"email\":\"other@example.com\"}]");
        file("events.json", "{\"events\":["
                + "{\"id\":\"E1\",\"name\":\"Hornets vs Celtics\",\"dates\":{\"start\":\"2026-03-14T23:00:00Z\"},"
                + "\"venue\":{\"name\":\"Spectrum Center\",\"address\":\"333 E Trade St\"},\"isHostEvent\":true,"
                + "\"hostOrders\":[{\"orderId\":\"O1\"}],\"memberIds\":[\"M1\"]},"
                + "{\"id\":\"E2\",\"name\":\"Hornets vs Knicks\",\"dates\":{\"start\":\"2026-03-20T23:00:00Z\"},"
                + "\"venue\":{\"name\":\"Spectrum Center\",\"address\":\"333 E Trade St\"},\"isHostEvent\":true,"
                + "\"hostOrders\":[{\"orderId\":\"O2\"}],\"memberIds\":[\"M1\"]},"
                + "{\"id\":\"E3\",\"name\":\"Hornets vs Heat\",\"dates\":{\"start\":\"2026-04-01T23:00:00Z\"},"
                + "\"isHostEvent\":true,\"hostOrders\":[{\"orderId\":\"O3\"}],\"memberIds\":[\"M2\"]}]}");
        // T3 belongs to order O9, which no event lists among its host orders, while T1 and T2
        // belong to E1's listed order O1. E2 has a single ticket, T4.
        file("tickets.json", "["
                + "{\"ticketId\":\"T1\",\"eventId\":\"E1\",\"orderId\":\"O1\",\"sectionLabel\":\"101\",\"rowLabel\":\"A\",\"seatLabel\":\"5\",\"ticketType\":\"Standard\"},"
                + "{\"ticketId\":\"T2\",\"eventId\":\"E1\",\"orderId\":\"O1\",\"sectionLabel\":\"101\",\"rowLabel\":\"A\",\"seatLabel\":\"6\",\"ticketType\":\"Standard\"},"
                + "{\"ticketId\":\"T3\",\"eventId\":\"E1\",\"orderId\":\"O9\",\"sectionLabel\":\"230\",\"rowLabel\":\"K\",\"seatLabel\":\"1\"},"
                + "{\"ticketId\":\"T4\",\"eventId\":\"E2\",\"orderId\":\"O2\",\"sectionLabel\":\"112\",\"rowLabel\":\"C\",\"seatLabel\":\"9\"}]");
        // The one transfer is pending and covers two seats, 7 to 8, in row B of section 101, a
        // different row from O1's tickets in row A.
        file("transfers.json", "[{\"transferId\":\"X1\",\"eventId\":\"E1\",\"orderId\":\"O1\",\"sectionLabel\":\"101\","
                + "\"rowLabel\":\"B\",\"startSeatNumber\":\"7\",\"endSeatNumber\":\"8\",\"ticketCount\":2,\"status\":\"pending\"}]");
        file("additional_info.json", "[{\"ticketId\":\"T1\",\"priceCode\":\"PC1\"}]");
        return this;
    }

    /**
     * Gives an empty string when the server has not created requests.log.
     */
    public String requestsLog() throws IOException {
        Path log = dataDir.resolve("requests.log");
        return Files.exists(log) ? Files.readString(log) : "";
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    public static void idleUntil(BooleanSupplier condition) {
        // Each pass checks the condition, drains the main looper's queue and sleeps 20 ms, for up
        // to 20 seconds before failing. The final idle runs tasks queued since the last pass. An
        // interrupt during the sleep also fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
