/*
 * Carries eventID and cancelID as public, mutable strings, each set from the matching constructor
 * argument with no null check.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceTransferCancelledScreenShown {
    public String eventID;
    public String cancelID;

    public AnalyticsEventTMPresenceTransferCancelledScreenShown(String eventId, String cancelId) {
        eventID = eventId;
        cancelID = cancelId;
    }
}
