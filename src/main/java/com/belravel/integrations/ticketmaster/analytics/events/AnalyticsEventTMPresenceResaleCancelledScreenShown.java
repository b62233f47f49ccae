/*
 * Carries two public, mutable strings, eventID and cancelID, each assigned from the matching
 * constructor argument without any null check.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceResaleCancelledScreenShown {
    public String eventID;
    public String cancelID;

    public AnalyticsEventTMPresenceResaleCancelledScreenShown(String eventId, String cancelId) {
        eventID = eventId;
        cancelID = cancelId;
    }
}
