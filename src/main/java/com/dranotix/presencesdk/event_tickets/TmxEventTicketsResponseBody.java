/*
 * Holds the Gson-parsed tickets of one event together with its voided and polling order lists.
 * fromJson parses the whole body and returns null on any parse failure, so callers must check the
 * result before use. hasRotatingEntryTicket scans the parsed tickets for the rotating delivery
 * segment, and EventTicket.getTicketIdsWithSameEventId picks ticket ids per event. Fields without
 * @SerializedName are matched by Gson only under their own field names; mPriceCode is filled later
 * by EventTicketsAdditionalInfo.Builder.
 */
package com.dranotix.presencesdk.event_tickets;

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of GET events/securetickets/{eventId}.json: the tickets of an event, its voided and polling orders.
 */
public class TmxEventTicketsResponseBody implements Serializable {

    /**
     * Compared with Delivery.segmentType, case-sensitively; only an exact match marks the body as
     * having rotating entry.
     */
    private static final String ROTATING_ENTRY = "ROTATING_SYMBOLOGY";

    /**
     * Gson keeps this empty default when the key is absent, because the class has a no-argument
     * constructor. An explicit null in the JSON still sets the field to null, which is why readers
     * null-check it.
     */
    @SerializedName("tickets")
    public List<EventTicket> tickets = new ArrayList<>();

    @SerializedName("voidedOrders")
    public List<HostVoidedOrder> voidedOrders = new ArrayList<>();

    @SerializedName("pollingOrders")
    public List<String> pollingOrders = new ArrayList<>();

    /**
     * Malformed JSON or a type mismatch gives null instead of an exception, and the exception
     * itself is dropped.
     */
    public static TmxEventTicketsResponseBody fromJson(String json) {
        try {
            return new Gson().fromJson(json, TmxEventTicketsResponseBody.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null tickets list, null entries and a null delivery all count as no rotating ticket. The
     * first match returns true without scanning the rest.
     */
    public boolean hasRotatingEntryTicket() {
        if (tickets == null) {
            return false;
        }
        for (EventTicket ticket : tickets) {
            if (ticket != null && ticket.delivery != null && ROTATING_ENTRY.equals(ticket.delivery.segmentType)) {
                return true;
            }
        }
        return false;
    }

    public static class Delivery implements Serializable {
        @SerializedName("type")
        public String type;
        @SerializedName("segmentType")
        public String segmentType;
        @SerializedName("token")
        public String token;
    }

    public static class BreakdownPrice implements Serializable {
        @SerializedName("currency")
        public String currency;
        @SerializedName("amount")
        public String amount;
    }

    public static class HostVoidedOrder implements Serializable {
        @SerializedName("orderId")
        public String mOrderId;
    }

    public static class EventTicket implements Serializable {
        @SerializedName("eventId")
        public String mEventId;
        @SerializedName("eventName")
        public String mEventName;
        public String mEventDescription;
        public String mEventImageLink;
        public boolean mIsPastEvent;
        public String mArtistId;
        public String mArtistName;
        public String mEventDate;
        public String mVenue;
        public String mVenueDetails;
        public boolean mIsF2FExchangeEnabled;
        public boolean mStreamingEvent;
        public String mPromoterBranding;
        public boolean mUseTmtt;
        public boolean mThirdPartyResale;

        @SerializedName("ticketId")
        public String mTicketId;
        @SerializedName("seatLabel")
        public String mSeatLabel;
        @SerializedName("sectionLabel")
        public String mSectionLabel;
        @SerializedName("rowLabel")
        public String mRowLabel;
        @SerializedName("orderId")
        public String mOrderId;
        @SerializedName("orderStatus")
        public String mOrderStatus;
        /**
         * Starts as empty text, so a body without purchaseDate gives "" rather than null.
         */
        @SerializedName("purchaseDate")
        public String mPurchaseDate = "";
        @SerializedName("delivery")
        public Delivery delivery;
        @SerializedName("transferStatus")
        public String mTransferStatus;
        @SerializedName("postingStatus")
        public String mPostingStatus;
        @SerializedName("renderStatus")
        public String mRenderStatus;
        @SerializedName("ticketType")
        public String mTicketType;
        @SerializedName("ticketPrice")
        public String mTicketPrice;
        @SerializedName("isHostTicket")
        public boolean mIsHostTicket;
        @SerializedName("priceBreakdown")
        public List<BreakdownPrice> mPriceBreakdown;
        /**
         * Private and reached only through getBarcode/setBarcode, unlike most fields here.
         */
        @SerializedName("barcode")
        private String mBarcode;
        @SerializedName("barcodeUrl")
        private String mBarcodeUrl;

        /**
         * Set by EventTicketsAdditionalInfo.Builder.build from the additional info entry whose
         * ticketId matches this ticket's.
         */
        public String mPriceCode;
        public String mPostingId;
        public TmxPostingDetailsResponseBody.TmxPostingItem mPosting;
        public String mSeatPostingId;
        public String mTransferDate;
        public String mTransferId;
        public String mRefOrderId;
        private String mRecipient;

        /**
         * These counters stay 0 unless something assigns them.
         */
        public int mResaleListedCount;
        public int mResaleSoldCount;
        public int mTransferClaimedCount;
        public int mTransferSentCount;

        public boolean isVoidedOrder;
        public List<String> voidedOrderIds;

        public String getBarcode() {
            return mBarcode;
        }

        public void setBarcode(String barcode) {
            mBarcode = barcode;
        }

        public String getBarcodeUrl() {
            return mBarcodeUrl;
        }

        public void setBarcodeUrl(String barcodeUrl) {
            mBarcodeUrl = barcodeUrl;
        }

        public String getRecipient() {
            return mRecipient;
        }

        public void setRecipient(String recipient) {
            mRecipient = recipient;
        }

        /**
         * The ids of the tickets that belong to the given event (all of them when the event id is empty).
         */
        public static List<String> getTicketIdsWithSameEventId(String eventId, List<EventTicket> tickets) {
            List<String> ids = new ArrayList<>();
            // A null list gives an empty, mutable list, never null.
            if (tickets == null) {
                return ids;
            }
            for (EventTicket ticket : tickets) {
                // Tickets without an id are skipped, so the result can be shorter than the input.
                if (ticket == null || ticket.mTicketId == null) {
                    continue;
                }
                // Besides the empty-event case, a ticket whose own event id is null is kept too.
                // For example, eventId "E1" with tickets (E1,t1), (E2,t2) and (null,t3) gives [t1,
                // t3].
                if (eventId == null || eventId.isEmpty() || ticket.mEventId == null || eventId.equals(ticket.mEventId)) {
                    ids.add(ticket.mTicketId);
                }
            }
            return ids;
        }
    }
}
