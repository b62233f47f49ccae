/*
 * Rewrites every outgoing jersey API request and retries it once on a 401. Each request gets the
 * shared default headers, JSON Accept and Content-Type, the ticket header if
 * PersonalizedJerseyManager holds a ticket, and app_id plus the default query parameters. On a 401
 * it blocks the calling thread while PersonalizedJerseyRequestUtil.getTicket runs with the cached
 * access ticket. It then closes the failed response, applies whatever ticket the manager now
 * holds, proceeds once more and returns that second response whatever its code.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.util.config.Config

import kotlinx.coroutines.runBlocking

import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Response

private const val TAG = "PersonalizedAPIInterceptor"

internal class PersonalizedJerseyAPIInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()

        DLog.v(TAG, "Original Request: $request")

        val requestBuilder = request.newBuilder()
        // headers() replaces all headers of the incoming request with the defaults, so any header
        // the caller set is dropped before Accept and Content-Type are added.
        requestBuilder.headers(ConnectionFactory.DEFAULT_HEADERS.toHeaders())
            .addHeader("Accept","application/json")
            .addHeader("Content-Type","application/json")


        /*

        Adding X-BelraVel-Ticket header once a ticket is available
        */
        val ticket = PersonalizedJerseyManager.getInstance()?.ticket
        if(ticket!=null) {
            DLog.v(TAG,"Ticket available, added")
            requestBuilder.addHeader("X-BelraVel-Ticket",ticket)
        }

        // Built from the original URL, so base/path?x=1 becomes base/path?x=1&app_id=<APP_ID>;
        // ConnectionFactory then adds DEFAULT_PARAMETERS to the string.
        val newUrl = chain.request().url.newBuilder()
            .addQueryParameter("app_id", Config.APP_ID)
            .toString()

        val requestUrl = ConnectionFactory.addQueryParameters(newUrl, ConnectionFactory.DEFAULT_PARAMETERS)

        DLog.v(TAG, "Request Url: $requestUrl")

        requestBuilder.url(requestUrl)

        request = requestBuilder.build()

        DLog.v(TAG, "New Request: $request")

        var response = chain.proceed(request)

        DLog.v(TAG, "Response: $response")


        // All other codes, including other 4xx and 5xx responses, pass through untouched.
        if (response.code == 401 ){

            DLog.e(TAG,"401 Error")


            runBlocking {


                // Failures from the ticket call are only logged, so the retry still goes out,
                // keeping the old ticket header if no new ticket is available.
                try{

                DLog.v(TAG,  "Create ticket request")

                PersonalizedJerseyRequestUtil.getTicket(BelravelAccountManager.getCachedAccessTicket())

                }catch (e: Exception){

                    DLog.e(TAG, "Ticket request failed")
                    e.printStackTrace()
                }
            }

            DLog.v(TAG,  "Create Next request, close previous response body")
            // The first response must be closed before proceeding again; otherwise its connection
            // stays held.
            response.close()


            PersonalizedJerseyManager.getInstance()?.ticket?.let {

            // header() replaces the earlier X-BelraVel-Ticket value instead of adding a second
            // one, while the URL and other headers from the first attempt are reused.
            requestBuilder.header("X-BelraVel-Ticket",it)

            DLog.v(TAG,  "Adding authorization header")
            }

            request = requestBuilder.build()



            DLog.v(TAG, "Request after 401: $request")

            response = chain.proceed(request)

            DLog.v(TAG, "Response after 401: $response")

        }



        return response
    }

}
