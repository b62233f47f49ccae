/*
 * Drives one inline video at a time inside a home-screen list item: it takes over audio from the
 * docked player and radio service, attaches an ad context and an IMA controller to the given view,
 * decides per play whether a preroll ad runs, and saves where playback stopped so it can resume
 * later. Callers chain the setters in order: init, then setVideoView and setVideoViewContainer,
 * then all five behavior setters, then initImaController, which starts the async preroll-config
 * fetch that ends in play(). Content start is detected in the view's seek-complete listener, which
 * fires the first-load analytics and starts a background thread that reports 25/50/75% milestones.
 * All state lives in this singleton and is cleared by stopVideoPlayBackAndReleaseResources.
 */
package com.belravel.nba.mobile.home.recycler.inlinevideoplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.pelrero.ads.AdsContext
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.PrerollConfig
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.loyalty.events.LoyaltyReportEvent
import com.belravel.loyalty.model.achievement.RequirementAction
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager
import com.belravel.nba.mobile.video.ima.ImaController
import com.belravel.nba.mobile.video.ima.ImaVideoPlayer
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity
import com.belravel.nba.mobile.video.ima.ImaVideoView
import com.belravel.nba.mobile.video.ima.VideoPlayerInterface

import java.io.IOException
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Being an object, every list item shares these fields, so starting a new video must first tear
 * down the previous one (see init).
 */
object ImaInlineVideoPlayer {

    internal val TAG = "IMAInlineVideoPlayer"
    /**
     * Built once per media item by makeAdsContext; init clears it so the next item gets a fresh
     * one.
     */
    private var adsContext: AdsContext<ImaVideoView>? = null

    var mediaItem: MediaItem? = null
    var imaVideoView: ImaVideoView? = null
    private var subscription: Subscription? = null
    /**
     * True until the first seek completes; selects the first-load branch in the seek-complete
     * listener, and init resets it for each new item.
     */
    var initialSeek = true
    val cookieMap = HashMap<String, String>()
    /**
     * Polled every half second for progress milestones; its loop ends once imaVideoView is nulled
     * on teardown.
     */
    private var reportThread: ProgressReportingThread? = null
    var imaController: ImaController? = null
    private var imaVideoViewContainer: ViewGroup? = null
    var prerollConfig: PrerollConfig? = null
    var context: Context? = null
    /**
     * Set true when the preroll-config fetch begins and false only at the end of teardown.
     */
    var isPlaying: Boolean = false
        private set
    /**
     * These lateinit callbacks must all be set before playback starts or stops, since reading an
     * unset one throws UninitializedPropertyAccessException.
     */
    private lateinit var showSpinnerAction: () -> Unit
    lateinit var hideSpinnerAction: () -> Unit
        private set
    private lateinit var onPauseAction: () -> Unit
    lateinit var showFullScreenToggleAction: () -> Unit
        private set
    private lateinit var hideFullScreenToggleAction: () -> Unit

    /**
     * Given to the controller as its ad-complete listener so the spinner goes away when the ad
     * ends.
     */
    private val onAdCompleteAction: () -> Unit = {
        hideSpinnerAction.invoke()
    }

    fun getAdsContext(): AdsContext<ImaVideoView>? = adsContext

    fun setAdsContext(adsContext: AdsContext<ImaVideoView>?) {
        this.adsContext = adsContext
    }

    fun init(mediaItem: MediaItem, context: Context): ImaInlineVideoPlayer {
        // Releases the previous video first, which also saves its resume position before mediaItem
        // and context are replaced below.
        if (ImaInlineVideoPlayer.isPlaying) {
            stopVideoPlayBackAndReleaseResources(false)
        }
        DockedMediaPlayer.suspendDockedPlayer()
        ImaInlineVideoPlayer.context = context
        // Runs after context is assigned because radioServiceIsRunning reads that field.
        if (radioServiceIsRunning()) {
            context.stopService(Intent(context, RadioService::class.java))
        }
        ImaInlineVideoPlayer.mediaItem = mediaItem
        // Forces makeAdsContext to build a new context for this item instead of keeping the old
        // item's one.
        adsContext = null
        initialSeek = true
        return this
    }

