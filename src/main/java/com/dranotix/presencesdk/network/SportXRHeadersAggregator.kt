/*
 * Adds the SportsXR access token under the header access-token-sportxr to an outgoing header map.
 * This happens only when a non-blank consumer key is configured; otherwise the map is left
 * unchanged.
 */
package com.dranotix.presencesdk.network

import android.content.Context

import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TokenManager

internal class SportXRHeadersAggregator(private val context: Context) {

    fun addHeaders(headers: MutableMap<String, String>) {
        val settings = ConfigManager.getInstance(context).sportsXRServiceSettings
        if (settings.consumerKey.isNullOrBlank())
            return
        val accessToken = TokenManager.getInstance(context).getAccessToken(TMLoginApi.BackendName.HOST)
        headers["access-token-sportxr"] = accessToken
    }
}
