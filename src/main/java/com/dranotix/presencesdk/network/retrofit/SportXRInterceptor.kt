/*
 * Sends the host token under its own header name, skipping it when blank. In RetrofitObject this
 * interceptor runs after SessionInterceptor.
 */
package com.dranotix.presencesdk.network.retrofit

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class SportXRInterceptor(private val data: SessionInterceptor.Data) : Interceptor{
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()

        val requestBuilder: Request.Builder = original.newBuilder()

        if(data.hostToken.isNotBlank()){
            requestBuilder.header("access-token-sportxr", data.hostToken)
        }

        val request = requestBuilder.build()

        return chain.proceed(request)
    }
}
