/*
 * Maps the event list JSON onto public fields with Gson. fromJson gives null for null, empty or
 * unparsable input, so a null result does not say which case occurred. The nested classes are
 * Serializable so they can be carried inside TmxEventListModel.EventInfo.
 */
package com.dranotix.presencesdk.eventlist;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Body of the member's event list (and, one event at a time, of events/eventDetails/{id}.json).
 */
public class TmxEventListResponseBody implements Serializable {

    @SerializedName("events")
    public List<TmEvent> events = new ArrayList<>();

    public static TmxEventListResponseBody fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, TmxEventListResponseBody.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class TmEvent implements Serializable {
        @SerializedName("id")
        public String mEventId;
        @SerializedName("name")
        public String eventName;
        @SerializedName("dates")
        public EventDate eventDate;
        /**
         * There are two venue keys: venue fills the venueName and venueAddress that EventInfo
         * uses, while hostVenue goes to mVenue.
         */
        @SerializedName("venue")
        public Venue venue;
        @SerializedName("hostVenue")
        public Venue mVenue;
        @SerializedName("hostOrders")
        public List<HostOrder> mHostOrders;
        @SerializedName("tapEventId")
        public String tapEventId;
        @SerializedName("isSeriesChild")
        public boolean isSeriesChild;
        @SerializedName("hostEventId")
        public String mHostEventId;
        @SerializedName("status")
        public String eventStatus;
        @SerializedName("eventTypeName")
        public String mEventTypeName;
        @SerializedName("imageUrl")
        public String mImageUrl;
        @SerializedName("isHostEvent")
        public boolean mIsHostEvent;
        @SerializedName("useTmtt")
        public boolean mUseTmtt;
        @SerializedName("streamingEvent")
        public boolean mStreamingEvent;
        @SerializedName("pastEvent")
        public boolean mIsPastEvent;
        @SerializedName("ticketCount")
        public int mTicketCount;
        public String memberIdFilter;
    }

    public static class HostOrder implements Serializable {
        @SerializedName("orderId")
        public String mOrderId;
        /**
         * GetTicketsUrlBuilder sends these as tapOrderIds[] and drops the null ones.
         */
        @SerializedName("legacyOrderId")
        public String mLegacyOrderId;
    }

    public static class EventDate implements Serializable {
        @SerializedName("start")
        public String mStart;
    }

    public static class Venue implements Serializable {
        @SerializedName("name")
        public String venueName;
        /**
         * An absent address stays empty text, not null.
         */
        @SerializedName("address")
        public String venueAddress = "";
    }
}
