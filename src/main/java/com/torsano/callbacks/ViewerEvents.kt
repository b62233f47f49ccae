/*
 * Defines the viewer event contract: three emit methods, each matched by one ViewerEvent type that
 * carries its arguments to collectors of events.
 */
package com.torsano.callbacks

import android.graphics.Bitmap
import android.webkit.WebView
import com.torsano.domain.entities.UserActivity
import kotlinx.coroutines.flow.Flow

interface ViewerEvents {

    val events: Flow<ViewerEvent>

    fun emitWebViewPageStarted(webView: WebView, url: String?, favicon: Bitmap?)

    fun recordUserActivity(userActivity: UserActivity)

    fun emitSwipeUpToApp(link: String)

    sealed interface ViewerEvent {
        // Keeps a reference to the live WebView, so a collector acts on the view itself.
        data class SwipeUpWebViewPageStarted(
            val webView: WebView,
            val url: String?,
            val favicon: Bitmap?
        ) : ViewerEvent

        data class RecordUserActivity(val userActivity: UserActivity) : ViewerEvent

        data class UserSwipedUpToApp(val inAppLink: String) : ViewerEvent
    }
}
