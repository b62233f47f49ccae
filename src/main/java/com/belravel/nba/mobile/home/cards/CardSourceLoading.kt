/*
 * Network loaders for card sources. Each public loader builds its URL with urlFor, then does a GET
 * through fetch with headers chosen for its kind of data, and converts the body through the
 * loader's dataConverter. Only loadInlineAds differs: it reads from the ad service instead. fetch
 * returns null on a failed response, and each loader turns that into an empty list, so callers
 * never see a partial result. No state is kept between calls; the SSO and segmentation tokens are
 * read from BelravelAccountManager at call time.
 */
package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.CurrentSeats
import com.belravel.nba.mobile.accounts.data.PicksActivityData
import com.belravel.nba.mobile.home.cards.Card.ContentType
import com.belravel.nba.mobile.home.fragment.toAdditionalHeaders
import com.belravel.nba.mobile.hub.data.Information
import com.belravel.nba.mobile.infogate.data.InfoGateData

/*
 * The blocking network loads behind SourceLoader; each runs on the IO dispatcher that
 * SourceLoader gives it and yields the converted items, or an empty list when the load fails.
 */

private const val TAG = "CardSourceLoading"

/** A path that is already a full URL is used as it is; else it is resolved against the base of its content type. */
private fun urlFor(path: String, loader: SourceLoader, contentType: ContentType): String =
    if (path.startsWith("http", ignoreCase = true)) path + loader.handlePreviewMode(contentType)
    else loader.getBaseUrlByContentType(contentType) + path + loader.handlePreviewMode(contentType)

/**
 * Returns the raw body only for a successful response; any other status is logged with its code
 * and gives null, never an exception for a bad status.
 */
private fun fetch(url: String, headers: Map<String, String>?): ByteArray? {
    val connection = ConnectionFactory.getConnection(
        url, ConnectionFactory.RequestMethod.GET, null, headers, null,
        true, true, false, ConnectionFactory.DEFAULT_TIMEOUT, ConnectionFactory.DEFAULT_TIMEOUT
    )
    // Without this check an error page would be handed to the XML or JSON parser as if it were
    // card data.
    if (!connection.successfulResponse()) {
        Log.w(TAG, "Failed to fetch data from: $url (${connection.code})")
        return null
    }
    return connection.data
}

/**
 * Null propagates from fetch, so a failed GET never reaches NodeFactory.
 */
private fun fetchNode(url: String, headers: Map<String, String>? = null): Node? =
    fetch(url, headers)?.let { NodeFactory.nodeFromBytes(it) }

/**
 * Built fresh on every call, so a ticket refreshed in the account manager is picked up by the next
 * load.
 */
private fun ssoHeaders(): Map<String, String> =
    mapOf("Authorization" to "Bearer " + BelravelAccountManager.getCachedAccessTicket())

/** GETs the card source XML and converts it for its content type. */
fun loadNetworkData(path: String, loader: SourceLoader, contentType: ContentType): List<Any> {
    // Only TopCategory sources send the segmentation token; with no token cached the header is
    // still sent, with an empty value.
    val headers = if (contentType == ContentType.TopCategory)
        toAdditionalHeaders(BelravelAccountManager.getSegmentationToken()?.token ?: "") else null
    val node = fetchNode(urlFor(path, loader, contentType), headers) ?: return emptyList()
    return loader.dataConverter.flattenResponse(node, contentType)
}

/** GETs the picks activity (a JSON array of entries) with the promotions ticket. */
fun loadPicksActivity(path: String, loader: SourceLoader, contentType: ContentType, token: String): List<Any> {
    // The promotions ticket comes from the caller, not from the account manager as it does for the
    // SSO loads.
    val bytes = fetch(urlFor(path, loader, contentType), mapOf("Authorization" to "Bearer $token")) ?: return emptyList()
    // Kotlin's String(ByteArray) decodes as UTF-8; an empty body makes Gson return null, which
    // becomes an empty list, while malformed JSON throws to the caller.
    return Gson().fromJson(String(bytes), Array<PicksActivityData.PromotionEntry>::class.java)?.toList() ?: emptyList()
}

/** GETs data of a signed-in user (SSO form, member info, current seats) with the account ticket. */
fun loadSsoGatedData(path: String, loader: SourceLoader, contentType: ContentType): List<Any> {
    val node = fetchNode(urlFor(path, loader, contentType), ssoHeaders()) ?: return emptyList()
    // These three types are first wrapped in their model class, so the converter receives typed
    // data instead of a bare node; any other content type gets the node as it is.
    return when (contentType) {
        ContentType.SSOForm -> loader.dataConverter.flattenResponse(InfoGateData(node), contentType)
        ContentType.MemberInfo -> loader.dataConverter.flattenResponse(Information(node), contentType)
        ContentType.TicketSeats -> loader.dataConverter.flattenResponse(CurrentSeats(node), contentType)
        else -> loader.dataConverter.flattenResponse(node, contentType)
    }
}

/**
 * Inline ads of an Ad source: the path names the ad screen as "major/minor"; the ads come from
 * the ad service and are repeated to fill [numItems] places.
 */
fun loadInlineAds(path: String, context: Context, loader: SourceLoader, numItems: Int): List<Any> {
    // Example: "/scoreboard/today/" trims to "scoreboard/today", giving major "scoreboard" and
    // minor "today"; a path without a slash, such as "home", gives minor "".
    val major = path.trim('/').substringBefore('/')
    val minor = path.trim('/').substringAfter('/', "")
    // Blocks this thread until the observable's first emission; if it completes without one, the
    // default null is used.
    val inlineAds = AdService.getInlineAdsObservable(major, minor).toBlocking().firstOrDefault(null)
    if (inlineAds == null || inlineAds.isEmpty) return emptyList()
    // Null entries from the converter are dropped, so the list may hold fewer than numItems
    // places.
    return loader.dataConverter.flattenInlineAdsResponse(inlineAds, numItems).filterNotNull()
}
