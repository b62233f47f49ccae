/*
 * Coroutine body that uploads one image file as multipart form data to the image endpoint for a
 * segment and returns the response body. The headers always carry the app ID and content type, and
 * add the advertising ID and the cached access ticket when those are available. A non-200 code or
 * a thrown Exception yields an empty string, so callers must test for emptiness rather than null.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.text.TextUtils
import android.util.Log
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope
import java.io.File

internal class UserProfileImageUpdateHelperUploadImageClosure2(
    private val segment: String,
    private val selectedImage: File
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        return try {
            // For a segment value s, the request goes to the base URL followed by /upload/image/s.
            val url =
                BelravelAccountManager.YC_AUTH_BASE_URL + "/upload/image/$segment"

            val headers = HashMap<String, String>()

            // TextUtils.isEmpty is true for both null and empty, so the device ID header is left
            // out in either case.
            if (!TextUtils.isEmpty(AnalyticsManager.advertisingId)) {
                headers["X-BelraVel-DeviceId"] = AnalyticsManager.advertisingId
            }
            headers["accept"] = "application/json"
            headers["Content-Type"] = "multipart/form-data"
            headers["X-BelraVel-AppID"] = Config.APP_ID

            if (BelravelAccountManager.isUserAuthenticated()) {
                headers["X-BelraVel-Ticket"] =
                    BelravelAccountManager.getCachedAccessTicket()!!
            }

            Log.d("H15: Image Picker", " Picker Loading data from:$url")

            val data =
                ConnectionFactory.getConnection(url, selectedImage, headers, ConnectionFactory.DEFAULT_PARAMETERS)

            when (data.code) {
                200 -> {
                    DLog.v("H15: Image Upload Request", "Successful: " + data.response)
                    data.response
                }
                else -> {
                    Log.e("H15: Image Upload", "Error: " + data.errorMessage)
                    ""
                }
            }
        } catch (t: Exception) {
            t.printStackTrace()
            Log.w("H15: Image Upload", t)
            ""
        }
    }
}
