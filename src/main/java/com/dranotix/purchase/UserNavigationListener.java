/*
 * PurchaseActivity calls these in order: selection start, then either selection dismiss, or
 * checkout start followed by a CANCELED checkout dismiss.
 */
package com.dranotix.purchase;

/**
 * Told of the steps of the buying flow.
 */
public interface UserNavigationListener {

    enum CheckoutDismissalReason {
        CANCELED,
        CART_EXPIRED,
        COMPLETED
    }

    void onTicketSelectionStart(Event event);

    void onTicketSelectionDismiss(Event event);

    void onCheckoutStart(Event event);

    void onCheckoutComplete(Event event, Order order);

    void onCheckoutDismiss(Event event, CheckoutDismissalReason reason);
}
