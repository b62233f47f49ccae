/*
 * Builds a PKCE login URL. buildUrl makes a code verifier, and buildPathMap fills the authorize
 * parameters with the verifier's challenge, a fresh random state and a nonce. buildUrlPath then
 * encodes those parameters so they can sit inside the login page's ReturnUrl. The returned Data
 * keeps the state and verifier next to the URL, because each call makes new random values that
 * cannot be rebuilt later.
 */
package com.dranotix.presencesdk.login

import com.dranotix.presencesdk.util.Log
import com.dranotix.presencesdk.util.buildUrlPath as buildPathQuery
import com.dranotix.presencesdk.util.generateCodeChallenge
import com.dranotix.presencesdk.util.generateCodeVerifier
import com.dranotix.presencesdk.util.generateRandomString

import java.net.URLEncoder

internal class SportsXRUrlCreator {

    fun buildUrl(settings: SportsXRServiceSettings): Data {
        val codeVerifier = generateCodeVerifier()
        Log.i("Testing", "codeVerifier generated")
        val pathMap = buildPathMap(settings, codeVerifier)
        val urlPath = buildUrlPath(pathMap)
        // The fixed prefix is the path /connect/authorize/callback? in percent-encoded form, so
        // the whole encoded query becomes part of one ReturnUrl value.
        val url = "${settings.host}/Account/Login?ReturnUrl=%2Fconnect%2Fauthorize%2Fcallback%3F${urlPath}"
        return Data(
            url = url,
            state = pathMap["state"] ?: "",
            codeVerifier = codeVerifier
        )
    }

    private fun buildPathMap(settings: SportsXRServiceSettings, codeVerifier: String): MutableMap<String, String> {
        val pathMap = mutableMapOf<String, String>()
        pathMap["response_type"] = "code"

        settings.consumerKey?.let { pathMap["client_id"] = it }
        settings.redirectScheme?.let { pathMap["redirect_uri"] = it }
        settings.scope?.let { pathMap["scope"] = it }

        // State and nonce are both new 16-character random strings on every call, so two URLs
        // never share them.
        pathMap["state"] = generateRandomString(16)

        val codeChallenge = codeVerifier.generateCodeChallenge()
        pathMap["code_challenge"] = codeChallenge

        // S256 means the challenge is the SHA-256 of the verifier, so the server can check the
        // verifier sent later.
        pathMap["code_challenge_method"] = "S256"
        pathMap["nonce"] = generateRandomString(16)

        settings.tenantId?.let { pathMap["acr_values"] = it }
        return pathMap
    }

    fun buildUrlPath(pathMap: Map<String, String>): String {
        val encodedValue = buildPathQuery(pathMap)
        // The query is percent-encoded as a whole so that its separators stay inside ReturnUrl;
        // URLEncoder writes a space as +, which is then turned into %20.
        return URLEncoder.encode(encodedValue, "utf-8").replace("+", "%20")
    }

    data class Data(
        val url: String,
        val state: String,
        val codeVerifier: String
    )
}
