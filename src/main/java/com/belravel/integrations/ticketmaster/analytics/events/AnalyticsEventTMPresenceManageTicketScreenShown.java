/*
 * Carries a single public, mutable eventID string that the constructor sets and nothing else
 * changes.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceManageTicketScreenShown {
    public String eventID;

    public AnalyticsEventTMPresenceManageTicketScreenShown(String id) {
        eventID = id;
    }
}
