/*
 * Container for the purchase record that billing code passes around.
 */
package com.belravel.nba.mobile.billing;

/**
 * Purchases reported by the billing service.
 */
public class Security {

    /**
     * A purchase whose state the billing service vouches for.
     */
    public static class VerifiedPurchase {
        /**
         * Both fields are final and set once by the constructor; neither is checked for null.
         */
        public final Consts.PurchaseState purchaseState;
        public final String purchaseToken;

        public VerifiedPurchase(Consts.PurchaseState purchaseState, String purchaseToken) {
            this.purchaseState = purchaseState;
            this.purchaseToken = purchaseToken;
        }
    }
}
