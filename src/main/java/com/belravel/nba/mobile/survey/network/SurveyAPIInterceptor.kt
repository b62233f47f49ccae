/*
 * Rewrites every survey API request and retries it once after a 401. Each request gets default
 * headers, JSON content headers, the current survey ticket if SurveyManager has one, an app_id
 * query parameter and the default parameters. On a 401 it blocks to request a fresh ticket, closes
 * the first response and sends the same builder again with the ticket header replaced.
 */
package com.belravel.nba.mobile.survey.network

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nba.mobile.util.config.Config

import java.io.IOException

import kotlinx.coroutines.runBlocking

import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

private const val TAG = "SurveyAPIInterceptor"

class SurveyAPIInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        DLog.v(TAG, "Original Request: $request")

        // Replaces the request's own headers with the defaults, so headers set by Retrofit
        // annotations are dropped before Accept and Content-Type are added.
        val builder = request.newBuilder()
            .headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")

        //Add authorisation here
        SurveyManager.getInstance()?.getSurveyTicket()?.let {
            DLog.v(TAG, "Ticket available, added")
            builder.addHeader("X-BelraVel-Ticket", it)
        }

        val url = chain.request().url.newBuilder()
            .addQueryParameter("app_id", Config.APP_ID)
            .toString()
        val urlAfterQueryParams: String = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS)

        DLog.v(TAG, "Request Url: $urlAfterQueryParams")

        builder.url(urlAfterQueryParams)

        val newRequest = builder.build()

        DLog.v(TAG, "New Request: $newRequest")

        val response = chain.proceed(newRequest)

        DLog.v(TAG, "Response: $response")

        //Retry once with a fresh ticket on 401
        if (response.code == 401) {
            DLog.e(TAG, "401 Error")
            // Blocks the OkHttp thread until the refresh finishes; any exception is logged and
            // swallowed, so the retry still goes out.
            runBlocking {
                try {
                    DLog.v(TAG, "Create ticket request")
                    SurveyRequestUtil.getTicket(BelravelAccountManager.getCachedAccessTicket())
                }catch (e: Exception) {
                    DLog.e(TAG, "Ticket request failed")
                    e.printStackTrace()
                }
            }

            DLog.v(TAG, "Create Next request, close previous response body")
            response.close()
            SurveyManager.getInstance()?.getSurveyTicket()?.let {
                // header() replaces rather than adds, so the retry carries one ticket header; with
                // no ticket available, the first attempt's header stays.
                builder.header("X-BelraVel-Ticket", it)
                DLog.v(TAG, "Adding authorization header")
            }
            val requestAfter401 = builder.build()
            DLog.v(TAG, "Request after 401: $requestAfter401")
            val responseAfter401 = chain.proceed(requestAfter401)
            DLog.v(TAG, "Response after 401: $responseAfter401")

            // Returned whatever its code, so a second 401 is not retried.
            return responseAfter401
        }

        return response
    }
}
