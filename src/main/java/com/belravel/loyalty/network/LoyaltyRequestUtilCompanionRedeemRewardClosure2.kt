/*
 * Sends a redeem request for the reward with the given id, forwarding both values captured at
 * construction. It maps the reply to the response body, the parsed error object, or null for a
 * missing service, and callers distinguish these by checking the returned value's type.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the redeem response on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionRedeemRewardClosure2(
    val id: String?,
    val request: RewardRedeemRequest
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyRequestService = LoyaltyRequestUtil.sInstance ?: return null

        val redeemResponse = loyaltyRequestService.redeemReward(id, request)
        val redeem = redeemResponse.body()

        // A null body with a successful status is reported as an error, not returned as a success.
        if (redeemResponse.isSuccessful && redeem != null) {

            DLog.v("LoyaltyRequestUtil", "Success redeeming reward ")
            return redeem
        } else {

            val error = ErrorUtils.parseError(redeemResponse)
            DLog.e("LoyaltyRequestUtil", "Error redeeming reward ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
