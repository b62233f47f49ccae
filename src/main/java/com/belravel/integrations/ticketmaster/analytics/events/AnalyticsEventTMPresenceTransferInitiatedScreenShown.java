/*
 * Holds an event identifier, a ticket count and a face value, all as public, mutable strings, so
 * the count is never checked as a number.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceTransferInitiatedScreenShown {
    public String eventID;
    public String ticketCount;
    public String ticketFaceValue;

    public AnalyticsEventTMPresenceTransferInitiatedScreenShown(String eventId, String numTickets, String faceValue) {
        eventID = eventId;
        ticketCount = numTickets;
        ticketFaceValue = faceValue;
    }
}
