/*
 * Holds one public, non-final eventID string assigned from the constructor argument, with no other
 * behavior.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceAddToWalletInitatedScreenShown {
    public String eventID;

    public AnalyticsEventTMPresenceAddToWalletInitatedScreenShown(String id) {
        eventID = id;
    }
}
