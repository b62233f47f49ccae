/*
 * Gson model of one transfer entry; the @SerializedName values fix the JSON keys each field is
 * read from. The date, seat numbers and status are kept as the server's text, unparsed.
 */
package com.dranotix.presencesdk.transfer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of GET transfers.json: the transfers sent for an event or for host orders.
 */
public class TmxTransferDetailsResponseBody implements Serializable {

    public static class TmxTransferDetailItem implements Serializable {
        @SerializedName("transferId")
        public String transferId;
        @SerializedName("transferDate")
        public String transferDate;
        @SerializedName("recipient")
        public String recipient;
        @SerializedName("refOrderId")
        public String refOrderId;
        @SerializedName("sectionLabel")
        public String sectionLabel;
        @SerializedName("rowLabel")
        public String rowLabel;
        @SerializedName("startSeatNumber")
        public String startSeatNumber;
        @SerializedName("endSeatNumber")
        public String endSeatNumber;
        /**
         * The only numeric field; if its key is missing, it stays 0.
         */
        @SerializedName("ticketCount")
        public int ticketCount;
        @SerializedName("status")
        public String status;
    }
}
