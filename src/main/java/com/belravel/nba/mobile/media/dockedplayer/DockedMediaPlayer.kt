/*
 * Shows a docked mini player for either the current audio item or a video item, and keeps
 * playback, analytics and saved positions in step with it. The singleton holds the shared state:
 * visibility flags, the item being docked, the single VideoView and the progress thread.
 * getAudioDockedView builds the audio bar from the audio manager's LiveData, so a YinzMenuActivity
 * context is needed. getVideoDockedView needs dockedMediaItem to be set first; it creates a fresh
 * VideoView and, once the video is prepared, starts a ProgressReportingThread that polls it.
 * Closing, opening full screen or releasing saves the video position before clearing
 * showVideoDockedPlayer, because saving checks that flag.
 */
package com.belravel.nba.mobile.media.dockedplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.media.DockedPlayerManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioManager
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioPlayer
import com.belravel.nba.mobile.video.ima.ImaVideoAutoPlayerActivity

import java.io.IOException
import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DockedMediaPlayer : DockedPlayerManager {

    private const val TAG = "DockedPlayer"

    /**
     * The concrete YCAudioPlayer singleton, used through the YCAudioManager interface.
     */
    private val ycAudioManager: YCAudioManager = YCAudioPlayer
    /**
     * At most one progress thread is referenced here; startReportThread interrupts and replaces
     * any earlier one.
     */
    private var reportThread: ProgressReportingThread? = null
    // The docked view's own observers, so clearObservers removes them and not the activity's.
    private var mediaItemObserver: Observer<MediaItem?>? = null
    private var playPauseObserver: Observer<Boolean>? = null

    /**
     * Passed as the headers map to VideoView.setVideoURI, so its entries go with the docked video
     * request.
     */
    val cookieMap = HashMap<String, String>()

    /**
     * Copied onto every audio item the audio observer receives.
     */
    @JvmField var sourceListPath: String? = null
    var showVideoDockedPlayer: Boolean = false
    var showAudioDockedPlayer: Boolean = false
    var isDockedVideoPlaying: Boolean = false
    lateinit var dockedMediaItem: MediaItem
    /**
     * The progress thread keeps looping only while this is non-null, so setting it to null also
     * ends that loop.
     */
    var videoPlayerView: VideoView? = null
    /**
     * Only true when the last showVideoDockedPlayer(show, autoPlay) call passed both as true; the
     * prepared listener reads it to decide whether to start.
     */
    private var videoPlayerAutoPlay = true
    /**
     * Page-view key that the close button ends and then clears.
     */
    var analyticsPageViewKeyString: String? = null

    /**
     * Returns at once; the callback runs later on an IO-dispatcher thread, so an exception it
     * throws surfaces in that coroutine, not in the caller.
     */
    @Throws(IOException::class)
    private fun followRedirects(callBack: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            callBack()
        }
    }


    override fun getAudioDockedView(context: Context?, parent: ViewGroup): View {
        // A null context fails here with a NullPointerException.
        val context = context!!
        val root = LayoutInflater.from(context).inflate(R.layout.docked_audio_player, parent, false)

        val playerImage = root.findViewById<ImageView>(R.id.audio_item_image)
        val playerTitle: TextView = root.findViewById(R.id.audio_item_title)
        val closeButton = root.findViewById<View>(R.id.close_button)
        val playPauseButton: ImageView = root.findViewById(R.id.audio_play_pause_button)
        // Showing the audio bar marks the docked video as not playing.
        isDockedVideoPlaying = false

        closeButton.setOnClickListener {
            // Stops and releases audio before removing the bar, so closing also ends playback.
            ycAudioManager.stopAudioPlayBackAndReleaseResources(false)
            parent.removeAllViews()
            showAudioDockedPlayer = false
        }

        // The context must be a YinzMenuActivity, or the cast throws. The observer then lives
        // until clearObservers, at the latest as long as that activity.
        ycAudioManager.getAudioMediaItem().observe(context as YinzMenuActivity, Observer<MediaItem?> {
            // Null items are ignored, so the last item stays shown.
            it?.let {
                dockedMediaItem = it
                // sourceListPath stays null until a video screen sets it (a podcast screen does not).
                dockedMediaItem.sourceListPath = sourceListPath
                // Image fallback order is thumbUrl, then imageURL, then fullImageUrl, then a
                // generic audio bitmap; null and empty URLs are both skipped.
                if (!it.thumbUrl.isNullOrEmpty()) {
                    Picasso.get().load(it.thumbUrl).into(playerImage)
                } else if (!it.imageURL.isNullOrEmpty()) {
                    Picasso.get().load(it.imageURL).into(playerImage)
                } else if (!it.fullImageUrl.isNullOrEmpty()) {
                    Picasso.get().load(it.fullImageUrl).into(playerImage)
                } else {
                    playerImage.setImageBitmap(MediaIconFactory.getGenericBitmap(
                            context, MediaItem.Type.AUDIO))
                }
                playerTitle.text = it.title
                // Selecting the title lets a marquee-style TextView scroll long titles.
                playerTitle.isSelected = true
            }
        }.also { mediaItemObserver = it })

        ycAudioManager.getAudioMediaPlayer().value?.let {
            if (ycAudioManager.isAudioPlaying()) {
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            } else {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
            }
            Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
            playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
        }

        // A true state shows the play icon and its description; false shows pause.
        ycAudioManager.getPlayPauseState().observe(context, Observer<Boolean> {
            if (it) {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
            } else {
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            }
        }.also { playPauseObserver = it })

        playPauseButton.setOnClickListener {

            // Other players are stopped only when this tap is about to start audio, not when it
            // pauses it.
            if (!ycAudioManager.isAudioPlaying()) stopOtherPlaybackServices(context)
            ycAudioManager.playPauseDefaultAction()
        }

        // Reads dockedMediaItem, so the bar must have received an item first; a lateinit read
        // before that throws.
        root.setOnClickListener {
            val i = Intent(context, ImaVideoAutoPlayerActivity::class.java)
            i.putExtra(
                "Video player activity extra media item",
                dockedMediaItem as Serializable)
            i.putExtra(
                "Video player activity extra analytics major res",
                "POD")
            i.putExtra(
                "Video player activity extra analytics minor res",
                dockedMediaItem.id)
            // Tells the full-screen activity that it is restoring audio from the docked bar.
            i.putExtra("AudioPlayer Restoration from docked player", true)

            context.startActivity(i)
            (context as YinzMenuActivity).overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        }

        return root
    }

    override fun getVideoDockedView(context: Context?, parent: ViewGroup): View {
        // A null context fails here with a NullPointerException.
        val context = context!!
        val root: View =
            LayoutInflater.from(context).inflate(R.layout.docked_video_player, parent, false)

        val videoPlayerViewsContainer = root.findViewById<ViewGroup>(R.id.video_player_container)
        val playerTitle: TextView = root.findViewById(R.id.video_item_title)
        val closeButton = root.findViewById<View>(R.id.close_button)
        val playPauseButton: ImageView = root.findViewById(R.id.video_play_pause_button)

        // Detaches the previous VideoView from its parent so a new one can be added; each call
        // creates a fresh view.
        if (videoPlayerView != null) {
            if (videoPlayerView!!.parent is ViewGroup) {
                (videoPlayerView!!.parent as ViewGroup).removeView(videoPlayerView)
                videoPlayerView = null
            }
        }
        val newPlayerView = VideoView(context)
        videoPlayerView = newPlayerView
        newPlayerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // The block runs on an IO thread and posts setVideoURI back to the view's thread, so the
        // URI is set on the UI thread.
        followRedirects {
            // Load the media on the UI thread once the request has been resolved
            newPlayerView.post {
                newPlayerView.setVideoURI(Uri.parse(dockedMediaItem.url), cookieMap)
            }
        }

        // Reads dockedMediaItem, so callers must set it before this view is built.
        videoPlayerView!!.setOnPreparedListener {
            // Seek if we're not at live event
            if (!dockedMediaItem.live_event) {
                // Seeks to the position saved under buildKey; with nothing saved the default is 1
                // ms, and a completed video saved 0, so it starts from the beginning.
                newPlayerView.seekTo(
                    PreferenceManager.getDefaultSharedPreferences(context).getInt(this.buildKey(), 1))
            }

            AdobeManager.trackHeartbeatVideoLoad(
                dockedMediaItem.getResourceMajor(),
                dockedMediaItem.title,
                dockedMediaItem.adobeAnalyticsId,
                videoPlayerView!!.duration.toDouble(),
                dockedMediaItem.publisher
            )
            AdobeManager.setHeartbeatChannel(dockedMediaItem.ad_channel)

            if (videoPlayerAutoPlay) {
                newPlayerView.start()
            }
            // Restarting the thread and then calling onSeekComplete makes milestones count from
            // the current position, not from 0.
            startReportThread()
            reportThread?.onSeekComplete()
            Picasso.get().load(if (videoPlayerAutoPlay) R.drawable.icon_pause_small else R.drawable.icon_play_small)
                .into(playPauseButton)
            playPauseButton.contentDescription = context.getString(
                if (videoPlayerAutoPlay) R.string.acc_audio_actiivty_pause else R.string.acc_audio_activity_play)

            // Keeps the flag in step with autoplay, so the first play/pause tap does the right
            // thing.
            isDockedVideoPlaying = videoPlayerAutoPlay
        }

        videoPlayerView!!.setOnCompletionListener {
            // Clear the saved position
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(this.buildKey(), 0).apply()
            videoPlayerView!!.pause()
            isDockedVideoPlaying = false
            AdobeManager.trackHeartbeatVideoComplete()
            this.registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100)
            Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
            playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
        }

        videoPlayerViewsContainer.addView(videoPlayerView)

        closeButton.setOnClickListener {
            parent.removeAllViews()
            // Saving comes before showVideoDockedPlayer is cleared, because
            // saveVideoLastKnownPosition does nothing when that flag is false.
            this.saveVideoLastKnownPosition(context)
            if (AnalyticsManager.hasCurrentSession()) {
                AnalyticsManager.endPageView(analyticsPageViewKeyString)
                analyticsPageViewKeyString = null
            }
            showVideoDockedPlayer = false
            videoPlayerView!!.stopPlayback()
            // Setting the view to null also ends the progress thread's loop on its next check.
            videoPlayerView = null
        }

        playPauseButton.setOnClickListener {
            // Toggles on the flag, not on the view's own state; starting first stops every other
            // player.
            if (isDockedVideoPlaying) {
                Picasso.get().load(R.drawable.icon_play_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_activity_play)
                videoPlayerView!!.pause()
            } else {
                stopOtherPlaybackServices(context)
                videoPlayerView!!.start()
                Picasso.get().load(R.drawable.icon_pause_small).into(playPauseButton)
                playPauseButton.contentDescription = context.getString(R.string.acc_audio_actiivty_pause)
            }
            isDockedVideoPlaying = !isDockedVideoPlaying
        }

        // Reads dockedMediaItem, so it must already be set.
        playerTitle.text = dockedMediaItem.title

        root.setOnClickListener {
            parent.removeAllViews()
            // Same order as closing: save while the flag is still true, then clear it.
            this.saveVideoLastKnownPosition(context)
            showVideoDockedPlayer = false
            videoPlayerView!!.stopPlayback()
            val i = Intent(context, ImaVideoAutoPlayerActivity::class.java)
            i.putExtra(
                "Video player activity extra media item",
                dockedMediaItem as Serializable)
            i.putExtra(
                "Video player activity extra analytics major res",
                "VOD")
            i.putExtra(
                "Video player activity extra analytics minor res",
                dockedMediaItem.id)
            context.startActivity(i)
            (context as YinzMenuActivity).overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
        }

        return root
    }

    /**
     * Does nothing without a current analytics session; events are tagged "VOD" with the docked
     * item's id.
     */
    fun registerAnalyticsAction(type: AnalyticsAction.ActionType) {
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsManager.registerAction(
                AnalyticsManager.currentSession.getEvent(type, "VOD", dockedMediaItem.id, null, null))
        }
    }

    /**
     * Interrupts any running thread first, so two threads never report for the same view.
     */
    private fun startReportThread() {
        if (reportThread != null) {
            this.stopReportThread()
        }
        reportThread = ProgressReportingThread()
        reportThread!!.start()
    }

    private fun stopReportThread() {
        if (reportThread != null) {
            reportThread!!.interrupt()
            reportThread = null
        }
    }

    /**
     * Reports the 25, 50 and 75 percent milestones of video playback
     */
    class ProgressReportingThread : Thread() {

        companion object {
            internal val updatePeriodMillis = 500L
        }

        private val progress_report_increment = 25
        private var report = true
        private var current_percent = 0.0
        private var next_report_percent = 25
        /**
         * Records milestones already sent, so each one is reported at most once per thread.
         */
        private var reportMap: HashMap<Int, Boolean>? = null

        override fun run() {
            DLog.v(TAG, "ProgressReportingThread started")
            reportMap = HashMap()
            while (videoPlayerView != null) {
                try {
                    // stopReportThread interrupts this sleep, which ends the loop.
                    sleep(updatePeriodMillis)
                } catch (ignore: InterruptedException) {
                    break
                }
                if (videoPlayerView == null) {
                    break
                }

                //Check to see if we've reached a report percent (and have not yet reported this thru reportMap)
                var isPlaying = false
                try {
                    // With a duration of 0 this becomes NaN or Infinity, and both fail the
                    // milestone comparison, so nothing is reported.
                    current_percent =
                        videoPlayerView!!.currentPosition.toDouble() / videoPlayerView!!.duration * 100
                    isPlaying = videoPlayerView!!.isPlaying
                } catch (e: Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    e.printStackTrace()
                }

                DLog.v(TAG,
                    "Reporting thread setData: Is playing: " + isPlaying + " current progress: " + current_percent + " next setData: " + next_report_percent)

                // First check if we've reached the next reporting milestone
                if (isPlaying && report) {
                    if (current_percent > next_report_percent && current_percent < 100) {
                        // if we're in here, we've reached the next reporting milestone
                        if (reportMap!!.containsKey(next_report_percent) == false) {
                            DLog.v(TAG, "REPORT $next_report_percent")
                            registerAnalyticsAction(
                                getActionTypeFromPercent(next_report_percent))
                            reportMap!!.put(next_report_percent, true)
                        }
                        // Advances even if the milestone was already in reportMap, so the loop
                        // moves past duplicates.
                        next_report_percent += progress_report_increment
                    }
                }
                try {
                    AdobeManager.updateHeartbeatPlaybackTime(videoPlayerView!!.currentPosition)
                } catch (e: Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    e.printStackTrace()
                }
            }
        }

        /**
         * Called from the prepared listener after the thread starts; it pauses reporting while it
         * recomputes the next milestone from the current position.
         */
        fun onSeekComplete() {
            if (videoPlayerView != null) {
                report = false

                // calculate the next report point based on the current position
                next_report_percent = 25
                current_percent =
                    videoPlayerView!!.currentPosition.toDouble() / videoPlayerView!!.duration * 100
                // Example: at 60 percent, 25 becomes 50 and then 75, so 75 is the next milestone
                // reported.
                while (current_percent > next_report_percent && current_percent < 100) {
                    next_report_percent += progress_report_increment
                }
                report = true

                AdobeManager.updateHeartbeatPlaybackTime(videoPlayerView!!.currentPosition)
            }
        }
    }

    private fun getActionTypeFromPercent(percent: Int): AnalyticsAction.ActionType {
        // Only 25, 50 and 75 have their own action types; any other value maps to VOD_BEGIN.
        return when (percent) {
            25 -> AnalyticsAction.ActionType.VOD_25
            50 -> AnalyticsAction.ActionType.VOD_50
            75 -> AnalyticsAction.ActionType.VOD_75
            else -> AnalyticsAction.ActionType.VOD_BEGIN
        }
    }

    override fun clearObservers(context: Context?) {
        Log.d("check_audio", "clearObservers() called with: ")
        // Removes every observer this activity owns on the media-player LiveData, but only the
        // docked view's own observers on the other two.
        ycAudioManager.getAudioMediaPlayer().removeObservers(context as YinzMenuActivity)
        mediaItemObserver?.let { ycAudioManager.getAudioMediaItem().removeObserver(it) }
        playPauseObserver?.let { ycAudioManager.getPlayPauseState().removeObserver(it) }
    }

    override fun showVideoDockedPlayer(show: Boolean, autoPlay: Boolean) {
        showVideoDockedPlayer = show
        // Autoplay is never kept for a hidden player; for example, (false, true) stores false.
        videoPlayerAutoPlay = autoPlay && show
    }

    override fun showVideoDockedPlayer(): Boolean = showVideoDockedPlayer

    override fun showAudioDockedPlayer(flag: Boolean) {
        showAudioDockedPlayer = flag
    }

    override fun showAudioDockedPlayer(): Boolean = showAudioDockedPlayer

    override fun saveVideoLastKnownPosition(context: Context?) {
        // Only acts while the video bar is shown: it stops the progress thread, unloads the
        // heartbeat and saves a position only if it is above 0.
        if (showVideoDockedPlayer) {
            stopReportThread()
            AdobeManager.trackHeartbeatVideoUnload()
            Log.d("docked_player", "saveVideoLastKnownPosition() called with: context = $context")
            if (videoPlayerView != null && videoPlayerView!!.currentPosition > 0) {
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(
                    this.buildKey(),
                    videoPlayerView!!.currentPosition
                ).apply()
            }
        }
    }

    /**
     * The saved position key is the title followed by the id, so items with the same title and id
     * share one saved position.
     */
    private fun buildKey(): String {
        return dockedMediaItem.title + dockedMediaItem.id
    }

    private fun radioServiceIsRunning(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null) {
            // Scans every running service, up to Integer.MAX_VALUE entries, and matches by class
            // name.
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService::class.java.name == service.service.className) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Stops the inline video player, the inline audio player, the main audio player and the radio
     * service, each only if it is active.
     */
    private fun stopOtherPlaybackServices(context: Context) {
        if (ImaInlineVideoPlayer.isPlaying) {
            ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
        }

        if (InlineAudioPlayer.isPlaying) {
            InlineAudioPlayer.stopAudioPlayBack()
        }

        if (YCAudioPlayer.isAudioPlaying()) {
            YCAudioPlayer.stopAudioPlayBackAndReleaseResources(false)
        }

        if (radioServiceIsRunning(context)) {
            val intent = Intent(context, RadioService::class.java)
            context.stopService(intent)
        }
    }

    /**
     * Pauses only the players whose docked bar is shown; for audio, the play/pause toggle is sent
     * only while audio is playing, so it pauses.
     */
    fun suspendDockedPlayer() {
        if (showVideoDockedPlayer) {
            videoPlayerView?.pause()
        }
        if (showAudioDockedPlayer) {
            if (ycAudioManager.isAudioPlaying()) {
                ycAudioManager.playPauseDefaultAction()
            }
        }
    }

    fun suspendAudioPlayer() {
        if (ycAudioManager.isAudioPlaying()) {
            ycAudioManager.playPauseDefaultAction()
        }
    }

    /**
     * Audio is stopped only if it is playing; video is saved and stopped only if the flag says it
     * is playing and a view exists, and the position is saved before the flag is cleared.
     */
    fun releaseDockedPlayer(context: Context) {
        if (ycAudioManager.isAudioPlaying()) {
            ycAudioManager.stopAudioPlayBackAndReleaseResources(false)
            showAudioDockedPlayer = false
        }

        if (isDockedVideoPlaying && videoPlayerView != null) {
            this.saveVideoLastKnownPosition(context)
            showVideoDockedPlayer = false
            videoPlayerView!!.stopPlayback()
        }
    }
}
