/*
 * Provides an in-process HTTP server on a free loopback port, plus a polling helper. A single
 * context on / handles every request: it records the method and URI and stores any POST body. It
 * answers with the body that serve registered for the exact path, or with 404. Tests register
 * bodies, hand url() to the code under test and call waitUntil to spin the Robolectric main looper
 * while background requests finish; stop shuts the server down at once.
 */
package com.belravel.common.android.testing;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A small HTTP server on 127.0.0.1 for the tests: it answers each path with the body the test put
 * there (404 otherwise) and keeps the requests it got.
 */
public class LocalServer {
    private final HttpServer server;
    /**
     * The map is keyed by path alone, so a query string does not affect the match; it is
     * concurrent because the server's thread reads it while the test writes.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Each entry is the method plus the full request URI, including any query, for example "GET
     * /Config/Onboarding".
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final List<String> posted = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        // Port 0 picks a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if ("POST".equals(exchange.getRequestMethod()))
                posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body = bodies.get(path);
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which is how 404 is answered;
            // otherwise the length sent is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            // Closing the response body ends the exchange, so it is closed even when the 404 body
            // is empty.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    /**
     * Returns this so that construction and serving can be chained; it also works after start,
     * because the map is read on each request.
     */
    public LocalServer serve(String path, String body) {
        bodies.put(path, body);
        return this;
    }

    public String url(String path) {
        // The path is appended verbatim, so callers pass a leading slash, or an empty string for
        // the base URL.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (background work finishes in between). */
    public static void waitUntil(BooleanSupplier condition) {
        // Sets a 15-second wall-clock deadline. Each round idles the main looper before checking,
        // so posted callbacks run before the condition is read, then sleeps 25 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reaching the deadline fails the test instead of returning, so callers need not check a
        // result.
        Assert.fail("condition not met in 15 s");
    }
}
