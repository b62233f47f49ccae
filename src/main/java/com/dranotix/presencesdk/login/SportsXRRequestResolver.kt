/*
 * Builds the form-encoded bodies and URLs for the /connect endpoints on settings.host and passes
 * them to SportsXRRepository. Exchange and refresh send POST bodies, while logout sends its
 * parameters as a GET query string.
 */
package com.dranotix.presencesdk.login

import androidx.core.util.Consumer
import com.dranotix.presencesdk.login.TMLoginApi.BackendName
import com.dranotix.presencesdk.util.buildUrlPath
import java.net.URLEncoder

class SportsXRRequestResolver(
    private val repository: SportsXRRepository,
    private val settings: SportsXRServiceSettings
) {
    fun exchangeTokenRequest(
        code: String,
        codeVerifier: String,
        consumer: Consumer<Boolean>
    ) {

        val bodyMap = mutableMapOf<String, String>()
        bodyMap["grant_type"] = "authorization_code"
        bodyMap["code"] = code
        // The redirect scheme is URL-encoded with UTF-8 here before the map reaches buildUrlPath.
        // Both redirect_uri and client_id are added only when their settings are non-null.
        settings.redirectScheme?.let {
            val redirectUri = URLEncoder.encode(it, "utf-8")
            bodyMap["redirect_uri"] = redirectUri
        }
        settings.consumerKey?.let { bodyMap["client_id"] = it }
        bodyMap["code_verifier"] = codeVerifier

        createRequest(
            "${settings.host}/connect/token",
            bodyMap,
            consumer
        )
    }

    private fun createRequest(
        path: String,
        bodyMap: Map<String, String>,
        consumer: Consumer<Boolean>
    ) {
        // Reports its outcome only through the consumer, via exchangeToken's listeners.
        val formData = buildUrlPath(bodyMap)
        repository.exchangeToken(path, formData, consumer)
    }

    fun requestUserInfo(userInfoManager: UserInfoManager, consumer: Consumer<Boolean>) {
        userInfoManager.requestUserInfo(BackendName.HOST, consumer)
    }

    /**
     * Has no callback; the result reaches callers through the login listeners notified by the
     * repository.
     */
    fun refreshToken(refreshToken: String) {
        val body = mutableMapOf<String, String>()
        body["grant_type"] = "refresh_token"
        body["refresh_token"] = refreshToken
        settings.consumerKey?.let { body["client_id"] = it }
        val bodyString = buildUrlPath(body)
        val urlString = "${settings.host}/connect/token"
        repository.refreshToken(
            urlString,
            bodyString
        )
    }

    fun logoutRequest(idToken: String, consumer: Consumer<Boolean>) {
        val bodyMap = mutableMapOf<String, String>()
        bodyMap["id_token_hint"] = idToken
        bodyMap["post_logout_redirect_uri"] = "redirect_uri"
        val body = buildUrlPath(bodyMap)
        // The id token hint travels in the query string because logout is sent as a GET request.
        val urlString = "${settings.host}/connect/endsession?$body"

        repository.logout(
            urlString,
            consumer
        )
    }
}
