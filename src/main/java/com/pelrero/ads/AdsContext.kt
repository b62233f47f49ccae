/*
 * Connects a content player to a FreeWheel ad context so that preroll ads play before the content.
 * A single AdManager is shared by all instances, along with the set of media items whose ads have
 * already played. The init block starts a loop on the main thread that forwards the player's play
 * and pause changes to the current AdsRequest. loadNextAdsBlock releases the previous request,
 * builds a fresh IAdContext through newAdsContext and submits a new request. Slot events then hide
 * and pause the content while ads play, and show and restart it afterwards.
 */
package com.pelrero.ads

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.MediaController
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.belravel.common.android.model.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IAdManager
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IEvent

class AdsContext<T>(
    val context: FragmentActivity,
    var adContainer: FrameLayout,
    val video: T
) where T: MediaController.MediaPlayerControl, T:View{
    private var lastloadedMediaItemId = null as String?
    init {
        // The manager is created once per process, so the network id comes from whichever instance
        // is constructed first.
        if(adsManager == null) {
            adsManager = AdManager.getInstance(context.applicationContext)
            adsManager!!.setNetwork(context.resources.getInteger(R.integer.freewheel_networkId))
        }

        // poll the player state and forward play/pause changes to the ads context
        GlobalScope.launch (Dispatchers.Main) {
            // The loop ends only when the activity reaches DESTROYED, checked every 100 ms.
            while (true) {
                if (context.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    break
                }
                delay(100)
                // This only fires once the media has a positive duration, the play state has
                // changed since the last poll, and the ad request has completed. For example, when
                // the user presses play, videoPlaying becomes true, PLAYING is reported, and a
                // remaining preroll slot hides and pauses the content.
                if (video.duration > 0 && videoPlaying != video.isPlaying && adsLoaded) {
                    videoPlaying = video.isPlaying
                    if (video.isPlaying) {
                        config?.setVideoState(IConstants.VideoState.PLAYING)
                        // Each playPreroll call removes one preroll slot and plays it, so every
                        // play transition uses up one preroll until none are left.
                        if (config?.playPreroll() == true) {
                            video.visibility = View.GONE
                            video.pause()
                        }
                    } else {
                        config?.setVideoState(IConstants.VideoState.PAUSED)
                    }
                }
            }

        }
        lastloadedMediaItemId = "never gonna give you up never gonna let you down"
    }

    private var videoPlaying = false
    var config:AdsRequest? = null

    private var adsLoaded = false

    // single ads manager shared by all instances
    companion object {
        private var adsManager: IAdManager? = null
        // id of the media item whose ads are currently being loaded
        internal var currentMediaItemId = null as String?
        // media items whose ads have already been played in this session
        internal val adsPlayedInSession = HashSet<String>()
    }

    private fun adsSlotStarted(event: IEvent) {
        Log.e("FREEWHEEL", "ads slot started")
        // Hides and pauses the content so the ad slot rendered in adContainer is visible in its
        // place.
        video.visibility = View.GONE
        video.pause()


    }

    private fun impression(event: IEvent) {
    }

    private fun adsSlotEnded(event: IEvent) {
        Log.e("FREEWHEEL", "ads slot ended " + Thread.currentThread())
        // The next preroll, if any, starts immediately, so the content stays hidden between
        // consecutive prerolls.
        if(config?.playPreroll() == true){
            video.visibility = View.GONE
            video.pause()
        }else {
            GlobalScope.launch (Dispatchers.Main) {
                Log.e("FREEWHEEL", "playing video:" + video.bufferPercentage.toString())
                video.visibility = View.VISIBLE

                var count = 0
                // Waits up to 10 × 500 ms = 5 s for the player to report a duration before
                // starting it.
                while (count < 10 && video.duration < 0) {
                    delay(500)
                    count ++
                }
                // Recording the item here makes later loadNextAdsBlock calls for it return without
                // loading ads.
                currentMediaItemId?.let { adsPlayedInSession.add(it) }
                video.start()
            }
        }
    }

    internal fun newAdsContext(): IAdContext {
        // adsManager is non-null only after some instance's init has run.
        val adsContext = adsManager!!.newContext()
        adsContext.setActivity(context)
        adsContext.registerVideoDisplayBase(adContainer)

        adsContext.addEventListener(adsContext.constants.EVENT_SLOT_STARTED(), ::adsSlotStarted)
        adsContext.addEventListener(adsContext.constants.EVENT_SLOT_ENDED(), ::adsSlotEnded)
        adsContext.addEventListener(adsContext.constants.EVENT_AD_IMPRESSION(), ::impression)
        adsContext.addEventListener(
            adsContext.constants.EVENT_REQUEST_CONTENT_VIDEO_PAUSE(),
            { video.pause() })
        adsContext.addEventListener(
            adsContext.constants.EVENT_REQUEST_CONTENT_VIDEO_RESUME(),
            { video.start() })
        adsContext.addEventListener(adsContext.constants.EVENT_REQUEST_COMPLETE()) {
            if(it.type == adsContext.constants.EVENT_REQUEST_COMPLETE()) {
                // adsLoaded gates the polling loop in init, so play and pause changes are not
                // forwarded until a request has completed.
                adsLoaded = true
            }else{
                adsLoaded = false
            }
            Log.e("FREEWHEEL", "request complete:" + adsLoaded)
        }
        return adsContext
    }

    /**
     * Returns the launched Job; the body runs on the main thread.
     */
    fun loadNextAdsBlock(mediaItem: MediaItem) = GlobalScope.launch(Dispatchers.Main) {
        if(adsPlayedInSession.contains(mediaItem.id)){
            return@launch
        }

        // This is set before the already-loaded check, so adsSlotEnded marks the current item even
        // when no new request is made.
        currentMediaItemId = mediaItem.id
        Log.e("FREEWHEEL", "load next ads block:" + with(MediaItemExtension) { mediaItem.adsAssetId } + ", " +  mediaItem.id)

        if (lastloadedMediaItemId == mediaItem.id){
            return@launch
        }

        videoPlaying = false
        adsLoaded = false
        // The previous request's preroll slots are stopped and its context disposed before a new
        // context replaces it.
        config?.release()
        val adsContext_ = newAdsContext()
        config = AdsRequest(adsContext_)
        video.visibility = View.VISIBLE
        config?.submitAdsRequest(context, mediaItem)
        // Recorded last, so a repeated call for the same item skips reloading.
        lastloadedMediaItemId = mediaItem.id

    }


}
