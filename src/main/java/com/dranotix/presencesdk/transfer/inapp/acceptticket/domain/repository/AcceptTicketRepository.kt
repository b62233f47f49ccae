/*
 * Contract for accepting an invite by id and for subscribing to a shared stream of acceptance
 * progress events.
 */
package com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository

import com.dranotix.presencesdk.transfer.inapp.common.AcceptTicketHelperModel
import kotlinx.coroutines.flow.SharedFlow

interface AcceptTicketRepository {
    suspend fun acceptTicket(inviteId: String): String
    suspend fun subscribe(): SharedFlow<AcceptTicketHelperModel>
}
