package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors

/**
 * Result of watching an invite's acceptance, keyed by invite id: loading while in flight, success
 * once done, failed when the accept call failed.
 */
sealed class SubscribeAcceptTicketResult {
    data class Loading(val inviteId: String) : SubscribeAcceptTicketResult()
    data class Success(val inviteId: String) : SubscribeAcceptTicketResult()
    data class Failed(val inviteId: String) : SubscribeAcceptTicketResult()
}
