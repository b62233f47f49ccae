/*
 * Declares how an event's transfer detail items are stored locally under its event id.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody.TmxTransferDetailItem

interface TransferLocalRepository {
    suspend fun persistTickets(
        tickets: List<TmxTransferDetailItem>,
        eventId: String
    )
}
