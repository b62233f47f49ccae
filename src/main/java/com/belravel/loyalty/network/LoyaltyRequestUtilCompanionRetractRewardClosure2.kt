/*
 * Retracts a reward by passing its id, a timestamp and a transfer id straight to the shared
 * service. It then returns the response body, the parsed error object, or null when no service
 * instance exists. The timestamp is a non-null Long, while both ids may be null and are forwarded
 * as they are.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the transfer response on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionRetractRewardClosure2(
    val id: String?,
    val timestamp: Long,
    val transferId: String?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyRequestService = LoyaltyRequestUtil.sInstance ?: return null

        val retractRewardResponse = loyaltyRequestService.retractReward(id, timestamp, transferId)
        val retract = retractRewardResponse.body()

        // Both a successful status and a non-null body are required for the success result.
        if (retractRewardResponse.isSuccessful && retract != null) {

            DLog.v("LoyaltyRequestUtil", "Success retracting reward ")
            return retract
        } else {

            val error = ErrorUtils.parseError(retractRewardResponse)
            DLog.e("LoyaltyRequestUtil", "Error retracting reward ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
