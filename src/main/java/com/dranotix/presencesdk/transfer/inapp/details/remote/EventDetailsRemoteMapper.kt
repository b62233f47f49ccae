/*
 * Converts an event from the event list response into the details data model. It reuses
 * TmxEventListModel.EventInfo to pull out the fields and formats the event date using the context.
 */
package com.dranotix.presencesdk.transfer.inapp.details.remote

import android.content.Context

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody
import com.dranotix.presencesdk.transfer.inapp.details.data.model.EventDetailsDataModel
import com.dranotix.presencesdk.util.DateUtil

internal fun TmxEventListResponseBody.TmEvent.mapToData(context: Context): EventDetailsDataModel {
    val eventInfo = TmxEventListModel.EventInfo(this)
    // Values are passed by position, so this order must match the EventDetailsDataModel
    // constructor's parameter order.
    return EventDetailsDataModel(
        eventInfo.mEventName,
        eventInfo.mEventImageLink,
        eventInfo.mStreamingEvent,
        eventInfo.mTicketCount,
        eventInfo.mTransferCount,
        eventInfo.mTransferCompleteCount,
        eventInfo.mResaleCount,
        eventInfo.mResaleSoldCount,
        DateUtil.getFormattedDate(context, eventInfo.mEventDate),
        eventInfo.mEventVenue
    )
}
