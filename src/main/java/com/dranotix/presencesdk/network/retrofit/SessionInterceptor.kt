/*
 * Copies tokens, member id and emails from one immutable Data snapshot onto every request, so a
 * client keeps sending the same values until it is rebuilt with new Data.
 */
package com.dranotix.presencesdk.network.retrofit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class SessionInterceptor(private val data: Data) : Interceptor {

    data class Data(val hostToken: String, val archticsToken: String, val memberId: String, val hostEmail: String, val archticsEmail: String)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val original: Request = chain.request()

        val requestBuilder: Request.Builder = original.newBuilder()

        /**
         * Blank tokens are omitted rather than sent empty, while the three headers below are
         * always set, even to empty strings.
         */
        if(data.hostToken.isNotBlank()){
            requestBuilder.header("Access-Token-Host", data.hostToken)
        }
        if(data.archticsToken.isNotBlank()){
            requestBuilder.header("Access-Token-Archtics", data.archticsToken)
        }
        requestBuilder.header("Member-Id", data.memberId)
        requestBuilder.header("x-tmx-email-host", data.hostEmail)
        requestBuilder.header("x-tmx-email-archtics", data.archticsEmail)
        /**
         * Uses the host token, so this header and Access-Token-Host carry the same value whenever
         * that token is not blank.
         */
        requestBuilder.header("Authorization", "Bearer ${data.hostToken}")

        val request = requestBuilder.build()

        return chain.proceed(request)
    }
}
