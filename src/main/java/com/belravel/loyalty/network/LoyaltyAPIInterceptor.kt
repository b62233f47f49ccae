/*
 * Rebuilds each outgoing loyalty request with the shared default headers, JSON content headers,
 * the current loyalty ticket, app_id and the default query parameters. It then sends the request
 * down the chain. On a 401 it blocks while a new ticket is fetched with the cached access ticket,
 * closes the first response and retries once with the same builder.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.loyalty.LoyaltyManager
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.runBlocking
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response

private const val TAG = "LoyaltyAPIInterceptor"

class LoyaltyAPIInterceptor() : Interceptor  {

    override fun intercept(chain: Interceptor.Chain): Response {

        var originalRequest = chain.request()

        DLog.v(TAG, "Original Request: $originalRequest")

        // headers() replaces every header on the original request with the default set, so headers
        // set on a single call are dropped; Accept and Content-Type are appended afterwards.
        val requestBuilder = originalRequest.newBuilder().headers(
            ConnectionFactory.DEFAULT_HEADERS.toHeaders()).addHeader("Accept", "application/json").addHeader("Content-Type", "application/json")

        // Fetch the loyalty ticket from LoyaltyManager and add it as the ticket header
        val ticket = LoyaltyManager.getInstance()?.loyaltyTicket
        if (ticket != null) {
            DLog.v(TAG, "Ticket available, added")
            requestBuilder.addHeader("X-BelraVel-Ticket", ticket)
        }

        var requestUrl = chain.request().url.newBuilder().addQueryParameter("app_id", Config.APP_ID).toString()
        requestUrl = ConnectionFactory.addQueryParameters(requestUrl, ConnectionFactory.DEFAULT_PARAMETERS)

        DLog.v(TAG, "Request Url: $requestUrl")
        requestBuilder.url(requestUrl)
        val requestWithHeader = requestBuilder.build()

        DLog.v(TAG, "New Request: $requestWithHeader")

        val response = chain.proceed(requestWithHeader)

        DLog.v(TAG, "Response: $response")

        if (response.code == 401) {
            DLog.e(TAG, "401 Error")
            // Refresh the loyalty ticket
            runBlocking {
                try {
                    DLog.v(TAG, "Create ticket request")
                    LoyaltyRequestUtil.getLoyaltyTicket(BelravelAccountManager.getCachedAccessTicket())
                } catch (e: Exception) {
                    DLog.e(TAG, "Ticket request failed")
                    e.printStackTrace()

                }
            }

            DLog.v(TAG, "Create Next request, close previous response body")
            // The first response is closed before proceed is called again, which OkHttp expects.
            response.close()
            val secondRequest = requestBuilder
            // Retry the request with the refreshed ticket
            val refreshedTicket = LoyaltyManager.getInstance()?.loyaltyTicket
            if (refreshedTicket != null) {
                // header() replaces the earlier ticket header instead of adding a second; with no
                // refreshed ticket, the old one stays.
                secondRequest.header("X-BelraVel-Ticket", refreshedTicket)
                DLog.v(TAG, "Adding authorization header")
            }
            val secondRequestBuild = secondRequest.build()
            DLog.v(TAG, "Request after 401: $secondRequestBuild")
            val resqueryTwo = chain.proceed(secondRequestBuild)
            DLog.v(TAG, "Response after 401: $resqueryTwo")

            // There is one retry only, and its response is returned even if it is another 401.
            return resqueryTwo
        }
        return response
    }

}
