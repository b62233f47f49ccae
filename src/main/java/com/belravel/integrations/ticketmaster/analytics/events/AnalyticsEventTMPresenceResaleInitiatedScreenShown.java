/*
 * Carries an event identifier and four fee, payout and face-value figures as public, mutable
 * strings. Nothing here parses or checks them, so any text, including null, is stored unchanged.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceResaleInitiatedScreenShown {
    public String eventID;
    public String resaleBuyerFees;
    public String resaleSellerFees;
    public String resaleSellerPayout;
    public String resaleOriginalFaceValue;

    /**
     * All five parameters are Strings, so swapped arguments still compile; the order is event id,
     * buyer fees, seller fees, payout, face value.
     */
    public AnalyticsEventTMPresenceResaleInitiatedScreenShown(String eventId, String buyerFees, String sellerFees, String sellerPayout, String originalFaceValue) {
        eventID = eventId;
        resaleBuyerFees = buyerFees;
        resaleSellerFees = sellerFees;
        resaleSellerPayout = sellerPayout;
        resaleOriginalFaceValue = originalFaceValue;
    }
}
