/*
 * Adds fixed content-type, accept, language, SDK-version and API-key headers to every outgoing
 * OkHttp request, then passes the rebuilt request down the chain. RetrofitObject adds it first in
 * each client, so later interceptors see these headers already set.
 */
package com.dranotix.presencesdk.network.retrofit

import android.content.Context
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.util.CommonUtils
import com.dranotix.presencesdk.util.DeviceIdUtils
import com.dranotix.presencesdk.util.LocaleHelper
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class EnvironmentInterceptor(
        private val context: Context
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val original = chain.request()

        // header() replaces any value already present under the same name, so these values
        // override whatever the caller put on the request.
        val requestBuilder = original.newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/vnd.amgr.v1.2+json")
                .header("Accept-Language", LocaleHelper.getAcceptLanguageHeader())
                .header(
                        "X-Tmx-Client-SDK",
                        "Android v" + CommonUtils.getPsdkVersionString()
                )

        // The consumer key is looked up on every request rather than captured when the interceptor
        // is constructed.
        val configManager = ConfigManager.getInstance(context)
        requestBuilder.header("X-API-Key", configManager.consumerApiKey)

        if (original.header("x-tmx-device-id") == null){
            // Adding the Device ID only if it isn't explicitly set
            requestBuilder.header("x-tmx-device-id", DeviceIdUtils.getUniqueUserId(context = context))
        }

        val request = requestBuilder.build()

        return chain.proceed(request)
    }
}
