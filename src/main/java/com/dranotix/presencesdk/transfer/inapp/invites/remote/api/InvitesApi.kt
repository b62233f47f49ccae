/*
 * Fetches the member's invites over the network and exposes the result as a suspend call for the
 * invites data layer. fetchInvites builds the endpoint URL and wraps it in a
 * TransferInAppNetworkRequest. The request's success callback parses the JSON and maps it to data
 * models, and its error callback passes the failure on. The request then goes onto the shared
 * queue, and the coroutine stays suspended until one of the callbacks resumes it.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.remote.api

import android.content.Context

import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.TransferInAppNetworkRequest
import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.presencesdk.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.presencesdk.transfer.inapp.invites.remote.mapper.mapToData
import com.dranotix.presencesdk.transfer.inapp.invites.remote.model.invitesResponsefromJson

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class InvitesApi(
    private val context: Context,
    private val requestQueue: TmxNetworkRequestQueue
) : InvitesRemote {

    override suspend fun fetchInvites(): List<InvitesDataModel> = suspendCoroutine {
        // The URL is the base URL joined with the config segment and then the fixed invites path.
        val url = TmxGlobalConstants.TMX_BASE_URL + TmxGlobalConstants.TMX_URL_CONFIG +
            "/member/invites.json"

        // A parse or mapping failure inside the success callback resumes the coroutine with that
        // exception.
        val request = TransferInAppNetworkRequest(
            context,
            url,
            { responseString ->
                it.resumeWith(
                    runCatching { responseString.invitesResponsefromJson().mapToData() }
                )
            },
            { error -> it.resumeWithException(error) }
        )
        // The request is enqueued only after both callbacks are wired. The function returns only
        // once a callback resumes the continuation.
        requestQueue.addNewRequest(
            request
        )
    }
}
