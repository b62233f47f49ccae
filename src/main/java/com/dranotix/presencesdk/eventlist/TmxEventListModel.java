/*
 * Plain Serializable holders built from the parsed event list, so an EventInfo can be put into an
 * Intent extra.
 */
package com.dranotix.presencesdk.eventlist;

import java.io.Serializable;
import java.util.List;

/**
 * The event list as the screens hold it: one EventInfo per event of the member.
 */
public class TmxEventListModel implements Serializable {

    public static class EventInfo implements Serializable {
        public String mEventId;
        public String mEventName;
        public String mEventDate;
        public String mEventImageLink;
        public String mEventVenue;
        public String mEventVenueDetails;
        public String mArtistId;
        public String mArtistName;
        public String mHostEventId;
        public String tapEventId;
        public String mPromoterBranding;
        public List<TmxEventListResponseBody.HostOrder> mHostOrders;
        public boolean mIsPastEvent;
        public boolean mIsHostEvent;
        public boolean mUseTmtt;
        public boolean mStreamingEvent;
        public boolean mF2FExchangeEnabled;
        public boolean mThirdPartyResale;
        public int mTicketCount;
        public int mTransferCount;
        public int mTransferCompleteCount;
        public int mResaleCount;
        public int mResaleSoldCount;
        /**
         * Private with an isSeriesChild getter, unlike the public fields around it.
         */
        private boolean mIsSeriesChild;

        /**
         * Leaves every field at its default; callers set the fields directly.
         */
        public EventInfo() {
        }

        /**
         * Copies only some fields of the parsed event. Artist, promoter, F2F, third-party resale
         * and every count except mTicketCount stay null, false or 0. The venue comes from venue,
         * not hostVenue, and a missing venue leaves both venue fields null.
         */
        public EventInfo(TmxEventListResponseBody.TmEvent event) {
            mEventId = event.mEventId;
            mEventName = event.eventName;
            // A missing dates object gives a null date rather than an exception.
            mEventDate = event.eventDate != null ? event.eventDate.mStart : null;
            mEventImageLink = event.mImageUrl;
            if (event.venue != null) {
                mEventVenue = event.venue.venueName;
                mEventVenueDetails = event.venue.venueAddress;
            }
            mHostEventId = event.mHostEventId;
            tapEventId = event.tapEventId;
            // Shares the parsed list rather than copying it; HostOrder is Serializable too.
            mHostOrders = event.mHostOrders;
            mIsSeriesChild = event.isSeriesChild;
            mIsHostEvent = event.mIsHostEvent;
            mUseTmtt = event.mUseTmtt;
            mStreamingEvent = event.mStreamingEvent;
            mIsPastEvent = event.mIsPastEvent;
            mTicketCount = event.mTicketCount;
        }

        public boolean isSeriesChild() {
            return mIsSeriesChild;
        }
    }
}
