/*
 * Transfers a reward through the shared LoyaltyRequestUtil instance as a suspending block, passing
 * the id, timestamp and request through unchanged. It returns the TransferRewardResponse on
 * success and the object from ErrorUtils.parseError otherwise. It yields null with no call when
 * sInstance is null.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.loyalty.model.rewards.TransferRewardRequest
import com.belravel.loyalty.model.rewards.TransferRewardResponse
import kotlinx.coroutines.CoroutineScope

internal class LoyaltyRequestUtilCompanionTransferRewardClosure2(
    private val id: String,
    private val timestamp: Long,
    private val request: TransferRewardRequest
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return LoyaltyRequestUtil.sInstance?.transferReward(id,timestamp,request)?.let{
            // A successful status with an empty body is still treated as an error and parsed.
            when(it.isSuccessful && it.body() != null){
                true -> {
                    DLog.v("LoyaltyRequestUtil", "Success transferring reward ")
                    (it.body() as TransferRewardResponse)
                }
                false -> {
                    val errorResponse = ErrorUtils.parseError(it)
                    DLog.e("LoyaltyRequestUtil", "Error transferring reward ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                    errorResponse
                }
            }
        }
    }
}
