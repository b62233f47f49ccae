/*
 * Observer that routes a tickets fetch result into the view: a String result shows the load error,
 * while a Response loads the ticket details, shows the save-to-phone banner and refreshes the
 * event list count.
 */
package com.dranotix.presencesdk.event_tickets

import androidx.lifecycle.Observer
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.Either

internal class EventTicketsViewObserveTicketsClosure(private val view: EventTicketsView) :
    Observer<Either<String, TicketsFetcher.Response>> {

    override fun onChanged(either: Either<String, TicketsFetcher.Response>) {
        // wrap takes the String handler first and the Response handler second; the String value is
        // ignored, so no error text reaches the view.
        either.wrap(
            { view.loadError() },
            { response ->
                view.loadTicketDetails(
                    response.eventInfo, response.ticketInfoList, response.resealableTickets,
                    response.transferableTickets, response.ticketToSelect
                )
                // The banner gets the same ticket list that was just loaded into the details.
                view.displayAddToPhoneBanner(
                    view.getString(R.string.presence_sdk_save_to_phone_banner_message),
                    response.ticketInfoList
                )
                // Update the ticket counts on the event list
                view.updateTicketCountOnEventList(response.eventInfo)
            }
        )
    }
}
