/*
 * Makes one auctions call on the shared loyalty service and folds the outcome into a single
 * untyped value: the response body, the error object from ErrorUtils, or null when no service
 * exists. Callers must check the returned value's type to tell these apart, and only the first two
 * cases are logged.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the auctions response on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionGetLoyaltyAuctionsClosure2 : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyService = LoyaltyRequestUtil.sInstance ?: return null

        val loyaltyResponse = loyaltyService.getLoyaltyAuctions()
        val auctionsResponse = loyaltyResponse.body()

        // Both checks are needed, so a successful status with a null body goes to the error branch
        // and the success path cannot return null.
        if (loyaltyResponse.isSuccessful && auctionsResponse != null) {

            DLog.v("LoyaltyRequestUtil", "Success getting loyalty auctions")
            return auctionsResponse
        } else {

            val error = ErrorUtils.parseError(loyaltyResponse)
            DLog.e("LoyaltyRequestUtil", "Error getting loyalty auctions ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
