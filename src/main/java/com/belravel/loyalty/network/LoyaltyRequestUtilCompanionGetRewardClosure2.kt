/*
 * Loads one reward by id through the shared loyalty service. It returns the body, the error parsed
 * by ErrorUtils, or null when no service instance exists. The id is forwarded unchecked, even when
 * it is null.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the reward on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionGetRewardClosure2(
    val id: String?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyRequestService = LoyaltyRequestUtil.sInstance ?: return null
        val rewardResponse = loyaltyRequestService.getReward(id)
        val reward = rewardResponse.body()
        // A successful status alone is not enough: a null body takes the error branch.
        if (rewardResponse.isSuccessful && reward != null) {
            DLog.v("LoyaltyRequestUtil", "Success getting reward object")
            return reward
        } else {

            val error = ErrorUtils.parseError(rewardResponse)
            DLog.e("LoyaltyRequestUtil", "Error getting reward object ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
