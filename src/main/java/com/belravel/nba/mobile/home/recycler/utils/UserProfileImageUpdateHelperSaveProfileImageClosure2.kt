/*
 * Coroutine body that saves changed profile key-value pairs for one segment through
 * ProfileSegmentMethod. It returns the SSO response only when the HTTP code is 200. It returns
 * null when the user is not authenticated, when any other code comes back, or when an Exception is
 * thrown, and logs each of these under one tag.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.util.Log
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod
import com.belravel.nba.mobile.accounts.api.base.SSOResponse
import kotlinx.coroutines.CoroutineScope

internal class UserProfileImageUpdateHelperSaveProfileImageClosure2(
    private val segment: String,
    private val userSSODataChanges: ArrayList<KeyValuePair<*>>
) : suspend (CoroutineScope) -> SSOResponse? {

    override suspend fun invoke(scope: CoroutineScope): SSOResponse? {
        // This check runs before any request, so an unauthenticated user never triggers the save
        // call.
        if (!BelravelAccountManager.isUserAuthenticated()) {
            Log.d("SSO|H15|Image Upload", "User not authenticated, User Profile data fetch cancelled")
            return null
        }
        return try {
            Log.d("SSO|H15|Image Upload", "Saving user profile data for segment : $segment")
            val resp = ProfileSegmentMethod(segment, userSSODataChanges).execute()
            when (val code = resp.ssoResponse.httpResponseCode) {
                200 -> {
                    resp.ssoResponse
                }
                else -> {
                    Log.d(
                        "SSO|H15|Image Upload",
                        "Saving User Profile data failed with response code : $code"
                    )
                    null
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
            Log.w("SSO|H15|Image Upload", t)
            null
        }
    }
}
