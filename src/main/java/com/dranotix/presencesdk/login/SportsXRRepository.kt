/*
 * Sends the token exchange, token refresh and logout HTTP calls through a shared Volley queue, and
 * stores what comes back. Exchange and refresh POST form-encoded bodies. A 200 reply is read as
 * text, parsed into ResponseData, and handed to handleSuccessfulTokenResponse. That method sets a
 * preference flag, stores the id token, and writes the access and refresh tokens with an expiry
 * through TokenManager. Failures end the HOST refresh in TokenManager and notify login listeners.
 * Logout reports true on a 200 reply and clears the preference flag.
 */
package com.dranotix.presencesdk.login

import android.content.Context
import androidx.core.util.Consumer
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import java.nio.charset.Charset

class SportsXRRepository(private val context: Context) {
    companion object {
        private const val SPORTSXR_PREFERENCES = "SPORTSXR_PREFERENCES"
        private const val TOKEN_IS_FROM_SPORTS_XR = "TOKEN_IS_FROM_SPORTS_XR"
    }

    /**
     * Maps the token endpoint's snake_case JSON fields; the same shape is used for both exchange
     * and refresh replies.
     */
    data class ResponseData(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("id_token") val idToken: String,
        @SerializedName("expires_in") val expiresIn: Long,
        @SerializedName("refresh_token") val refreshToken: String
    ) {
        companion object {
            /**
             * Any exception thrown by Gson, such as one caused by malformed JSON, is swallowed and
             * becomes null, which callers treat as a failed reply.
             */
            fun fromJson(response: String): com.dranotix.presencesdk.login.SportsXRRepository.ResponseData? {
                return try {
                    with(GsonBuilder().create()) {
                        this.fromJson(
                            response,
                            com.dranotix.presencesdk.login.SportsXRRepository.ResponseData::class.java
                        )
                    }
                } catch (e: Exception) {
                    null
                }
            }
        }
    }

    /**
     * The consumer receives true only when the reply is non-empty and parses. On an error it
     * receives false, the HOST refresh is marked finished, and a login failure is reported with
     * the error's network response.
     */
    @Suppress("UNUSED_VARIABLE")
    fun exchangeToken(
        urlString: String,
        requestBody: String,
        responseConsumer: Consumer<Boolean>
    ) {
        val listener = Response.Listener { response: String ->
            responseConsumer.accept(handleExchangeSuccessResponse(response))
        }
        val errListener = Response.ErrorListener { error ->
            responseConsumer.accept(false)
            TokenManager.getInstance(context)
                .tokensRefreshFinished(BackendName.HOST)
            TmxLoginNotifier.getInstance().notifyLoginFailed(
                context,
                BackendName.HOST,
                error.networkResponse
            )
        }
        val request = object : JsonRequest<String>(
            Method.POST, urlString, requestBody, listener, errListener
        ) {
            // Only status 200 counts as success. The body is decoded with the charset named in the
            // response headers, so an unknown charset throws and becomes a ParseError. Any other
            // status becomes a NetworkError carrying the response, which Volley routes to the
            // error listener.
            override fun parseNetworkResponse(response: NetworkResponse?): com.android.volley.Response<String> {
                return if (response != null) {
                    if (response.statusCode == 200) {
                        try {
                            val charsetName = HttpHeaderParser.parseCharset(response.headers)
                            val charset = Charset.forName(charsetName)
                            return com.android.volley.Response.success(
                                String(response.data, charset),
                                HttpHeaderParser.parseCacheHeaders(response)
                            )
                        } catch (e: java.lang.Exception) {
                            return com.android.volley.Response.error(ParseError(e))
                        }
                    }
                    return com.android.volley.Response.error(NetworkError(response))
                } else {
                    com.android.volley.Response.error(NetworkError())
                }
            }

            override fun getHeaders(): MutableMap<String, String> {
                return mutableMapOf<String, String>().apply {
                    this["Content-Type"] = "application/x-www-form-urlencoded"
                }
            }

            // Overriding this replaces JsonRequest's JSON content type, so the resolver's
            // form-encoded body is labelled as a form.
            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
    }

    /**
     * Takes no consumer. Success is reported through notifyRefreshListeners, and failure is
     * reported as REFRESH_TOKEN_FAILED before TMLoginApi decides whether a relogin is needed.
     */
    fun refreshToken(
        urlString: String,
        requestBody: String
    ) {
        val listener = Response.Listener { response: String ->
            handleRefreshSuccessResponse(response)
        }
        val errorListener = Response.ErrorListener { err ->
            TokenManager.getInstance(context)
                .tokensRefreshFinished(BackendName.HOST)
            TmxLoginNotifier.getInstance().notifyLoginListeners(
                PresenceLoginListener.Method.REFRESH_TOKEN_FAILED,
                BackendName.HOST)
            TMLoginApi.getInstance(context)
                .checkForRelogin(
                    BackendName.HOST,
                    err,
                    context
                )
        }
        val request = object :
            JsonRequest<String>(
                Method.POST,
                urlString,
                requestBody,
                listener,
                errorListener
            ) {
            override fun parseNetworkResponse(response: NetworkResponse?): com.android.volley.Response<String> {
                return if (response != null) {
                    if (response.statusCode == 200) {
                        try {
                            val charsetName = HttpHeaderParser.parseCharset(response.headers)
                            val charset = Charset.forName(charsetName)
                            return com.android.volley.Response.success(
                                String(response.data, charset),
                                HttpHeaderParser.parseCacheHeaders(response)
                            )
                        } catch (e: java.lang.Exception) {
                            return com.android.volley.Response.error(ParseError(e))
                        }
                    }
                    // The result of this if-expression is what gets returned, so non-200 statuses
                    // end in the same NetworkError as in exchangeToken.
                    com.android.volley.Response.error(NetworkError(response))
                } else {
                    com.android.volley.Response.error(NetworkError())
                }
            }

            override fun getHeaders(): MutableMap<String, String> {
                return mutableMapOf<String, String>().apply {
                    this["Content-Type"] = "application/x-www-form-urlencoded"
                }
            }

            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded; charset=UTF-8"
            }
        }
        // Sets a 30000 ms timeout with the default retry count. A backoff multiplier of 0 keeps
        // every retry at 30 seconds instead of growing the timeout.
        request.retryPolicy = DefaultRetryPolicy(
            30000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            0f
        )
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
    }

