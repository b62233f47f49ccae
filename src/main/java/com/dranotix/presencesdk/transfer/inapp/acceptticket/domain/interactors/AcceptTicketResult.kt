/*
 * States emitted by AcceptTicket, where the error carries the exception text.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

sealed class AcceptTicketResult {
    object Loading: AcceptTicketResult()
    object Success: AcceptTicketResult()
    data class Error(val errorMsg: String): AcceptTicketResult()
}
