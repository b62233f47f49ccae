/*
 * Robolectric tests of the analytics unit's trackData against the tickets server rule. Voltron is
 * initialized with a base URL on that server, a fixed hit is sent with execute, and the returned
 * holder is checked. The first test then reads the server's /ga/hits back and looks for the sent
 * cid and ti values. The second uses a base path the server answers with 404 and expects that code
 * in the failure, together with the request URL.
 */
package com.dranotix.voltron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.TicketsServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The analytics unit sends a purchase hit to the collect endpoint Voltron is configured with.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTest {

    @Rule
    public TicketsServerRule server = new TicketsServerRule();

    /**
     * LinkedHashMap keeps the parameters in insertion order. Only cid and ti are checked later, as
     * JSON string pairs in the hits listing.
     */
    private static Map<String, String> hit() {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("v", "1");
        query.put("t", "screenview");
        query.put("pa", "purchase");
        query.put("cid", "client-7");
        query.put("ti", "order-42");
        return query;
    }

    @Test
    public void trackDataPostsTheHitToCollect() throws Exception {
        Voltron.initialize(ApplicationProvider.getApplicationContext(), new Voltron.Config(false, server.baseUrl + "/ga/"),
                new GoogleAnalytics(GoogleAnalytics.Endpoint.ENDPOINT_PRODUCTION));

        // execute hands back the holder directly, so the test waits for no callback and needs no
        // looper idling.
        ResponseHolder<Object> holder = GoogleAnalytics.getInstance().trackData(hit()).execute();

        assertTrue(holder.isSuccess());
        try (InputStream in = new URL(server.baseUrl + "/ga/hits").openStream()) {
            String hits = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(hits, hits.contains("\"cid\":\"client-7\""));
            assertTrue(hits, hits.contains("\"ti\":\"order-42\""));
        }
    }

    @Test
    public void refusedHitComesBackAsNetworkFailure() {
        Voltron.initialize(ApplicationProvider.getApplicationContext(), new Voltron.Config(false, server.baseUrl + "/nowhere/"),
                new GoogleAnalytics(GoogleAnalytics.Endpoint.ENDPOINT_PRODUCTION));

        ResponseHolder<Object> holder = GoogleAnalytics.getInstance().trackData(hit()).execute();

        assertFalse(holder.isSuccess());
        assertEquals(404, holder.getFailure().getHttpCode());
        // The failure URL must be the configured base followed by collect and a query, which shows
        // where trackData sends the hit.
        assertTrue(holder.getFailure().getUrl().startsWith(server.baseUrl + "/nowhere/collect?"));
    }
}
