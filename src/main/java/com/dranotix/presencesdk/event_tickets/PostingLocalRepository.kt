/*
 * Declares a suspending call that stores posting items under a given event id.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody

internal interface PostingLocalRepository {
    suspend fun persistTickets(tickets: List<TmxPostingDetailsResponseBody.TmxPostingItem>, eventId: String)
}
