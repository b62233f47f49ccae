/*
 * Function object that wraps a posting-details list in Either.Data and turns a null list into an
 * empty one, so the result always holds a list.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody
import com.dranotix.presencesdk.util.Either

internal object PostingTicketsDataWrapper : (List<TmxPostingDetailsResponseBody.TmxPostingItem>?) -> Any {
    override fun invoke(response: List<TmxPostingDetailsResponseBody.TmxPostingItem>?) = Either.Data<String, List<TmxPostingDetailsResponseBody.TmxPostingItem>>(response ?: emptyList())
}
