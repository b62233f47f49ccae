/*
 * Turns analytics broadcasts sent by the tickets SDK into app analytics records. onReceive matches
 * the intent action against fixed action strings and copies that action's extras into fields. It
 * then reports the same values twice: once through the matching AnalyticsManager register method
 * and once as an event object posted on the RxBus instance named "ANALYTICS_BUS". Numeric extras
 * are turned into strings before both calls. Intents with no action, or with an action not listed,
 * are ignored.
 */
package com.belravel.integrations.ticketmaster.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceAddPaymentInfoScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceAddToWalletInitatedScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceManageTicketScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceResaleCancelledScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceResaleInitiatedScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceResaleUpdatedScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTicketBarcodeScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTicketDetailScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTicketScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTransferAcceptedScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTransferCancelledScreenShown;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPresenceTransferInitiatedScreenShown;

/**
 * Broadcast receiver that registers analytics for broadcasts sent by the tickets SDK.
 **/
public class TMPresenceAnalyticsBroadcastReceiver extends BroadcastReceiver {

    /**
     * These fields hold values from the most recently handled broadcast only. Each case overwrites
     * just the fields it reads, so values left by an earlier action remain but are not passed on
     * by cases that do not set them.
     */
    private String action;
    private String eventID;
    /**
     * Float extras default to 0 when the intent lacks the key, so a missing fee is reported as
     * "0.0" rather than left out.
     */
    private float resaleBuyerFees;
    private float resaleSellerFees;
    private float resaleSellerPayout;
    private String resaleOriginalFaceValue;
    private float resalePrice;
    private String resalePostingID;
    private float ticketFaceValue;
    private int ticketCount;
    private String transferCancelID;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returns early on a null intent or a null or empty action. Such an action could not match
        // any case, and a switch on a null string would throw.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        action = intent.getAction();
        DLog.v("TM_Presence|Analytics", "Received broadcast intent" + action);
        switch (action) {
            case "com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Add to wallet initiated screen showed.");
                // getStringExtra returns null when the key is absent, and that null is passed
                // unchanged to both the manager and the event.
                eventID = intent.getStringExtra("event_id");
                AnalyticsManager.registerTMPresenceAddToWalletInitiatedScreenShown(eventID);
                // The same data is posted as an event object on the named RxBus instance, so
                // subscribers on that bus receive it in addition to the AnalyticsManager record.
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceAddToWalletInitatedScreenShown(eventID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Resale cancelled screen showed.");
                eventID = intent.getStringExtra("event_id");
                // The resale posting identifier is stored in transferCancelID, the same field the
                // transfer-cancelled case uses for its own identifier.
                transferCancelID = intent.getStringExtra("cancel_resale_posting_id");
                AnalyticsManager.registerTMPresenceResaleCancelledScreenShown(eventID, transferCancelID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceResaleCancelledScreenShown(eventID, transferCancelID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Resale updated screen showed.");
                eventID = intent.getStringExtra("event_id");
                // Each price extra is read as a float and later turned into text with
                // Float.toString, so a fee of 2.5 is reported as "2.5" and a missing one as "0.0".
                // The original face value is read as a string and passed on unchanged.
                resaleBuyerFees = intent.getFloatExtra("resale_buyer_fees", 0);
                resaleSellerFees = intent.getFloatExtra("resale_seller_fees", 0);
                resaleSellerPayout = intent.getFloatExtra("resale_seller_payout", 0);
                resaleOriginalFaceValue = intent.getStringExtra("resale_original_face_value");
                resalePrice = intent.getFloatExtra("update_resale_price", 0);
                resalePostingID = intent.getStringExtra("update_resale_posting_id");
                // Both calls receive the same seven values in the same order: event ID, buyer
                // fees, seller fees, seller payout, original face value, new price and posting ID.
                AnalyticsManager.registerTMPresenceResaleUpdatedScreenShown(eventID, Float.toString(resaleBuyerFees), Float.toString(resaleSellerFees), Float.toString(resaleSellerPayout), resaleOriginalFaceValue, Float.toString(resalePrice), resalePostingID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceResaleUpdatedScreenShown(eventID, Float.toString(resaleBuyerFees), Float.toString(resaleSellerFees), Float.toString(resaleSellerPayout), resaleOriginalFaceValue, Float.toString(resalePrice), resalePostingID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Ticket transfer cancelled screen showed.");
                // In this case eventID is filled from the cancel order ID extra rather than
                // "event_id", and the transfer ID goes into transferCancelID. Both are then
                // reported as the first and second arguments.
                eventID = intent.getStringExtra("cancel_transfer_order_id");
                transferCancelID = intent.getStringExtra("cancel_transfer_id");
                AnalyticsManager.registerTMPresenceTransferCancelledScreenShown(eventID, transferCancelID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTransferCancelledScreenShown(eventID, transferCancelID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Ticket transfer initiated screen showed.");
                eventID = intent.getStringExtra("event_id");
                // A missing ticket count defaults to 0 and is reported as "0". For example, a
                // count of 3 with a face value of 45 becomes "3" and "45.0".
                ticketCount = intent.getIntExtra("initiate_transfer_ticket_count", 0);
                ticketFaceValue = intent.getFloatExtra("initiate_transfer_ticket_facevalue", 0);
                AnalyticsManager.registerTMPresenceTransferInitatedScreenShown(eventID, Integer.toString(ticketCount), Float.toString(ticketFaceValue));
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTransferInitiatedScreenShown(eventID, Integer.toString(ticketCount), Float.toString(ticketFaceValue)));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Ticket transfer accepted screen showed.");
                eventID = intent.getStringExtra("event_id");
                ticketCount = intent.getIntExtra("initiate_transfer_ticket_count", 0);
                ticketFaceValue = intent.getFloatExtra("initiate_transfer_ticket_facevalue", 0);
                AnalyticsManager.registerTMPresenceTransferAcceptedScreenShown();
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTransferAcceptedScreenShown());
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Ticket Barcode screen showed.");
                eventID = intent.getStringExtra("event_id");
                AnalyticsManager.registerTMPresenceTicketBarcodeScreenShown(eventID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTicketBarcodeScreenShown(eventID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Tickets detail screen showed.");
                eventID = intent.getStringExtra("event_id");
                AnalyticsManager.registerTMPresenceTicketDetailScreenShown(eventID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTicketDetailScreenShown(eventID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: My tickets screen showed.");
                // This screen carries no event ID, so nothing is read from the intent before it is
                // reported.
                AnalyticsManager.registerTMPresenceTicketScreenShown();
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceTicketScreenShown());
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Manage tickets screen showed.");
                eventID = intent.getStringExtra("event_id");
                AnalyticsManager.registerTMPresenceManageTicketScreenShown(eventID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceManageTicketScreenShown(eventID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Add payment info screen showed.");
                eventID = intent.getStringExtra("event_id");
                AnalyticsManager.registerTMPresenceAddPaymentInfoScreenShown(eventID);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceAddPaymentInfoScreenShown(eventID));
                break;
            case "com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED":
                DLog.v("TM_Presence|Analytics", "Analytic Event: Resale initiated screen showed.");
                eventID = intent.getStringExtra("event_id");
                // Unlike the edited case, resale initiation reports no price and no posting ID. It
                // passes only the event ID, the three fee values and the original face value.
                resaleBuyerFees = intent.getFloatExtra("resale_buyer_fees", 0);
                resaleSellerFees = intent.getFloatExtra("resale_seller_fees", 0);
                resaleSellerPayout = intent.getFloatExtra("resale_seller_payout", 0);
                resaleOriginalFaceValue = intent.getStringExtra("resale_original_face_value");
                AnalyticsManager.registerTMPresenceResaleInitiatedScreenShown(eventID, Float.toString(resaleBuyerFees), Float.toString(resaleSellerFees), Float.toString(resaleSellerPayout), resaleOriginalFaceValue);
                RxBus.getNamedInstance("ANALYTICS_BUS").post(new AnalyticsEventTMPresenceResaleInitiatedScreenShown(eventID, Float.toString(resaleBuyerFees), Float.toString(resaleSellerFees), Float.toString(resaleSellerPayout), resaleOriginalFaceValue));
                break;
            // Unrecognised actions end up here and are dropped; the receipt line logged above is
            // their only trace.
            default:
                break;
        }
    }
}
