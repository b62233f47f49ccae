/*
 * Redeems a voucher code by building a new VoucherRedeemRequest, setting its code and sending it
 * with the device's advertising id through the shared service. The reply becomes the response body
 * on success or the error parsed from the response otherwise. When no service exists the result is
 * null, so callers branch on the returned type.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.loyalty.model.voucher.VoucherRedeemRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the voucher redeem response on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionRedeemVoucherClosure2(
    val code: String?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyRequestService = LoyaltyRequestUtil.sInstance ?: return null

        // A fresh request object per call keeps repeated invocations from sharing request state.
        val voucherRedeemRequest = VoucherRedeemRequest()
        voucherRedeemRequest.voucherCode = code
        // The advertising id is read at call time and passed beside the request body, not inside
        // it.
        val advertisingId = AnalyticsManager.advertisingId
        val redeemResponse = loyaltyRequestService.redeemVoucher(advertisingId, voucherRedeemRequest)
        val redeem = redeemResponse.body()

        if (redeemResponse.isSuccessful && redeem != null) {

            DLog.v("LoyaltyRequestUtil", "Success redeeming voucher")
            return redeem
        } else {
            val error = ErrorUtils.parseError(redeemResponse)
            DLog.e("LoyaltyRequestUtil", "Error redeeming voucher ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
