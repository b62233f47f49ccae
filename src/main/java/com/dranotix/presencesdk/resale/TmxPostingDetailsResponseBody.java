/*
 * Gson model of the resale postings answer. Each TmxPostingItem holds one posting and the
 * TmxPostedTicket entries listed under it. The @SerializedName values fix the JSON keys, so a
 * field can be renamed without changing what is parsed.
 */
package com.dranotix.presencesdk.resale;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of GET postings/postings?event_id=: the resale postings of an event.
 */
public class TmxPostingDetailsResponseBody implements Serializable {

    public static class TmxPostingItem implements Serializable {
        @SerializedName("postingId")
        public String postingId;
        @SerializedName("tickets")
        public List<TmxPostedTicket> tickets;

        public TmxPostingItem() {
        }

        /**
         * Copies the list but not the tickets in it. Both items then share the same
         * TmxPostedTicket objects, so a change to a ticket shows through both items, while adding
         * or removing tickets in one list does not. A null list stays null.
         */
        public TmxPostingItem(TmxPostingItem other) {
            postingId = other.postingId;
            tickets = other.tickets == null ? null : new ArrayList<>(other.tickets);
        }
    }

    public static class TmxPostedTicket implements Serializable {
        @SerializedName("postingStatus")
        public String postingStatus;
        @SerializedName("sectionLabel")
        public String sectionLabel;
        @SerializedName("rowLabel")
        public String rowLabel;
        @SerializedName("seatLabel")
        public String seatLabel;
        @SerializedName("orderId")
        public String orderId;
        @SerializedName("ticketType")
        public String ticketType;
        @SerializedName("postingId")
        public String postingId;
        /**
         * Kept as the text the server sent; it is not parsed as a number here.
         */
        @SerializedName("ticketPrice")
        public String ticketPrice;
        /**
         * If the key is missing from the JSON, this stays false, the field's default.
         */
        @SerializedName("isHostTicket")
        public boolean isHostTicket;
        @SerializedName("ticketId")
        public String ticketId;
        @SerializedName("seatPostingId")
        public String seatPostingId;
        @SerializedName("barcode")
        public String barcode;
        @SerializedName("barcodeUrl")
        public String barcodeUrl;
        @SerializedName("renderStatus")
        public String renderStatus;
        @SerializedName("transferStatus")
        public String transferStatus;
    }
}
