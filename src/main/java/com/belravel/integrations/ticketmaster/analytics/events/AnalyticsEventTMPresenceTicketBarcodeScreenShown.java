/*
 * Holds one public, mutable eventID string, assigned once by the constructor and never read or
 * changed here.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceTicketBarcodeScreenShown {
    public String eventID;

    public AnalyticsEventTMPresenceTicketBarcodeScreenShown(String id) {
        eventID = id;
    }
}
