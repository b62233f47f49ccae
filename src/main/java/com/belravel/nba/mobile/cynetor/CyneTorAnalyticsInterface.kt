/*
 * Implements the web store SDK's analytics callbacks by passing each event to AnalyticsManager as
 * one of its VN_* action types. Each callback sends a single detail string: the item name for
 * cart, selection and RVC events, the state for checkout progress, and nothing for the start of
 * checkout. A completed purchase sends two records, and the user id and affiliation callbacks send
 * nothing.
 */
package com.belravel.nba.mobile.cynetor

import com.belravel.common.android.analytics.AnalyticsAction.ActionType
import com.belravel.common.android.analytics.AnalyticsManager
import com.cynetor.vnwebsdk.protocol.VNAnalyticsInterface

/**
 * Hands the web store's analytics events to the app's AnalyticsManager as its VN_* events.
 */
class CyneTorAnalyticsInterface : VNAnalyticsInterface {
    override fun trackCompletedPurchase(
        id: String,
        quantity: Int,
        revenue: Double,
        shipping: Double,
        tax: Double,
        total: Double,
        paymentTypes: String,
        name: String,
        email: String
    ) {
        // Of the purchase details, only the id is sent with the event.
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_COMPLETED_PURCHASE, id)
        // The total goes as Double.toString text, e.g. 12.5 becomes "12.5", and the id fills both
        // of the other parameters; quantity, tax, shipping, payment types, name and email are not
        // sent.
        AnalyticsManager.registerVNECommercePurchase(total.toString(), id, id)
    }

    override fun trackCheckoutProgress(id: String, state: String) {
        // The order id is not sent; only the progress state is.
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_CHECKOUT_PROGRESS, state)
    }

    override fun trackBeginCheckout() {
        // No detail string goes with this event.
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_BEGIN_CHECKOUT, null)
    }

    override fun trackAddItemToCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {
        // Only the item name is sent; price, quantity and the other fields are not.
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_ITEM_ADDED, name)
    }

    override fun trackRemoveItemFromCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long) {
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_ITEM_REMOVED, name)
    }

    /**
     * The user's id, email and name are not passed to analytics.
     */
    override fun trackUserId(id: String, email: String?, name: String?) {}

    override fun trackMenuItemSelection(id: String, name: String, category: String, variant: String, price: Double) {
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_ITEM_SELECTED, name)
    }

    override fun trackRvcSelection(id: String, name: String, category: String) {
        AnalyticsManager.registerVNAnalyticsEvent(ActionType.VN_RVC_SELECTION, name)
    }

    /**
     * Affiliations are not sent anywhere.
     */
    override fun trackUserAffiliations(affiliations: List<String>) {}
}
