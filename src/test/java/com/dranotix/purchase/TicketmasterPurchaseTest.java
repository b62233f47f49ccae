/*
 * Robolectric tests of the purchase singleton. One clears its static instance and expects
 * getInstance to throw IllegalStateException. The other initializes it with brand hornets and
 * registers a listener that records each navigation callback as a string. It then starts the
 * purchase flow for an event id from a host activity and builds the PurchaseActivity from the
 * captured intent. It checks the URL the web view loaded and that the first recorded step is the
 * selection start for that id.
 */
package com.dranotix.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The buying flow opens the event's store page in its web view and reports the selection step;
 * it refuses to run before it is initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketmasterPurchaseTest {

    /**
     * Sets the private static field instance back to null, so each test starts uninitialized
     * whatever order the tests run in.
     */
    private static void reset() throws Exception {
        Field instance = TicketmasterPurchase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void getInstanceBeforeInitializeThrows() throws Exception {
        reset();
        assertThrows(IllegalStateException.class, TicketmasterPurchase::getInstance);
    }

    @Test
    public void purchaseActivityLoadsTheEventStorePage() throws Exception {
        reset();
        TicketmasterPurchase.initialize(new TicketmasterConfig("hornets", false));
        List<String> steps = new ArrayList<>();
        UserNavigationListener listener = new UserNavigationListener() {
            @Override public void onTicketSelectionStart(Event event) { steps.add("selectionStart:" + event.getDiscoveryID()); }
            @Override public void onTicketSelectionDismiss(Event event) { steps.add("selectionDismiss"); }
            @Override public void onCheckoutStart(Event event) { steps.add("checkoutStart"); }
            @Override public void onCheckoutComplete(Event event, Order order) { steps.add("checkoutComplete"); }
            @Override public void onCheckoutDismiss(Event event, CheckoutDismissalReason reason) { steps.add("checkoutDismiss"); }
        };
        TicketmasterPurchase.getInstance().registerUserNavigationListener(listener);

        // Robolectric does not launch started activities. The intent is read back from the host's
        // shadow, and the target activity is built from it by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TicketmasterPurchase.getInstance().startPurchaseActivity(host, "1E005F9A");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());

        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        // Assumes the web view is the first child of the content view. The shadow keeps the last
        // URL passed to loadUrl.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://www1.dranotix.com/event/1E005F9A?"));
        assertTrue(url, url.contains("&brand=hornets&lang="));
        // Only the first recorded step is checked, so callbacks that come later do not affect the
        // test.
        assertEquals("selectionStart:1E005F9A", steps.get(0));
    }
}
