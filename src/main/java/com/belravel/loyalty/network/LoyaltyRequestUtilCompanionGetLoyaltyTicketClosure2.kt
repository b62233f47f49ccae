/*
 * Exchanges an auth token for a loyalty ticket and caches the ticket and its expiry in the
 * LoyaltyManager singleton before returning it. It never returns an error object. A missing token,
 * a missing service or a rejected request each return the ticket variable unchanged from its
 * initial value, and only the rejected request is logged.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.LoyaltyManager
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.loyalty.model.ticket.LoyaltyTicketRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches a loyalty ticket and stores it with its expiration in the LoyaltyManager;
 * returns an empty string when no ticket could be obtained.
 */
internal class LoyaltyRequestUtilCompanionGetLoyaltyTicketClosure2(
    val authToken: String?
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        var ticket = ""
        // A null or empty token stops here, before any network call.
        if (authToken.isNullOrEmpty()) return ticket

        val loyaltyService = LoyaltyRequestUtil.sInstance ?: return ticket

        val ticketResponse = loyaltyService.getTicket(LoyaltyTicketRequest(authToken))
        val loyaltyTicketResponse = ticketResponse.body()

        if (ticketResponse.isSuccessful && loyaltyTicketResponse != null) {
            ticket = loyaltyTicketResponse.ticket
            DLog.v("LoyaltyRequestUtil", "Success getting ticket")
            // If getInstance() yields null, both stores are skipped, but the fetched ticket is
            // still returned to the caller.
            LoyaltyManager.getInstance()?.loyaltyTicket = ticket
            // The expiry is stored as the string form of expireTime, not as its original type.
            LoyaltyManager.getInstance()?.setLoyaltyExpiration(loyaltyTicketResponse.expireTime.toString())
        } else {

            val error = ErrorUtils.parseError(ticketResponse)
            DLog.e("LoyaltyRequestUtil", "Error getting loyalty ticket ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
        }
        return ticket
    }
}
