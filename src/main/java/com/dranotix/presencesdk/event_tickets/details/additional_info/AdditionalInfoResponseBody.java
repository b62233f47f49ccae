/*
 * Parses a JSON array of per-ticket entries that pair a ticketId with a priceCode;
 * EventTicketsAdditionalInfo.Builder copies each priceCode onto the ticket with the same id.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One entry of GET events/securetickets/{eventId}/info.json: extra information of one ticket.
 */
public class AdditionalInfoResponseBody {
    @SerializedName("ticketId")
    public String ticketId;
    @SerializedName("priceCode")
    public String priceCode;

    public static List<AdditionalInfoResponseBody> fromJson(String json) {
        try {
            // The TypeToken keeps the List element type, so Gson builds AdditionalInfoResponseBody
            // objects; any parse failure gives null.
            return new Gson().fromJson(json, new TypeToken<List<AdditionalInfoResponseBody>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