    // Runs off the main thread and hands control back to the callback on the main thread
    @Throws(IOException::class)
    private fun followRedirects(callBack: () -> Unit) {
        // The IO block does no work of its own; it immediately switches to Main, so the callback
        // always runs later on the main thread, never inline in the caller.
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                callBack()
            }
        }
    }

    /**
     * Registers the player callbacks, then tries to build the ads context; either view setter may
     * come first, since makeAdsContext waits until both are present.
     */
    fun setVideoView(imaVideoView: ImaVideoView): ImaInlineVideoPlayer {
        this.imaVideoView = imaVideoView
        configureVideoView()
        makeAdsContext()
        return this
    }
    fun setVideoViewContainer(imaVideoViewContainer: ViewGroup): ImaInlineVideoPlayer {
        this.imaVideoViewContainer = imaVideoViewContainer
        makeAdsContext()
        return this
    }
    /**
     * Each branch above the else leaves things unchanged, so a context is built only when the
     * container is a FrameLayout, the view is set, context is a FragmentActivity and none exists
     * yet.
     */
    private fun makeAdsContext() {
        when {
            imaVideoViewContainer == null -> {}
            imaVideoViewContainer !is FrameLayout -> {}
            imaVideoView == null -> {}
            context !is FragmentActivity -> {}
            adsContext != null -> {}
            else -> {
                val newAdsContext = AdsContext(
                    context as FragmentActivity,
                    imaVideoViewContainer as FrameLayout,
                    imaVideoView!!
                )
                // mediaItem must be non-null here, so init has to run before the view setters.
                newAdsContext.loadNextAdsBlock(this.mediaItem!!)
                adsContext = newAdsContext
            }
        }
    }

    /**
     * Needs init and both view setters first, because it reads mediaItem (non-null asserted), the
     * view and the container.
     */
    fun initImaController(): ImaInlineVideoPlayer {

        imaController =
            ImaController(context, imaVideoView as VideoPlayerInterface?, imaVideoViewContainer, mediaItem!!.live_event)
        imaController?.setAnalyticsData(mediaItem?.getResourceMajor(), mediaItem?.getResourceMinor())
        imaController?.setContentVideo(mediaItem!!.url)

        // Natural end of content saves position 0, so the next launch starts from the beginning.
        imaController?.setOnContentCompleteListener(ImaVideoPlayer.OnContentCompleteListener {
            stopVideoPlayBackAndReleaseResources(true)
        })
        imaController?.setOnAdCompleteListener(onAdCompleteAction)

        // Deferred to the main thread, so the fetch and spinner start after this chain returns.
        followRedirects {
            loadPrerollConfigAndPlay()
        }
        return this
    }

    fun setOnPauseBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        this.onPauseAction = behavior
        return this
    }

    fun setShowSpinnerBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        this.showSpinnerAction = behavior
        return this
    }

    fun setHideSpinnerBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        this.hideSpinnerAction = behavior
        return this
    }

    fun setShowFullScreenToggleBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        this.showFullScreenToggleAction = behavior
        return this
    }

    fun setHideFullScreenToggleBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        this.hideFullScreenToggleAction = behavior
        return this
    }

    /**
     * onPlay and onError hide the spinner; the seek-complete listener below is where content
     * playback and its analytics actually begin.
     */
    fun configureVideoView() {
        imaVideoView?.addPlayerCallback(object : VideoPlayerInterface.PlayerCallback {
            override fun onPlay() {
                hideSpinnerAction.invoke()
            }

            override fun onPrepared() {}

            override fun onError() {
                hideSpinnerAction.invoke()
            }

            override fun onCompleted() {}
        })
        imaVideoView?.setOnSeekCompleteListener {
            DLog.v(TAG, "Seek complete")
            // The first seek is the one play() issues to the saved resume position, so this branch
            // marks the real start of the content.
            if (initialSeek) {
                AdobeManager.trackHeartbeatVideoLoad(
                    mediaItem!!.getResourceMajor(),
                    mediaItem!!.title,
                    mediaItem!!.adobeAnalyticsId,
                    imaVideoView!!.duration.toDouble(),
                    mediaItem!!.publisher
                )
                AdobeManager.setHeartbeatChannel(mediaItem?.ad_channel)
                //START PLAY BACK
                imaVideoView?.play()
                initialSeek = false
                showFullScreenToggleAction.invoke()
                registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN)
                // Also counts this play toward the preroll interval, through
                // incrementPlaysSinceAd.
                startReportThread()
            } else {
                // Later seeks come from the user; the thread re-syncs heartbeat playback time and
                // re-enables reporting.
                if (null != reportThread) {
                    reportThread!!.onSeekComplete()
                }
                AdobeManager.trackHeartbeatVideoSeekEnd()
            }
        }
    }


    /**
     * Does nothing until a preroll config has arrived; loadPrerollConfigAndPlay substitutes a
     * default PrerollConfig when the fetch gives none.
     */
    fun play() {
        prerollConfig?.let {

            // Reported on every call, before the ad decision, so it counts whether or not an ad is
            // shown.
            registerLoyaltyAnalytics()

            val adData = Bundle()
            adData.putString("ad unit id", it.ad_unit_id)
            adData.putString("ad size", it.size)
            adData.putString("channel", mediaItem?.ad_channel)
            adData.putString("ad tag url", mediaItem?.ad_tag_url)


            //set preroll interval
            var prerollInterval: Int? = null
            // A per-channel interval overrides the default only when the map has the item's
            // channel as a key.
            prerollInterval =
                if (null != it.channel_interval && it.channel_interval.containsKey(mediaItem?.ad_channel))
                    it.channel_interval[mediaItem?.ad_channel]
                else
                    it.default_interval


            DLog.v(
                "Preroll",
                "Channel = ${it.persist_counter} -- ${getPlaysSinceAd()}"
            )
            DLog.v(
                "Preroll",
                "Channel = ${mediaItem?.ad_channel ?: null} with interval $prerollInterval"
            )

            // True means skip the ad. Interval 0 short-circuits before the modulo, which avoids
            // division by zero. Example, persist off, interval 3: 4 plays gives 4 % 3 = 1, so the
            // ad is skipped; 6 plays gives 0, so the ad runs. With persist on, grace 2, interval
            // 3: 1 play is below grace, so skip; 2 plays equals grace, so the ad runs; 4 plays
            // gives 4 % 3 = 1, so skip. A null interval always runs the ad.
            if (prerollInterval != null && (
                        prerollInterval == 0 ||
                        (it.persist_counter && getPlaysSinceAd() < it.initial_grace_period) ||
                        (!it.persist_counter || getPlaysSinceAd() != it.initial_grace_period)
                                && getPlaysSinceAd() % prerollInterval != 0
                        )
            ) {
                // No preroll this time: start the content at its saved position
                followRedirects {
                    // The seek's completion listener then starts playback, so without this seek
                    // the content would never begin.
                    imaVideoView?.seekTo(
                        PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0)
                    )
                }
                return

            } else {
                // Ad path: the controller gets the ad unit, size, channel and tag URL bundle
                // before it plays.
                imaController?.setAdData(adData)
                imaController?.play()
            }
        }
    }

    fun loadPrerollConfigAndPlay() {
        showSpinnerAction.invoke()
        isPlaying = true
        // Fetched on IO and observed on the main thread, so play() and the view calls inside it
        // run on the UI thread.
        val observable: Observable<PrerollConfig> = AdService.getPrerollConfigObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        // onNext only stores the config; play() runs once, from completion or error.
        subscription = observable.subscribe({ o ->
            prerollConfig = o
        }, { e ->
            DLog.v(TAG, "onError action called for preroll")
            prerollConfig = PrerollConfig()
            play()
        }, {
            DLog.v(TAG, "onComplete action called for preroll")
            // Keeps a config that onNext delivered and falls back to defaults only when none came.
            if (prerollConfig == null) prerollConfig = PrerollConfig()
            play()
        })
    }


    /**
     * Pass true when content finished, which resets the resume point; pass false on interruption,
     * which saves the current position.
     */
    fun stopVideoPlayBackAndReleaseResources(isVideoPlaybackComplete: Boolean) {

        DLog.v(TAG, "On destroy called for ImaInlineVideoPlayer +${mediaItem?.id ?: null}")

        if (null != imaController) {
            //Try to resume video play back next time the user tries launching the video by storing the video play back progress
            if (isVideoPlaybackComplete) {
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt(buildKey(), 0).apply()
            } else {
                // A position of 0, or an unstarted controller, leaves any earlier saved position
                // untouched.
                if (imaController!!.currentPosition > 0) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putInt(buildKey(), imaController!!.currentPosition).apply()
                }
            }
        }

        // Both lateinit callbacks must be set, even when teardown comes from init for a different
        // item.
        hideFullScreenToggleAction.invoke()
        onPauseAction.invoke()

        //If we are about to exit video play back, and the ad did not finish
        //playing before the play back was destroyed - Let's log this event
        if (null != imaController && !(imaController!!.adFinishedPlaying) && !imaController!!.adClickedAndNotResumed) {
            // Logged only if the ad neither finished nor was left via a click-through.
            imaController!!.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT)
        }
        // The thread is interrupted before the view is nulled below, and its loop also exits on a
        // null view.
        if (null != reportThread) {
            stopReportThread()
        }

        AdobeManager.trackHeartbeatVideoUnload()

        imaController?.pause()
        imaVideoView?.stopPlayback()

        subscription?.unsubscribe()

        // Must run after the position is saved, because buildKey reads mediaItem.
        imaVideoView = null
        imaController = null
        imaVideoViewContainer = null
        context = null
        mediaItem = null

        isPlaying = false
    }

    fun getPlayingMediaItemId(): String? {
        return mediaItem?.id
    }

    /**
     * Requires prerollConfig to be set. Without persist_counter it returns the in-memory counter
     * shared with the full-screen activity; with it, the count stored in shared preferences.
     */
    fun getPlaysSinceAd(): Int {
        return if (!prerollConfig!!.persist_counter)
            ImaVideoPlayerActivity.PLAYS_SINCE_AD
        else {
            context?.getSharedPreferences("Video player preroll config pref file ", Context.MODE_PRIVATE)!!
                .getInt("Video player preroll played count", 0)
        }
    }

    /**
     * The shared in-memory counter always advances; the stored count advances only when
     * persist_counter is set, and commit writes it synchronously.
     */
    fun incrementPlaysSinceAd() {
        ImaVideoPlayerActivity.PLAYS_SINCE_AD++
        if (prerollConfig!!.persist_counter) {
            val current = getPlaysSinceAd()
            context?.getSharedPreferences("Video player preroll config pref file ", Context.MODE_PRIVATE)!!
                .edit()
                .putInt("Video player preroll played count", current + 1)
                .commit()
        }
    }

    /**
     * Resume-position key: title followed by id, so title "Recap" and id "42" gives "Recap42".
     */
    internal fun buildKey(): String {
        return if (null != mediaItem) mediaItem!!.title + mediaItem!!.id else ""
    }

    fun registerAnalyticsAction(type: AnalyticsAction.ActionType) {

        // Skipped silently when there is no analytics session; otherwise context must be non-null.
        if (AnalyticsManager.hasCurrentSession()) {
            val session = AnalyticsManager.currentSession
            val resMajor = context!!.resources.getString(R.string.analytics_res_major_inline_video)
            val action = session.getEvent(type, resMajor, mediaItem?.id, null, null)
            AnalyticsManager.registerAction(action)
        }

    }

    /**
     * Replaces any running thread, so two threads never report at once.
     */
    internal fun startReportThread() {
        if (null != reportThread) {
            stopReportThread()
        }
        incrementPlaysSinceAd()
        reportThread = ProgressReportingThread()
        reportThread!!.start()
    }

    private fun stopReportThread() {
        if (null != reportThread) {
            reportThread!!.interrupt()
            reportThread = null
        }
    }

    /**
     * Maps the milestone percent the reporting thread passes to its VOD analytics type.
     */
    private fun getActionTypeFromPercent(percent: Int): AnalyticsAction.ActionType {
        when (percent) {
            25 -> return AnalyticsAction.ActionType.VOD_25
            50 -> return AnalyticsAction.ActionType.VOD_50
            75 -> return AnalyticsAction.ActionType.VOD_75
            else -> return AnalyticsAction.ActionType.VOD_BEGIN
        }
    }

    /**
     * The first matching resource major wins: VOD posts to the loyalty bus, and the three live or
     * replay types report to the legacy manager with title and minor resource.
     */
    private fun registerLoyaltyAnalytics() {
        if (null != context) {
            val vodVideoMajorResource =
                context!!.resources.getString(R.string.analytics_res_major_video_vod)
            val liveVideoMinorResource =
                context!!.resources.getString(R.string.analytics_res_major_live_media_video)
            val liveAngleResourceMajor =
                context!!.getString(R.string.analytics_res_major_video_live_play)
            val replayResourceMajor =
                context!!.getString(R.string.analytics_res_major_video_replay_play)
            if (mediaItem != null) {

                if (mediaItem!!.getResourceMajor() == vodVideoMajorResource) {
                    RxBus.getNamedInstance("LOYALTY_BUS").post(
                        LoyaltyReportEvent(RequirementAction.ACTION_PLAY_VIDEO)
                    )
                } else if (mediaItem!!.getResourceMajor() == liveVideoMinorResource) {
                    LegacyLoyaltyManager.reportAction(
                        context,
                        LegacyLoyaltyManager.UserAction(
                            LegacyLoyaltyManager.UserActionType.LIVE_MEDIA,
                            mediaItem!!.title,
                            mediaItem!!.getResourceMinor()
                        )
                    )
                } else if (mediaItem!!.getResourceMajor() == liveAngleResourceMajor) {
                    LegacyLoyaltyManager.reportAction(
                        context,
                        LegacyLoyaltyManager.UserAction(
                            LegacyLoyaltyManager.UserActionType.LIVE_ANGLE,
                            mediaItem!!.title,
                            mediaItem!!.getResourceMinor()
                        )
                    )
                } else if (mediaItem!!.getResourceMajor() == replayResourceMajor) {
                    LegacyLoyaltyManager.reportAction(
                        context,
                        LegacyLoyaltyManager.UserAction(
                            LegacyLoyaltyManager.UserActionType.WATCH_REPLAY,
                            mediaItem!!.title,
                            mediaItem!!.getResourceMinor()
                        )
                    )
                }
            }
        }
    }

    private fun radioServiceIsRunning(): Boolean {
        val manager =
            context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null) {
            // Checks whether RadioService is among the running services by matching its class
            // name.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService::class.java.name == service.service.className)
                    return true
            }
        }
        return false
    }

    /**
     * Runs off the main thread and reads the outer object's view directly, so nulling that view on
     * teardown ends the loop.
     */
    class ProgressReportingThread : Thread() {
        private var report = true
        private var current_percent = 0.0
        /**
         * Next milestone to report; it moves up by 25 each time playback passes it.
         */
        private var next_report_percent = 25
        private val progress_report_increment = 25
        /**
         * Records milestones already sent, so each is logged at most once per thread.
         */
        private var reportMap: HashMap<Int, Boolean>? = null

        fun onSeekComplete() {
            if (null != imaVideoView) {
                report = true

                AdobeManager.updateHeartbeatPlaybackTime(imaVideoView!!.currentPosition)
            }
        }

        override fun run() {
            DLog.v(TAG, "ProgressReportingThread started")

            reportMap = HashMap()

            // Example: a duration of 200000 and a position of 60000 give 30%, which is above 25,
            // so VOD_25 is sent and the next target becomes 50. After a jump to 80%, 25, 50 and 75
            // come out on three successive ticks, about half a second apart.
            while (null != imaVideoView) {

                try {
                    // Interruption from stopReportThread ends the thread here.
                    sleep(updatePeriodMillis)
                } catch (e: InterruptedException) {
                    return
                }

                // Re-checked after sleeping, because teardown may have nulled the view meanwhile.
                if (null == imaVideoView) return

                // Stays false if reading the view throws, so no milestone is reported on that
                // tick.
                var playing = false
                try {
                    current_percent =
                        (imaVideoView!!.currentPosition.toDouble() / imaVideoView!!.duration * 100.0)
                    playing = imaVideoView!!.isPlaying
                } catch (ex: Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    ex.printStackTrace()
                }

                DLog.v(
                    TAG,
                    "Reporting thread setData: Is playing: "
                            + playing
                            + " current progress: "
                            + current_percent
                            + " next setData: "
                            + next_report_percent
                )

                // After 75 the target becomes 100, and no percent is both above 100 and below 100,
                // so reporting stops there.
                if (playing && report && current_percent > next_report_percent && current_percent < 100) {

                    if (!reportMap!!.containsKey(next_report_percent)) {
                        DLog.v(TAG, "REPORT $next_report_percent")
                        ImaInlineVideoPlayer.registerAnalyticsAction(ImaInlineVideoPlayer.getActionTypeFromPercent(next_report_percent))
                        reportMap!![next_report_percent] = true
                    }
                    next_report_percent += progress_report_increment
                }

                // The heartbeat time is updated on every tick, even when no milestone is due.
                AdobeManager.updateHeartbeatPlaybackTime(imaVideoView!!.currentPosition)
            }
        }

        companion object {
            /**
             * Polling interval, in milliseconds, between progress checks.
             */
            internal val updatePeriodMillis: Long = 500
        }
    }
}
