/*
 * Immutable event value built from the event-list response, with venue name and address flattened
 * into mEventVenue and mEventVenueDetails alongside the raw mVenue.
 */
package com.dranotix.presencesdk.eventlist

data class PSDKEvent(
    val tapEventId: String?,
    val mHostOrders: List<TmxEventListResponseBody.HostOrder>?,
    val isSeriesChild: Boolean,
    val mEventName: String?,
    val mEventDate: TmxEventListResponseBody.EventDate?,
    val mEventVenue: String?,
    val mEventVenueDetails: String?,
    val mHostEventId: String?,
    val eventStatus: String?,
    val mVenue: TmxEventListResponseBody.Venue?,
    val mEventTypeName: String?
)
