/*
 * Remote call that accepts an invite by id and returns the response as text.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.remote

interface AcceptTicketApi {
    suspend fun acceptTicket(inviteId: String): String
}
