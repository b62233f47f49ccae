/*
 * Function object that wraps a transfer-details list in Either.Data and puts an empty list in
 * place of null.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.transfer.TmxTransferDetailsResponseBody
import com.dranotix.presencesdk.util.Either

internal object TransferTicketsDataWrapper : (List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>?) -> Any {
    override fun invoke(response: List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>?) = Either.Data<String, List<TmxTransferDetailsResponseBody.TmxTransferDetailItem>>(response ?: emptyList())
}
