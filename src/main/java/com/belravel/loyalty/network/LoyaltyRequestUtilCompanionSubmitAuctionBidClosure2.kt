/*
 * Submits an auction bid through the shared LoyaltyRequestUtil instance as a suspending block that
 * takes a CoroutineScope. It returns the AuctionBidResponse on success and the object from
 * ErrorUtils.parseError otherwise. It returns null, with no request made, when sInstance is null.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.auctions.AuctionBidRequest
import com.belravel.loyalty.model.auctions.AuctionBidResponse
import com.belravel.loyalty.model.result.ErrorUtils
import kotlinx.coroutines.CoroutineScope

internal class LoyaltyRequestUtilCompanionSubmitAuctionBidClosure2(
    private val bidRequest: AuctionBidRequest
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return LoyaltyRequestUtil.sInstance?.submitAuctionBid(bidRequest.id, bidRequest)?.let {
            // A successful status with a null body still takes the error branch, so callers never
            // get a null response object.
            when (it.isSuccessful && it.body() != null) {
                true -> {
                    DLog.v("LoyaltyRequestUtil", "Success submitting a bid")
                    (it.body() as AuctionBidResponse)
                }

                false -> {
                    val errorResponse = ErrorUtils.parseError(it)
                    DLog.e("LoyaltyRequestUtil", "Error submitting a bid ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                    errorResponse
                }
            }
        }
    }
}