    /**
     * Sends a GET with an empty body, because the resolver puts the parameters in the URL's query
     * string.
     */
    fun logout(
        urlString: String,
        consumer: Consumer<Boolean>
    ) {
        // The consumer is called before the flag is cleared, so a consumer that checks
        // isTokenFromSportsXR still sees true.
        val listener = Response.Listener { response: String ->
            consumer.accept(true)
            clearTokenisFromSportsXR()
        }

        val errListener = Response.ErrorListener { error ->
            consumer.accept(false)
        }
        val request = object : JsonRequest<String>(
            Method.GET, urlString, "", listener, errListener
        ) {
            override fun parseNetworkResponse(response: NetworkResponse?): com.android.volley.Response<String> {
                return if (response != null) {
                    if (response.statusCode == 200) {
                        try {
                            // The body is ignored; a 200 reply always yields the fixed text
                            // "Success".
                            return com.android.volley.Response.success(
                                "Success", HttpHeaderParser.parseCacheHeaders(
                                    response
                                )
                            )
                        } catch (e: java.lang.Exception) {
                            return com.android.volley.Response.error(ParseError(e))
                        }
                    }
                    return com.android.volley.Response.error(NetworkError(response))
                } else {
                    com.android.volley.Response.error(NetworkError())
                }
            }

            override fun getHeaders(): MutableMap<String, String> {
                return mutableMapOf(Pair("Accept", "application/json"))
            }
        }
        TmxNetworkRequestQueue.getInstance(context).addNewRequest(request)
    }

    /**
     * Returns false both for an empty body and for a body that fails to parse. In either case
     * nothing is stored.
     */
    private fun handleExchangeSuccessResponse(response: String): Boolean {
        if (response.isNotEmpty()) {
            val responseData =
                ResponseData.fromJson(response)
            if (responseData != null) {
                handleSuccessfulTokenResponse(responseData)
                return true
            }
        }
        return false
    }

    /**
     * Sets the flag first, then the id token, then the auth tokens, all under HOST.
     */
    private fun handleSuccessfulTokenResponse(response: ResponseData) {
        saveTokenIsFromSportXR()
        saveResponseData(BackendName.HOST, response)
        writeAuthTokens(BackendName.HOST, response)
    }

    /**
     * Returns false when the flag has never been written, and also after a logout.
     */
    fun isTokenFromSportsXR(): Boolean {
        return context.getSharedPreferences(
            SPORTSXR_PREFERENCES,
            Context.MODE_PRIVATE
        ).getBoolean(TOKEN_IS_FROM_SPORTS_XR, false)
    }

    private fun saveTokenIsFromSportXR() {
        context.getSharedPreferences(SPORTSXR_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(TOKEN_IS_FROM_SPORTS_XR, true).apply()
    }

    private fun clearTokenisFromSportsXR() {
        context.getSharedPreferences(SPORTSXR_PREFERENCES, Context.MODE_PRIVATE)
            .edit().putBoolean(TOKEN_IS_FROM_SPORTS_XR, false).apply()
    }

    private fun saveResponseData(
        backendName: BackendName,
        responseData: ResponseData
    ) {
        // Both callers in this class pass HOST, so here only the host id token is written.
        if (backendName == BackendName.HOST) {
            TokenManager.getInstance(context).hostIdToken = responseData.idToken
        } else {
            TokenManager.getInstance(context)
                .archticsIdToken = responseData.idToken
        }
    }

    private fun writeAuthTokens(
        backendName: BackendName,
        responseData: ResponseData
    ) {
        // Precedence makes the expiry now + (expiresIn * 1000) / 2, which is half the token's
        // lifetime. For example, expiresIn 3600 gives now + 1,800,000 ms, or 30 minutes. The
        // member id is read from UserInfoManager at the moment the tokens are written.
        TokenManager.getInstance(context).writeAuthorizationTokens(
            backendName, responseData.accessToken, responseData.refreshToken,
            (System.currentTimeMillis() + (responseData.expiresIn * 1000) / 2),
            UserInfoManager.getInstance(context).memberId
        )
    }

    /**
     * Listeners and the refresh-finished call run only after a parsed reply has been stored.
     */
    private fun handleRefreshSuccessResponse(responseJson: String?) {
        if (!responseJson.isNullOrBlank()) {
            val responseData =
                ResponseData.fromJson(responseJson)
            if (responseData != null) {
                handleSuccessfulTokenResponse(responseData)
                notifyRefreshListeners(responseData)
            }
        }
    }

    /**
     * Ends the HOST refresh before notifying, and passes the new access token with
     * TOKEN_REFRESHED.
     */
    private fun notifyRefreshListeners(responseData: ResponseData) {
        TokenManager.getInstance(context).tokensRefreshFinished(BackendName.HOST)
        TmxLoginNotifier.getInstance().notifyLoginListeners(
            PresenceLoginListener.Method.TOKEN_REFRESHED,
            BackendName.HOST,
            responseData.accessToken
        )
    }
}
