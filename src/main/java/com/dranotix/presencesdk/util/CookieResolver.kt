/*
 * Opens a URL in the web view after it sets an auth cookie for the host. The HOST access token is
 * tried first and the ARCHTICS token is the fallback.
 */
package com.dranotix.presencesdk.util

import android.content.Context
import android.webkit.CookieManager

import androidx.annotation.VisibleForTesting

import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager

class CookieResolver {

    fun openWebWithCookie(context: Context, host: String, url: String, cookieName: String) {
        // check to see if host token exists, else archtics. If none, will open web with no set cookie
        val hostToken = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        val token =
            (if (hostToken.isNullOrBlank().not()) hostToken else TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS))

        val cookieString =
            if (token.isNullOrBlank().not()) getCookieString(cookieName, token!!) else ""

        val cookieMgr = CookieManager.getInstance()
        if (cookieString.isNotBlank()) {
            // The web view is launched inside the setCookie callback, so it starts only after the
            // cookie is stored. flush then writes the cookie to persistent storage.
            cookieMgr.setCookie(host, cookieString) { launchWebView(url, context) }
            cookieMgr.flush()
        } else {
            launchWebView(url, context)
        }
    }

    /**
     * Example: name "auth" and value "abc" give "auth=abc;".
     */
    private fun getCookieString(cookieName: String, value: String) = "$cookieName=$value;"

    @VisibleForTesting
    @JvmSynthetic
    internal fun launchWebView(url: String, context: Context) = openWebUriWebView(context, url)
}
