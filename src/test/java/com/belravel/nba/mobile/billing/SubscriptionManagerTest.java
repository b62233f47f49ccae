/*
 * Drives the static SubscriptionManager through init, the support check and a purchase request on
 * a bare activity, then reads the purchase state it stores in shared preferences. A second test
 * calls getAuthorizedRule directly with three states. BillingService keeps its answer in static
 * state, so it is set back to CANCELED after each test and later tests see the same answer.
 */
package com.belravel.nba.mobile.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The subscription gate of the paid cheer calendar stays in force; the billing stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {

    @After
    public void resetStandIn() {
        BillingService.setAnswerForTest(Consts.PurchaseState.CANCELED);
    }

    @Test
    public void purchaseThroughStandInStaysUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionManager.init(activity, "cheer_calendar_sub");

        assertTrue(SubscriptionManager.isSubscriptionBillingSupported());
        assertEquals("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAplaceholderIDAQAB", SubscriptionManager.getPublicKey());
        assertTrue(SubscriptionManager.requestPurchase(activity, "cheer_calendar_sub", "subs", null));
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        // The stored value is the enum's ordinal. A default of -1 makes a missing entry fail the
        // comparison, because no ordinal is negative.
        assertEquals(Consts.PurchaseState.CANCELED.ordinal(), activity.getSharedPreferences(SubscriptionManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
                .getInt(SubscriptionManager.PREF_PURCHASE_STATE, -1));
    }

    @Test
    public void onlyPurchasedStateAuthorizes() {
        // A state built from the number -1 and REFUNDED both deny, while PURCHASED authorizes even
        // with an empty token.
        assertFalse(SubscriptionManager.getAuthorizedRule(Consts.PurchaseState.valueOf(-1), "token"));
        assertFalse(SubscriptionManager.getAuthorizedRule(Consts.PurchaseState.REFUNDED, "token"));
        assertTrue(SubscriptionManager.getAuthorizedRule(Consts.PurchaseState.PURCHASED, ""));
    }
}
