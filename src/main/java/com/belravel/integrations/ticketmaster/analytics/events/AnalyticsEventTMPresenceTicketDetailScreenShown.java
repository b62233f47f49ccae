/*
 * Carries one public, non-final eventID string taken as given from the constructor.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceTicketDetailScreenShown {
    public String eventID;

    public AnalyticsEventTMPresenceTicketDetailScreenShown(String id) {
        eventID = id;
    }
}
