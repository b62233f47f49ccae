/*
 * Wraps one purchase Event in a final field set once by the constructor, with no null check.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.Event;

public class AnalyticsEventTMPurchaseSelectionStart {
    public final Event event;

    public AnalyticsEventTMPurchaseSelectionStart(Event selectionEvent) {
        event = selectionEvent;
    }
}
