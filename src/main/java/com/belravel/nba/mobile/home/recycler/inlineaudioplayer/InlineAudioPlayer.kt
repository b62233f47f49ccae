package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.loyalty.events.LoyaltyReportEvent
import com.belravel.loyalty.model.achievement.RequirementAction
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.util.config.Config

import java.io.IOException
import java.util.Formatter

/**
 *
 * A class to handle inline audio player behavior.
 */
object InlineAudioPlayer : InlineAudioManager, BackgroundAudioStateHandler, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
                                MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private const val TAG = "InlineAudioPlayer"

    /**
     * The scrubber runs from 0 to 10000 instead of 0 to 100, which gives a resolution of 0.01% of
     * the track, or 360 ms on a one-hour episode.
     */
    private const val PROGRESS_MAX = (100 * 100).toDouble()

    private var analyticsMajor = ""
    private var inlineAudioAnalyticsKey = ""

    // Audio player
    private var player: MediaPlayer? = null
    private var prepared = false
    private var canSeek = false
    override var isPlaying = false
    private var start: Long = 0

    // Progress bar
    private var scrubber: SeekBar? = null
    private var userSeeking = false
    private var last_percent = 0.0
    private var timeElapsed: TextView? = null
    private var timeRemaining: TextView? = null
    private var updateThread: ProgressUpdateThread? = null

    // Seek prefs
    private var targetProgress = 0

    // Play / Pause
    private var playButton: Button? = null
    private var isPaused = false

    // Background Art / Container within layout
    private var audioBGImage: ImageView? = null
    private var audioControllerContainer: ViewGroup? = null

    // Inject Behaviors
    private lateinit var showSpinnerAction: () -> Unit
    private lateinit var hideSpinnerAction: () -> Unit
    private lateinit var onPauseAction: () -> Unit

    private var mediaItem: MediaItem? = null
    private var context: Context? = null
    private var activity: FragmentActivity? = null

    /**
     * Initializes the inline audio player UI and media player for the given item
     *
     * @param context the context hosting the audio UI
     * @param mediaItem The [MediaItem] to play
     */
    override fun init(context: Context, mediaItem: MediaItem): InlineAudioManager {
        this.mediaItem = mediaItem
        this.context = context

        // A running radio service is stopped, and the docked player is suspended, so that only one
        // audio source plays at a time.
        if (radioServiceIsRunning()) {
            context.stopService(Intent(context, RadioService::class.java))
        }

        DockedMediaPlayer.suspendDockedPlayer()

        inlineAudioAnalyticsKey = AnalyticsManager.startPageView(
                context.resources.getString(R.string.analytics_res_major_inline_audio),
                mediaItem.id,
                null,
                null)

        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(
                    context.resources.getString(R.string.analytics_res_major_inline_audio),
                    null, null)
        }

        DLog.v(TAG, "Page view started")
        //Loyalty Event for podcast listening
        RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_LISTEN_PODCAST))

        // The flags are cleared because the player is a singleton and they may still hold values
        // from the previous item.
        userSeeking = false
        canSeek = false
        prepared = false
        start = System.currentTimeMillis()

        setUpAudioControllerViews()
        setUpMediaPlayer()

        return this
    }

    override fun maintainVHInlinePlayingState(context: Context, mediaItem: MediaItem): InlineAudioManager {
        this.mediaItem = mediaItem
        this.context = context

        inlineAudioAnalyticsKey = AnalyticsManager.startPageView(
                context.resources.getString(R.string.analytics_res_major_inline_audio),
                mediaItem.id,
                null,
                null)

        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(
                    context.resources.getString(R.string.analytics_res_major_inline_audio),
                    null, null)
        }

        DLog.v(TAG, "Page view started")

        setUpAudioControllerViews()
        reuseMediaPlayer()

        return this
    }

    private fun initAudioPlayer() {
        try {
            showSpinnerAction.invoke()
            player?.let { player ->
                mediaItem!!.let { mediaItem ->
                    DLog.v(TAG, "Trying url: " + mediaItem.url)
                    // In canned mode the player is reset before it gets a Uri data source through
                    // the context. In the other mode the URL string is passed directly, which only
                    // works on an idle player.
                    if (Config.CANNED)
                        player.apply {
                            reset()
                            setDataSource(context!!, Uri.parse(mediaItem.url))
                        }
                    else {
                        player.setDataSource(mediaItem.url)
                    }
                    // Preparation runs asynchronously. onPrepared starts playback and hides the
                    // spinner that was shown above.
                    player.prepareAsync()
                }
            }
        } catch (e: IllegalArgumentException) {
            DLog.e("Error setting data source", e)
        } catch (e: IllegalStateException) {
            DLog.e("Error setting data source", e)
        } catch (e: IOException) {
            DLog.e("Error setting data source", e)
        }
    }

    // View to inflate when audio UI is needed
    override fun inflateAudioControllerView(inflater: LayoutInflater, container:ViewGroup?) : View {
        val view = inflater.inflate(R.layout.layout_inline_audio, container, false).apply {
            audioControllerContainer = findViewById(R.id.audio_player_background)
            audioBGImage = findViewById(R.id.audio_background)
            playButton = findViewById(R.id.audio_button_play)
            scrubber = findViewById(R.id.audio_scrubber)
            timeElapsed = findViewById(R.id.audio_time_elapsed)
            timeRemaining = findViewById(R.id.audio_time_remaining)
        }

        return view
    }

    private fun setUpAudioControllerViews() {
        playButton!!.setOnClickListener { playPauseAction() }

        mediaItem!!.thumbUrl?.takeIf { it.isNotBlank() }?.let { thumbUrl ->
            Picasso.get().load(mediaItem!!.thumbUrl).into(audioBGImage)
        } ?: run {
            audioBGImage!!.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO))
        }
    }

    private fun setUpMediaPlayer() : InlineAudioPlayer {
        player = MediaPlayer().apply {
            setOnErrorListener(this@InlineAudioPlayer)
            setOnPreparedListener(this@InlineAudioPlayer)
            setOnSeekCompleteListener(this@InlineAudioPlayer)
            setOnCompletionListener(this@InlineAudioPlayer)
            setOnInfoListener(this@InlineAudioPlayer)
            setOnBufferingUpdateListener { mp, percent ->
                DLog.v("OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread())
            }
        }
        return this
    }

    private fun reuseMediaPlayer() : InlineAudioPlayer {
        player!!.apply {
            setOnErrorListener(this@InlineAudioPlayer)
            setOnPreparedListener(this@InlineAudioPlayer)
            setOnSeekCompleteListener(this@InlineAudioPlayer)
            setOnCompletionListener(this@InlineAudioPlayer)
            setOnInfoListener(this@InlineAudioPlayer)
            setOnBufferingUpdateListener { mp, percent ->
                DLog.v("OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread())
            }
        }
        // The reused player was already prepared and playing, so the state that onPrepared would
        // set is restored directly, without preparing again.
        prepared = true
        canSeek = true
        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
        audioControllerContainer!!.show()
        startUpdateThread()
        scrubber?.setOnSeekBarChangeListener(this)
        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id)
        return this
    }

    /**
     * Method to inject behavior to be called when an audio track should be paused
     *
     * @param behavior code to be run when an audio track should be paused
     */
    override fun setOnPauseBehavior(behavior: () -> Unit) : InlineAudioManager {
        onPauseAction = behavior
        return this
    }

    /**
     * Method to inject behavior to be called when a progress indication should be made visible.
     *
     * @param behavior code to be run when a progress indication should be made visible
     */
    override fun setShowSpinnerAction(behavior: () -> Unit) : InlineAudioManager {
        showSpinnerAction = behavior
        return this
    }

    /**
     * Method to inject behavior to be called when a progress indication should be made invisible
     *
     * @param behavior code to be run when a progress indication should be made invisible
     */
    override fun setHideSpinnerAction(behavior: () -> Unit) : InlineAudioManager {
        hideSpinnerAction = behavior
        return this
    }

    /**
     * @param parent will need an activity when running on UI thread
     */
    override fun setParentActivity(parent: FragmentActivity) : InlineAudioManager {
        activity = parent
        return this
    }

    /**
     * Publicly exposed method to begin playback
     */
    override fun play() {
        isPlaying = true
        playPauseAction()
    }

    override fun continueInlineAudioPlayBack() {
        isPlaying = true
        // When paused, only the play icon is restored. The update thread is restarted only while
        // audio is actually running.
        if (!isPaused) {
            startUpdateThread()
        } else {
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
        }
    }

    /**
     * Toggle Audio play / pause
     */
    private fun playPauseAction() {
        // The button toggles on the player's own state, not on the isPlaying flag. That flag only
        // records that an inline session is active.
        if (player!!.isPlaying) {
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
            player!!.pause()
            isPaused = true
            AdobeManager.trackAudioHeartbeatPause()
            stopUpdateThread()
        } else {
            // An unprepared player cannot start yet, so the first tap loads the source instead,
            // and playback starts in onPrepared.
            if (prepared) {
                playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
                playButton!!.contentDescription = context!!.getString(R.string.acc_audio_actiivty_pause)
                player!!.start()
                isPaused = false
                AdobeManager.trackAudioHeartbeatPlay()
                startUpdateThread()
            } else {
                initAudioPlayer()
            }
        }
    }

    /**
     * Handle streaming media error event
     *
     * @param mp    The [MediaPlayer] attached to this view
     * @param what  Error category
     * @param extra Error info
     * @return `true` if the error was handled locally
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        hideSpinnerAction.invoke()
        DLog.v(TAG, "Error: what: $what extra: $extra")
        // These two error codes are reported as handled, which keeps the player from calling
        // onCompletion for them. Any other error returns false and falls through to completion.
        if (what == -38) {
            DLog.v(TAG, "Found error -38.  Not showing popup.")
            return true
        } else if (what == 1 && extra == -1010) {
            DLog.v(TAG, "Found error 1, -1010.  Not showing popup.")
            return true
        }

        return false
    }

    /**
     * Called when streaming media is ready for playback
     *
     * @param mp The [MediaPlayer] attached to this view
     */
    override fun onPrepared(mp: MediaPlayer) {
        DLog.v(TAG, "Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread())
        prepared = true
        canSeek = true
        mediaItem!!.apply {
            AdobeManager.trackAudioHeartbeatLoad(analyticsMajor, title, CMSId, player!!.duration.toDouble())
        }

        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
        // Zero means there is no saved position for this item. In that case the labels start at
        // 00:00. Otherwise they are left to the update thread, because the seek below moves
        // playback off zero.
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0) == 0) {
            timeElapsed!!.text = timeText(0)
            timeRemaining!!.text = "-" + timeText(player!!.duration)
        }

        player!!.start()
        isPaused = false
        hideSpinnerAction.invoke()
        audioControllerContainer!!.show()
        startUpdateThread()
        scrubber?.setOnSeekBarChangeListener(this)
        // Live events always start at the live edge. Everything else resumes from the position
        // that stopPlayBack saved under title + id.
        if (!mediaItem!!.live_event) {
            player!!.seekTo(PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0))
        }
        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatPlay()
    }

    /**
     * Invoked when a seek operation has completed
     *
     * @param mp the MediaPlayer that has seeked its position
     */
    override fun onSeekComplete(mp: MediaPlayer) {
        canSeek = true
        hideSpinnerAction.invoke()
    }

    /**
     * Invoked when a MediaPlayer has reached the end of its data stream
     *
     * @param mp the MediaPlayer that has reached the end of its data stream
     */
    override fun onCompletion(mp: MediaPlayer) {
        DLog.v("Calling onComplete()")
        AnalyticsManager.registerAction("POD_100", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatComplete()
        stopAudioPlayBackAndReleaseResources(true)
    }

    /**
     * Notified when seek progress changes.
     *
     * @param seekBar  The seek bar itself
     * @param progress Seek progress
     * @param fromUser Whether the seek progress change came from a user request
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // While the seek is still pending (canSeek is false), a user drag is undone by snapping
        // the scrubber back to the real position.
        if (fromUser) //only if the user seeked
        {
            if (canSeek) //and buffered media is ready for seeking
                targetProgress = progress //then save the requested progress
            else  //otherwise we revert to the current progress
            {
                val position = player!!.currentPosition.toDouble()
                val duration = player!!.duration.toDouble()
                // Converts the playback position to the scrubber scale of 0..10000, so 30 s into a
                // 120 s track gives 30000 / 120000 * 10000 = 2500.
                val scrubberProgress = position / duration * PROGRESS_MAX
                scrubber!!.progress = scrubberProgress.toInt()
            }
        }

        //update times display w/ requested (or current progress)
        val temp_progress = progress / PROGRESS_MAX
        // Progress 5000 on a 125000 ms track gives 62 elapsed seconds after truncation and 125 -
        // 62 = 63 remaining seconds.
        val total_seconds = (player!!.duration * temp_progress).toInt() / 1000
        val remaining_seconds = player!!.duration / 1000 - total_seconds
        timeElapsed!!.text = timeText(total_seconds * 1000)
        timeRemaining!!.text = "-" + timeText(remaining_seconds * 1000)

        // Only one milestone fires per progress change, and only when it is crossed upward, so a
        // jump from 0.1 to 0.8 reports just the 25% mark. The 50% mark follows on the next tick,
        // because last_percent is then 0.8.
        if (temp_progress >= 0.25 && last_percent < 0.25) {
            AnalyticsManager.registerAction("POD_25", "", analyticsMajor, mediaItem!!.id)
        } else if (temp_progress >= 0.5 && last_percent < 0.5) {
            AnalyticsManager.registerAction("POD_50", "", analyticsMajor, mediaItem!!.id)
        } else if (temp_progress >= 0.75 && last_percent < 0.75) {
            AnalyticsManager.registerAction("POD_75", "", analyticsMajor, mediaItem!!.id)
        }
        last_percent = temp_progress.toDouble()
    }

    /**
     * Notification that the user has started a touch gesture. Clients may want to use this to disable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        userSeeking = true
        AdobeManager.trackAudioHeartbeatSeekStart()
    }

    /**
     * Notification that the user has finished a touch gesture. Clients may want to use this to re-enable advancing the seekbar.
     *
     * @param seekBar The SeekBar in which the touch gesture began
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        userSeeking = false

        // The seek happens only when the finger lifts, using the last progress that was accepted
        // while canSeek was true. The spinner stays up until onSeekComplete.
        val temp_progress = targetProgress / PROGRESS_MAX
        val target_duration = temp_progress * player!!.duration
        player!!.seekTo(target_duration.toInt())
        AdobeManager.trackAudioHeartbeatSeekEnd()
        showSpinnerAction.invoke()
    }

    /**
     * Formats a display text based on the milliseconds passed to it
     *
     * @param milliseconds Represents the time in milliseconds that should be formatted into display text
     * @return String - the formatted time
     */
    private fun timeText(milliseconds: Int): String {
        val formatBuilder = StringBuilder()
        val formatter = Formatter(formatBuilder)

        val minutes = milliseconds / 60000
        // 125000 ms gives 2 minutes and (125000 - 120000) / 1000 = 5 seconds, formatted as
        // "02:05".
        val seconds = (milliseconds - 60000 * minutes) / 1000
        return formatter.format("%02d:%02d", minutes, seconds).toString()
    }

    /**
     * Called on audio info
     *
     * @param mediaPlayer The [MediaPlayer] responsible for playback
     * @param what        Indicates start / end of buffer
     * @param extra       Currently unused
     * @return always `false`
     */
    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                showSpinnerAction.invoke()
                AdobeManager.trackAudioHeartbeatBufferStart()
            }

            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                hideSpinnerAction.invoke()
                AdobeManager.trackAudioHeartbeatBufferEnd()
            }
        }
        return false
    }

    override fun stopCurrentAudioPlayBackIfExists() {
        if (isPlaying) {
            stopAudioPlayBackAndReleaseResources(false)
        }
    }

    //Saves the playback position (or clears it when complete), then releases the player and views
    private fun stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete: Boolean) {
        DLog.v(TAG, "On destroy called for Media item +" + mediaItem!!.id)
        player?.let {
            if (isAudioPlaybackComplete) {
                // A finished track resets its saved position to 0, so the next play starts from
                // the beginning instead of at the end.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(buildKey(), 0).apply()
            } else {
                // A position of 0 is never written here, so stopping before playback advances
                // keeps any earlier saved resume point.
                if (it.currentPosition > 0) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(buildKey(), it.currentPosition).apply()
                }
            }
        }
        // This is posted to the UI thread because the stop can come from the MediaPlayer
        // completion callback. When no activity is set, the pause behavior is skipped.
        activity?.runOnUiThread { onPauseAction.invoke() }
        stopUpdateThread()

        AdobeManager.trackAudioHeartbeatUnload()
        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")
        // The player is released before it is set to null. A null player is what ends the
        // ProgressUpdateThread loop.
        player?.release()
        player = null
        scrubber = null
        timeRemaining = null
        timeElapsed = null
        audioBGImage = null
        mediaItem = null
        context = null
        isPlaying = false
        activity = null
        audioControllerContainer = null
    }

    /**
     * Unlike the full stop, this keeps the player, mediaItem and context alive so audio goes on
     * after the row is detached. maintainVHInlinePlayingState later rebinds new views to the same
     * player.
     */
    private fun continueAudioPlayBackAndReleaseResources() {
        onPauseAction.invoke()
        stopUpdateThread()

        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")
        scrubber = null
        timeRemaining = null
        timeElapsed = null
        audioBGImage = null
        activity = null
        audioControllerContainer = null
    }

    override fun stopAudioPlayBack() {
        if (isPlaying) {
            stopAudioPlayBackAndReleaseResources(false)
        }
    }

    override fun getPlayingMediaItemId() = mediaItem?.id ?: ""
    /**
     * The resume key joins title and id. It needs a non-null mediaItem, so it must be read before
     * the release step nulls mediaItem.
     */
    private fun buildKey() = mediaItem!!.title + mediaItem!!.id

    private class ProgressUpdateThread : Thread() {
        override fun run() {
            // The loop ends when player becomes null or the thread is interrupted during its 500
            // ms sleep.
            while (player != null) {
                try {
                    sleep(ProgressUpdateThread.updatePeriodMillis)
                } catch (e: InterruptedException) {
                    break
                }

                try {
                    player?.let { player ->
                        val position = player.currentPosition.toDouble()
                        val duration = player.duration.toDouble()
                        val progress = (position / duration * PROGRESS_MAX).toInt()
                        // The shared activity field is copied into a local, so a concurrent release
                        // cannot null it between the check and the use.
                        val activity = activity
                        activity?.let {
                            activity.runOnUiThread(Runnable {
                                //only if the user is not touching the scrubber bar
                                if (!userSeeking)
                                    //update the scrubber display
                                    if (canSeek && scrubber != null) {
                                        // The max is set to 0 and then back to 10000 so the SeekBar
                                        // has to redraw even when the max is unchanged.
                                        scrubber!!.max = 0
                                        scrubber!!.max = PROGRESS_MAX.toInt()
                                        scrubber!!.progress = progress
                                    }
                            })
                        }
                        AdobeManager.updateAudioHeartbeatTime(player.currentPosition)
                    }
                } catch (e: IllegalStateException) {
                    // The player was released on another thread between the check and the reads.
                    continue
                }
            }
        }

        companion object {
            const val updatePeriodMillis = 500L
        }
    }

    override fun handleViewHolderDetachedAction(mediaItemId: String) {
        // The release happens only when the detached row holds the item that is currently playing.
        // An empty id never matches.
        if (isPlaying && mediaItemId.isNotEmpty() && getPlayingMediaItemId() == mediaItemId) {
            continueAudioPlayBackAndReleaseResources()
        }
    }

    private fun startUpdateThread() {
        // At most one update thread exists. Any previous thread is interrupted before a new one
        // starts.
        if (updateThread != null) {
            stopUpdateThread()
        }
        ProgressUpdateThread().let { thread ->
            updateThread = thread
            thread.start()
        }
    }

    private fun stopUpdateThread() {
        updateThread?.let {
            it.interrupt()
            updateThread = null
        }
    }

    private fun radioServiceIsRunning(): Boolean {
        context?.let { context ->
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            manager?.let {
                // Integer.MAX_VALUE lists every running service, so RadioService is found however
                // many others are running.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (RadioService::class.java.name == service.service.className) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
