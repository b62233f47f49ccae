/*
 * Holds the same five strings as the resale-initiated event plus a price and a posting identifier.
 * All seven are public, mutable strings stored exactly as passed.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

public class AnalyticsEventTMPresenceResaleUpdatedScreenShown {
    public String eventID;
    public String resaleBuyerFees;
    public String resaleSellerFees;
    public String resaleSellerPayout;
    public String resaleOriginalFaceValue;
    public String resalePrice;
    public String resalePostingID;

    /**
     * All seven parameters share the String type, so swapped arguments compile silently; keep the
     * order eventId, the fees, payout, face value, price, postingID.
     */
    public AnalyticsEventTMPresenceResaleUpdatedScreenShown(String eventId, String buyerFees, String sellerFees, String sellerPayout, String originalFaceValue, String price, String postingID) {
        eventID = eventId;
        resaleBuyerFees = buyerFees;
        resaleSellerFees = sellerFees;
        resaleSellerPayout = sellerPayout;
        resaleOriginalFaceValue = originalFaceValue;
        resalePrice = price;
        resalePostingID = postingID;
    }
}
