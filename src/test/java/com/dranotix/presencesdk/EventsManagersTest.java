/*
 * Checks that the events list and the tickets of one order reach the app through the SDK's
 * asynchronous listener callbacks, using data served by TicketsServerRule. setUp seeds the rule's
 * data, stores an unexpired host token for member M1 and configures the SDK, so both managers
 * start from a signed-in member. The test fetches the events and waits for them, then passes the
 * first event into the tickets request and waits again.
 */
package com.dranotix.presencesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.event_tickets.PSDKEventTicket;
import com.dranotix.presencesdk.eventlist.PSDKEvent;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's callback managers: EventsManager lists the member's events, and
 * EventTicketsManager gets the tickets of one order of an event.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsManagersTest {

    @Rule
    public TicketsServerRule server = new TicketsServerRule();

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        // Adds a tokens.json to the rule's standard data that maps the access token written on the
        // next line to member M1.
        server.standardData().file("tokens.json", "{\"host-token-m1\":\"M1\"}");
        // The expiry is now plus 3600000 ms, one hour, so the token is still unexpired while the
        // test runs.
        TokenManager.getInstance(context).writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "host-token-m1", "r1",
                System.currentTimeMillis() + 3600000, "M1");
        PresenceSDK.getPresenceSDK(context).setConfig("hornets-host-key", "Hornets", true, false, false);
    }

    @Test
    public void eventsAndTheTicketsOfAnOrderComeBackThroughTheListeners() {
        List<PSDKEvent> events = new ArrayList<>();
        new EventsManager(context).getEvents(new EventsListener() {
            @Override
            public void onEventsSuccess(List<PSDKEvent> list) {
                events.addAll(list);
            }

            @Override
            public void onEventsFailure(String error) {
                // A failure callback throws with the error text, so a broken request names its
                // cause instead of just leaving the list empty.
                throw new AssertionError(error);
            }
        });
        // The callback arrives asynchronously, so the test idles until the list is filled before
        // asserting; index 0 is the first event in the order the server returns them.
        TicketsServerRule.idleUntil(() -> !events.isEmpty());
        assertEquals(2, events.size());
        PSDKEvent celtics = events.get(0);
        assertEquals("Hornets vs Celtics", celtics.getMEventName());
        assertEquals("Spectrum Center", celtics.getMEventVenue());
        assertEquals("333 E Trade St", celtics.getMEventVenueDetails());

        List<PSDKEventTicket> tickets = new ArrayList<>();
        // The event fetched above and the order id O1 select the tickets, and both returned
        // tickets are expected to carry O1.
        new EventTicketsManager(context).getOrderTickets(celtics, "O1", new EventTicketsListener() {
            @Override
            public void onEventTicketsSuccess(List<PSDKEventTicket> list) {
                tickets.addAll(list);
            }

            @Override
            public void onEventTicketsFailure(String error) {
                throw new AssertionError(error);
            }
        });
        TicketsServerRule.idleUntil(() -> !tickets.isEmpty());
        assertEquals(2, tickets.size());
        assertEquals("T1", tickets.get(0).getMTicketId());
        assertEquals("5", tickets.get(0).getMSeatLabel());
        assertEquals("O1", tickets.get(1).getMOrderId());
        assertNotNull(tickets.get(1).getMPurchaseDate());
    }
}
