/*
 * Contract for fetching the additional-info response bodies for an event's tickets, yielding an
 * error string or the list of bodies.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.util.Either

interface AdditionalInfoRepository{
    suspend fun fetch(eventInfo: TmxEventListModel.EventInfo, ticketIds : List<String>)
            : Either<String,List<AdditionalInfoResponseBody>>

}
