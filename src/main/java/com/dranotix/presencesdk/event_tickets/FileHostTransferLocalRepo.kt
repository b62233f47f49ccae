/*
 * Saves host transfer detail items for one event to a local file through the shared list storage,
 * with the event id in the file name.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody

class FileHostTransferLocalRepo(private val listDataStorage: TmxListDataStorage<TmxTransferDetailsResponseBody.TmxTransferDetailItem>): TransferLocalRepository {



    override suspend fun persistTickets(
        tickets: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>,
        eventId: String
    ) {
        // With eventId "E1" this gives "E1_host_transferdetails.ser", which differs from the
        // Archtics transfer and posting file names for that event.
        val fileName = String.format(
            "%s_%s%s",
            eventId,
            "host_transferdetails",
            ".ser"
        )
        listDataStorage.storeLatestDataToLocalFile(tickets,fileName)

    }

}
