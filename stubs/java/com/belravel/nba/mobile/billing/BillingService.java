/*
 * Stands in for the in-app billing service (the store's subscription billing), which cannot be had.
 * A plain stand-in that answers unpaid: subscriptions are reported supported, a restore finds no
 * purchase, and a purchase request ends CANCELED, so SubscriptionManager never authorizes. Only a
 * test's own call to setAnswerForTest may make it answer otherwise.
 */
package com.belravel.nba.mobile.billing;

import android.app.Activity;

public class BillingService {

    private static Consts.PurchaseState answer = Consts.PurchaseState.CANCELED;

    private Activity context;

    /** For tests only: the state the next purchase requests end in. */
    public static void setAnswerForTest(Consts.PurchaseState state) {
        answer = state;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public boolean checkBillingSupported(String type) {
        SubscriptionManager.onBillingSupported(true, type);
        return true;
    }

    public boolean restoreTransactions() {
        // no purchases to restore
        SubscriptionManager.restoreTransactionsResponseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
        return true;
    }

    public boolean requestPurchase(String productId, String itemType, String developerPayload) {
        if (context == null) {
            return false;
        }
        SubscriptionManager.onPurchaseStateChanged(new Security.VerifiedPurchase(answer, ""));
        return true;
    }

    public void unbind() {
        context = null;
    }

    /** A restore-transactions request. */
    public class RestoreTransactions {
    }
}
