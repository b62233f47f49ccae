/*
 * Reports the purchase SDK's navigation callbacks for ticket selection and checkout as analytics.
 * Each callback logs, then passes an event identifier to the matching AnalyticsManager method,
 * together with an order ID or reason text where relevant. It also posts an event object wrapping
 * the raw SDK objects on the RxBus instance named "ANALYTICS_BUS". The identifier comes from
 * getYCEventID, which prefers the host ID over the discovery ID.
 */
package com.belravel.integrations.ticketmaster.analytics;

import android.text.TextUtils;

import com.dranotix.purchase.Event;
import com.dranotix.purchase.Order;
import com.dranotix.purchase.UserNavigationListener;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutComplete;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutDismiss;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutStart;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseSelectionDismiss;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseSelectionStart;

/**
 * Implementation of UserNavigationListener so we can register
 * Analytics events for the TM Purchase flow. This listener gets
 * added to the TM PurchaseSDK.
 */

public class TMPurchaseAnalyticsListener implements UserNavigationListener {

    @Override
    public void onCheckoutStart(Event event) {
        DLog.v("TM_PURCHASE|Analytics", "Registering TM purchase checkout start event");
        AnalyticsManager.registerTMPurchaseCheckoutStart(getYCEventID(event));
        RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPurchaseCheckoutStart(event));
    }

    @Override
    public void onCheckoutComplete(Event event, Order order) {
        DLog.v("TM_PURCHASE|Analytics", "Registering TM purchase checkout completed event");
        // order must be non-null, because its ID is read here. The bus event receives the whole
        // Order object instead of the ID.
        AnalyticsManager.registerTMPurchaseCheckoutComplete(getYCEventID(event), order.getId());
        RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPurchaseCheckoutComplete(event, order));
    }

    @Override
    public void onCheckoutDismiss(Event event, CheckoutDismissalReason checkoutDismissalReason) {
        DLog.v("TM_PURCHASE|Analytics", "Registering TM purchase checkout dismissal event");
        // The manager receives fixed text for the reason, while the bus event carries the enum
        // value itself.
        AnalyticsManager.registerTMPurchaseCheckoutDismiss(getYCEventID(event), checkoutDismissalString(checkoutDismissalReason));
        RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPurchaseCheckoutDismiss(event, checkoutDismissalReason));
    }

    @Override
    public void onTicketSelectionStart(Event event) {
        DLog.v("TM_PURCHASE|Analytics", "Registering TM purchase ticket selection start event");
        AnalyticsManager.registerTMPurchaseTicketSelectionStart(getYCEventID(event));
        RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPurchaseSelectionStart(event));
    }

    @Override
    public void onTicketSelectionDismiss(Event event) {
        DLog.v("TM_PURCHASE|Analytics", "Registering TM purchase ticket selection dismissal event");
        AnalyticsManager.registerTMPurchaseTicketSelectionDismiss(getYCEventID(event));
        RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPurchaseSelectionDismiss(event));
    }

    /**
     * Maps the three known reasons to fixed text; for example, CART_EXPIRED gives "cart-expired".
     * Any other constant falls back to its toString(). A null reason throws, because switching on
     * a null enum does.
     */
    private String checkoutDismissalString(CheckoutDismissalReason reason) {
        String reasonString;
        switch (reason) {
            case CANCELED:
                reasonString = "user-dismissed-checkout";
                break;
            case CART_EXPIRED:
                reasonString = "cart-expired";
                break;
            case COMPLETED:
                reasonString = "user-completed-purchase";
                break;
            default:
                reasonString = reason.toString();
                break;
        }
        return reasonString;
    }

    private String getEventID(String hostKey) {
        return TextUtils.isEmpty(hostKey) ? "hostID-unavailable" : hostKey;
    }

    /**
     * A null or empty host ID falls back to the discovery ID, so an event without a host ID is
     * still reported under its discovery ID. event itself must be non-null.
     */
    private String getYCEventID(Event event) {
        return TextUtils.isEmpty(event.getHostID()) ? event.getDiscoveryID() : event.getHostID();
    }
}
