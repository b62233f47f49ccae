/*
 * Carries one public, mutable eventID string, set by the constructor and otherwise untouched.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceAddPaymentInfoScreenShown {
    public String eventID;

    public AnalyticsEventTMPresenceAddPaymentInfoScreenShown(String id) {
        eventID = id;
    }
}
