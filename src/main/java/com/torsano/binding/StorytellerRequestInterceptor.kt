package com.torsano.binding

import android.os.Build
import com.torsano.config.LoggingService
import com.torsano.domain.entities.Environment
import com.torsano.prefs.UserState

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Rewrites only requests whose host contains the API domain; every other request just gets the
 * device user agent.
 */
@Singleton
class StorytellerRequestInterceptor @Inject constructor(
    private val preferenceService: UserState,
    private val loggingService: LoggingService
) : Interceptor {

    var host: String? = null
    var apiKey: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {

        // The key is read from preferences only while unset; once set, later preference changes
        // are not picked up.
        if (apiKey == null)
            apiKey = preferenceService.token

        var chainRequest = chain.request()

        // The graph, and Retrofit on the base URL of that time, is built by the content provider
        // before the host app sets baseUrl: such requests go to the base URL set since.
        val built = builtBaseUrl?.toHttpUrl()
        if (built != null && built.host == chainRequest.url.host && builtBaseUrl != baseUrl) {
            val base = baseUrl.toHttpUrl()
            chainRequest = chainRequest.newBuilder()
                .url(chainRequest.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build())
                .build()
        }

        val host = chainRequest.url.host

        // A substring test, so subdomains of the API host also match.
        if (host.contains(apiHost)) {
            var urlBuilder = chainRequest.url.newBuilder()

            val host = this.host

            // With no override host, the original scheme and host are kept and no environment
            // prefix is added.
            if (host != null) {
                urlBuilder = urlBuilder.scheme("https")
                // The default environment, when present, takes priority over the stored one.
                val environment = preferenceService.defaultEnvironment ?: preferenceService.environment
                // Non-production environments are reached through a prefixed subdomain
                val urlHost = when (environment) {
                    Environment.PRODUCTION -> host
                    else -> "${environment.serializedValue}.$host"
                }
                urlBuilder = urlBuilder.host(urlHost)
            }

            urlBuilder = urlBuilder.addQueryParameter("ClientPlatform", "Android")
                    .addQueryParameter("ClientVersion", "8.5.7")
            // A blank key is logged and the request still goes out without the key parameter.
            if (apiKey.isNullOrBlank()) {
                loggingService.error("API KEY is empty")
            } else
                urlBuilder = urlBuilder.addQueryParameter(
                    "x-storyteller-api-key", apiKey
                )

            val newRequest: Request = chainRequest.newBuilder()
                .url(urlBuilder.build())
                .header("User-Agent", "Storyteller-SDK-Android/8.5.7 (Android version: ${Build.VERSION.SDK_INT})")
                .build()

            // Network exceptions become a synthetic 408 response, so callers see an HTTP failure
            // instead of an exception.
            return try {
                chain.proceed(newRequest)
            } catch (e: Exception) {
                return buildErrorResponse(chainRequest, e)
            }
        }

        val agentCookieRequest: Request = chainRequest.newBuilder()
            .header("User-Agent", System.getProperty("http.agent") ?: "")
            .build()

        return try {
            return chain.proceed(agentCookieRequest)
        } catch (e: Exception) {
            return buildErrorResponse(chainRequest, e)
        }
    }

    /**
     * Builds a fake 408 with an empty body; the message holds the exception class and text for
     * diagnosis.
     */
    fun buildErrorResponse(chainRequest: Request, e: Exception): Response {

        return Response.Builder()
            .message(e.javaClass.name + " msg=" + e.message)
            .protocol(Protocol.HTTP_2)
            .request(chainRequest)
            .body(ResponseBody.create("".toMediaTypeOrNull(), ""))
            .code(408)
            .build()
    }

    companion object {
        /**
         * The API base URL (scheme, host and port) that Retrofit is built on; the host app sets it
         * from its configuration before the SDK makes its first request.
         */
        @Volatile
        @JvmStatic
        var baseUrl: String = "https://api.usestoryteller.com"

        val apiHost: String get() = baseUrl.toHttpUrl().host

        /** The production base URL Retrofit was built on (RetrofitFactory). */
        @Volatile
        @JvmStatic
        var builtBaseUrl: String? = null
    }
}
