/*
 * Shared constants for billing code: a fixed log switch, the purchase states whose ordinals are
 * stored, and the single response code.
 */
package com.belravel.nba.mobile.billing;

/**
 * Constants of the in-app billing exchange: log switch, purchase states and response codes.
 */
public class Consts {

    /**
     * A compile-time false, so code guarded by it never runs.
     */
    public static final boolean DEBUG = false;

    /**
     * Purchase states; the ordinal is what SubscriptionManager stores.
     */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED,
        EXPIRED;

        /** The state with the given ordinal; an unknown one (such as -1, nothing stored) is CANCELED. */
        public static PurchaseState valueOf(int index) {
            // Maps a stored ordinal back to its state; e.g. 2 gives REFUNDED, while 4 or -1 gives
            // CANCELED.
            PurchaseState[] values = values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    /**
     * Answers of the billing service to a request.
     */
    public enum ResponseCode {
        RESULT_OK
    }
}
