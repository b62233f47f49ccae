/*
 * Pairs the purchase Event with the CheckoutDismissalReason given to the constructor; both fields
 * are final, so they keep the references supplied at creation and cannot be reassigned.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.Event;
import com.dranotix.purchase.UserNavigationListener;

public class AnalyticsEventTMPurchaseCheckoutDismiss {
    public final Event event;
    public final UserNavigationListener.CheckoutDismissalReason reason;

    public AnalyticsEventTMPurchaseCheckoutDismiss(Event checkoutEvent, UserNavigationListener.CheckoutDismissalReason dismissalReason) {
        event = checkoutEvent;
        reason = dismissalReason;
    }
}
