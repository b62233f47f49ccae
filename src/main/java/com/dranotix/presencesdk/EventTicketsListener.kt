/*
 * Callback pair that receives either converted tickets or a failure message from a ticket request.
 */
package com.dranotix.presencesdk

import com.dranotix.presencesdk.event_tickets.PSDKEventTicket

interface EventTicketsListener {
    fun onEventTicketsSuccess(tickets: List<PSDKEventTicket>)
    fun onEventTicketsFailure(error: String?)
}
