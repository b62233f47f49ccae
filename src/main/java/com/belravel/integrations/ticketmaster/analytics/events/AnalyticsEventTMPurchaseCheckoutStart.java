/*
 * Holds in a final field the purchase Event passed to the constructor, unchanged.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.Event;

public class AnalyticsEventTMPurchaseCheckoutStart {
    public final Event event;

    public AnalyticsEventTMPurchaseCheckoutStart(Event checkoutEvent) {
        event = checkoutEvent;
    }
}
