/*
 * Wraps TmxNetworkRequest for the in-app transfer endpoints. It passes the method, URL and body
 * through and forwards each success or error to the caller's callbacks, while getHeaders supplies
 * authentication and client identification headers for every request of this type.
 */
package com.dranotix.presencesdk.transfer.inapp.common

import android.content.Context
import android.text.TextUtils
import com.android.volley.Request
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.network.TmxNetworkRequest
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.DeviceIdUtils

/**
 * By default this is a GET with an empty body, and AcceptTicketApiImpl overrides both to send a
 * PATCH with JSON.
 */
class TransferInAppNetworkRequest(
    private val context: Context,
    url: String,
    successCallback: (String) -> Unit,
    errorCallback: (Throwable) -> Unit,
    requestBody: String = "",
    httpMethod: Int = Request.Method.GET,
) : TmxNetworkRequest(
    context, // Context for network request
    httpMethod,   // HTTP method (GET, POST, etc.)
    url,   // URL for the request
    requestBody,      // Request body
    true,
    true,
    { response -> successCallback(response) },
    { error -> errorCallback(error) }
) {

    // Builds a new insertion-ordered map on each call, so the token, API key, device id and member
    // id are read when the request is sent rather than when it is constructed.
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = linkedMapOf()
        val accessToken = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS)

        // The Archtics token header is left out when the token is null or empty, while every other
        // header below is always set.
        if (!TextUtils.isEmpty(accessToken)) {
            headers["Access-Token-Archtics"] = accessToken
        }

        headers["Accept"] = "application/vnd.amgr.v1.2+json"
        headers["Accept-Language"] = "en-US;q=1.0, fr-CA;q=0.9"
        headers["X-API-Key"] = ConfigManager.getInstance(context).consumerApiKey
        headers["X-Tmx-Client-SDK"] = "Android v" + CommonUtils.getPsdkVersionString()
        headers["X-Tmx-Device-Id"] = DeviceIdUtils.getUniqueUserId(context)
        headers["Member-Id"] = UserInfoManager.getInstance(context).memberId

        return headers
    }
}
