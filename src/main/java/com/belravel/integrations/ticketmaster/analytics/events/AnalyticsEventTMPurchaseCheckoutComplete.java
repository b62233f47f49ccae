/*
 * Pairs the purchase Event and Order passed to the constructor in final fields, keeping the same
 * references rather than copies.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.Event;
import com.dranotix.purchase.Order;

public class AnalyticsEventTMPurchaseCheckoutComplete {
    public final Event event;
    public final Order order;

    public AnalyticsEventTMPurchaseCheckoutComplete(Event checkoutEvent, Order checkoutOrder) {
        event = checkoutEvent;
        order = checkoutOrder;
    }
}
