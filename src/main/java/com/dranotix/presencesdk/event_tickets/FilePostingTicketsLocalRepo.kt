/*
 * Saves resale posting items for one event to a local file through the shared list storage, with
 * the event id in the file name.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody

class FilePostingTicketsLocalRepo(private val listDataStorage: TmxListDataStorage<TmxPostingDetailsResponseBody.TmxPostingItem>): PostingLocalRepository {

    override suspend fun persistTickets(
        tickets: List<TmxPostingDetailsResponseBody.TmxPostingItem>,
        eventId: String
    ) {
        // With eventId "E1" this gives "E1_archtics_postingdetails.ser", which differs from the
        // transfer detail file names for that event.
        val fileName = String.format(
            "%s_%s%s",
            eventId,
            "archtics_postingdetails",
            ".ser"
        )
        listDataStorage.storeLatestDataToLocalFile(tickets,fileName)

    }

}
