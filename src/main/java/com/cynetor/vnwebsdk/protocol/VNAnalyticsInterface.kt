/*
 * One method per store event, each taking the event's fields as plain parameters: purchases and
 * checkout progress, cart additions and removals, menu and RVC selections, and the user's id and
 * affiliations.
 */
package com.cynetor.vnwebsdk.protocol

/**
 * Receives the analytics events that the web store posts through the data bridge.
 */
interface VNAnalyticsInterface {
    fun trackCompletedPurchase(
        id: String,
        quantity: Int,
        revenue: Double,
        shipping: Double,
        tax: Double,
        total: Double,
        paymentTypes: String,
        name: String,
        email: String
    )

    fun trackCheckoutProgress(id: String, state: String)

    fun trackBeginCheckout()

    /**
     * Cart quantities are Long, while a completed purchase counts quantity as Int.
     */
    fun trackAddItemToCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long)

    fun trackRemoveItemFromCart(id: String, name: String, category: String, variant: String, price: Double, quantity: Long)

    /**
     * email and name may be null; id may not.
     */
    fun trackUserId(id: String, email: String?, name: String?)

    fun trackMenuItemSelection(id: String, name: String, category: String, variant: String, price: Double)

    fun trackRvcSelection(id: String, name: String, category: String)

    fun trackUserAffiliations(affiliations: List<String>)
}
