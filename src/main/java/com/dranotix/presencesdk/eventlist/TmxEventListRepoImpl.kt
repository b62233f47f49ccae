/*
 * Sends one GET request for the member's event list through the shared request queue. The outcome
 * reaches the given listener through both the response and the error wrappers.
 */
package com.dranotix.presencesdk.eventlist

import android.content.Context
import android.text.TextUtils
import com.android.volley.Request
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.network.RequestTag
import com.dranotix.presencesdk.network.TmxNetworkRequest
import com.dranotix.presencesdk.network.TmxNetworkRequestListener
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener
import com.dranotix.presencesdk.network.TmxNetworkResponseListener

/**
 * GET {base}/member/events.json with the access token of each signed-in backend.
 */
class TmxEventListRepoImpl(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : TmxEventListRepo {

    override fun getEventList(listener: TmxNetworkRequestListener) {
        val url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG + "/member/events.json"
        // Both tokens are read once, when the request is built, so a token changed later is not
        // seen by this request.
        val tokenManager = TokenManager.getInstance(context)
        val hostToken = tokenManager.getAccessToken(TMLoginApi.BackendName.HOST)
        val archticsToken = tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS)
        val request = object : TmxNetworkRequest(
            context, Request.Method.GET, url, "",
            !TextUtils.isEmpty(hostToken), !TextUtils.isEmpty(archticsToken),
            TmxNetworkResponseListener(listener), TmxNetworkResponseErrorListener(listener)
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                val headers = HashMap<String, String>()
                // Only the token headers are sent, because this map is returned on its own rather
                // than merged with the parent's headers.
                if (isHostRequest) headers["Access-Token-Host"] = hostToken
                if (isArchticsRequest) headers["Access-Token-Archtics"] = archticsToken
                return headers
            }
        }
        // Volley requests can be found and cancelled by this tag.
        request.tag = RequestTag.GET_EVENT_LIST
        requestQueue.addNewRequest(request)
    }
}
