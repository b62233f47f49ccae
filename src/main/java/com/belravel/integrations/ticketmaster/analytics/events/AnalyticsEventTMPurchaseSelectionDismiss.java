/*
 * Keeps the purchase Event given to the constructor in one final field, with no further behavior.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.Event;

public class AnalyticsEventTMPurchaseSelectionDismiss {
    public final Event event;

    public AnalyticsEventTMPurchaseSelectionDismiss(Event selectionEvent) {
        event = selectionEvent;
    }
}
