/*
 * Opens the order-upgrade page through TmxWebUriHelper, first storing the user's access token as a
 * cookie in the WebView CookieManager. The host token is preferred, and the archtics token is used
 * if it is blank. With neither token, the page opens without setting a cookie.
 */
package com.dranotix.presencesdk.orderupgrade

import android.content.Context
import android.webkit.CookieManager
import com.dranotix.presencesdk.TmxGlobalConstants
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.util.TmxWebUriHelper

class OrderUpgrade {

    fun openOrderUpgradeWebView(context: Context, forClientID: String?) {

        var loggedInAccessToken =
            TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)

        if (loggedInAccessToken.isNullOrBlank())
            loggedInAccessToken =
                TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.ARCHTICS)

        var cookieStringAccessToken =
            if (loggedInAccessToken.isNullOrBlank())
                ""
            else
                getCookieString(loggedInAccessToken)

        val cookieManager = CookieManager.getInstance()
        if (cookieStringAccessToken.isNotBlank()) {

            // setCookie is asynchronous. The launch runs in its callback, which fires with a
            // success flag either way, so the page opens even if storing fails. flush then writes
            // the cookies to persistent storage.
            cookieManager.setCookie(TmxGlobalConstants.HOST_AM_TICKETMASTER, cookieStringAccessToken) {
                launchWebView(forClientID, context)
            }
            cookieManager.flush()
        } else
            launchWebView(forClientID, context)

    }

    private fun getCookieString(accessToken: String): String {

        // For example, token "abc" yields "amsotc=abc;".
        return "amsotc=$accessToken;"

    }

    /**
     * To open the order upgrade window
     */
    fun launchWebView(forVenue: String?, context: Context) {

        val urlRedirect: String
        // Clean parameter
        if (!forVenue.isNullOrBlank()) {
            // The value is appended directly after the host constant, with no separator added.
            urlRedirect = TmxGlobalConstants.HOST_AM_TICKETMASTER + forVenue
        } else {
            urlRedirect = TmxGlobalConstants.HOST_AM_TICKETMASTER
        }
        TmxWebUriHelper.openWebUriExternal(
            context,
            urlRedirect
        )
    }
}
