/*
 * Fetches the loyalty program for the device's advertising id and unwraps the body to its program
 * field before returning it. Failures yield the error object parsed from the response, and a
 * missing service yields null without logging. Callers tell the three cases apart by the returned
 * value's type.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.result.ErrorUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Returns the loyalty program on success, otherwise the parsed API error;
 * null when the service has not been set up.
 */
internal class LoyaltyRequestUtilCompanionGetLoyaltyProgramClosure2 : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val loyaltyService = LoyaltyRequestUtil.sInstance ?: return null

        // The id is read from AnalyticsManager on every call, so each request sends whatever value
        // it holds at that moment.
        val advertisingId = AnalyticsManager.advertisingId
        val loyaltyProgramResponse = loyaltyService.getLoyaltyProgram(advertisingId)
        val programResponse = loyaltyProgramResponse.body()

        // A successful status with a null body is treated as a failure.
        if (loyaltyProgramResponse.isSuccessful && programResponse != null) {

            DLog.v("LoyaltyRequestUtil", "Success getting loyalty program")
            return programResponse.program
        } else {

            val error = ErrorUtils.parseError(loyaltyProgramResponse)
            DLog.e("LoyaltyRequestUtil", "Error getting loyalty program ${error.mCode} title ${error.mTitle} message ${error.mMessage}")
            return error
        }
    }
}
