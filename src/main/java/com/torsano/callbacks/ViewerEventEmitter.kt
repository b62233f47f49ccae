/*
 * Publishes viewer actions as events on one shared flow: a web page start, a user activity record
 * and a swipe up to the app. Each is emitted with tryEmit so callers never suspend.
 */
package com.torsano.callbacks

import android.graphics.Bitmap
import android.webkit.WebView
import com.torsano.domain.entities.UserActivity
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ViewerEventEmitter @Inject constructor() : ViewerEvents {
    /**
     * Holds up to 255 unconsumed events for slow collectors, and beyond that the oldest is
     * dropped. With no collector an event is lost, since nothing is replayed.
     */
    private val _events = MutableSharedFlow<ViewerEvents.ViewerEvent>(
        replay = 0,
        extraBufferCapacity = 255,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override val events: Flow<ViewerEvents.ViewerEvent>
        get() = _events

    override fun emitWebViewPageStarted(
        webView: WebView,
        url: String?,
        favicon: Bitmap?
    ) {
        _events.tryEmit(ViewerEvents.ViewerEvent.SwipeUpWebViewPageStarted(webView, url, favicon))
    }

    override fun recordUserActivity(userActivity: UserActivity) {
        _events.tryEmit(ViewerEvents.ViewerEvent.RecordUserActivity(userActivity))
    }

    override fun emitSwipeUpToApp(link: String) {
        _events.tryEmit(ViewerEvents.ViewerEvent.UserSwipedUpToApp(link))
    }

    companion object
}
