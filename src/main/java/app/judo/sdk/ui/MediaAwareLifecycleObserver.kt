/*
 * A lifecycle observer that, on each event, looks up its media views by tag in the frame and
 * forwards pause, resume and destroy to them.
 */
package app.judo.sdk.ui

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Pauses the media views of a screen (tagged with their node ids) while the screen is paused,
 * and stops them when it is destroyed.
 */
class MediaAwareLifecycleObserver(
    private val mediaNodeIDs: List<String>,
    private val frame: FrameLayout,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The views are looked up on every event, so IDs whose views are missing from the frame
        // are skipped.
        val views = mediaNodeIDs.mapNotNull { frame.findViewWithTag<View>(it) }
        for (view in views) {
            when (event) {
                Lifecycle.Event.ON_PAUSE -> when (view) {
                    is VideoView -> view.pause()
                    is WebView -> view.onPause()
                }
                // Only web views resume; a paused video stays paused.
                Lifecycle.Event.ON_RESUME -> when (view) {
                    is WebView -> view.onResume()
                }
                // Destroy stops video playback and destroys web views. Other view types and other
                // events are ignored.
                Lifecycle.Event.ON_DESTROY -> when (view) {
                    is VideoView -> view.stopPlayback()
                    is WebView -> view.destroy()
                }
                else -> {}
            }
        }
    }
}
