/*
 * Drives one MediaPlayer for inline audio from a singleton and publishes its state through
 * LiveData fields. play() stops a running radio service, opens analytics page views, resets the
 * flags and posts a fresh player. playPauseDefaultAction() toggles a prepared player or calls
 * initAudioPlayer(), whose asynchronous prepare ends in the prepared callback. That callback
 * starts playback, resumes from a saved position and starts a thread that posts seek bar progress
 * every second. The flags prepared, canSeek, userSeeking and the player LiveData are shared
 * between the UI callbacks and that thread, and stopAudioPlayBackAndReleaseResources() saves or
 * clears the position before releasing the player.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.manager

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager
import android.widget.SeekBar

import androidx.lifecycle.MutableLiveData

import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.util.DLog
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager
import com.belravel.nba.mobile.util.config.Config

import java.io.IOException
import java.util.Formatter

//Singleton managing an audio session between presenters and views
object  YCAudioPlayer: YCAudioManager
{
    // Scale of the seek bar: a position is its fraction of the duration times 10000, so 30 s into
    // a 120 s item is progress 2500.
    private const val PROGRESS_MAX: Double = 10000.0
    private const val TAG = "YCAudioPlayer"
    // At most one thread is kept, because startUpdateThread() stops and joins an existing one
    // before starting another.
    private var updateThread: ProgressUpdateThread? = null
    private val updatePeriodMillis = 1000L

    // Fraction from 0 to 1 of the last seek bar progress seen, compared against the new one to
    // detect a milestone being crossed upward.
    private var last_percent = 0.0

    // Assigned only in play(), so any method reading application or context before the first
    // play() throws UninitializedPropertyAccessException.
    private lateinit var application: Application
    private lateinit var context: Context

    private var isPlaying = false
    // Wall clock time of play(), logged in the prepared callback as the time preparation took.
    private var start: Long = 0
    // Set false by play() and true only by the prepared callback; playPauseDefaultAction() uses it
    // to choose between resuming and preparing.
    private var prepared = false
    // Set false by play() and true by the prepared and seek-complete callbacks; it gates user
    // seeks and the thread's progress posts.
    private var canSeek = false
    // True between touch start and stop on the seek bar, so the update thread does not move the
    // bar under the user's finger.
    private var userSeeking = false

    // The progress a user drag asked for, sought when the drag ends.
    private var targetProgress = 0

    // Observables for Playing Audio
    private val audioMediaItem: MutableLiveData<MediaItem> = MutableLiveData()
    // Holds the current player; play() posts a new one and the stop method sets it to null, which
    // also ends the update thread's loop.
    private var audioMediaPlayer: MutableLiveData<MediaPlayer> = MutableLiveData()
    private val timeElapsed: MutableLiveData<String> = MutableLiveData()
    private val timeRemaining: MutableLiveData<String> = MutableLiveData()
    private val audioProgress: MutableLiveData<Int> = MutableLiveData()
    private val showSpinner: MutableLiveData<Boolean> = MutableLiveData()
    private val playPauseState: MutableLiveData<Boolean> = MutableLiveData()
    // Posted by the update thread, first 0 and then PROGRESS_MAX on each tick.
    private val audioSeekBarMaxVal: MutableLiveData<Int> = MutableLiveData()

    // Variable to cache last played item
    private var lastPlayedMediaItem: MediaItem? = null

    // Analytics
    private var inlineAudioAnalyticsKey = ""
    // Analytics section used for the POD actions and heartbeat load; replaced only by a non-empty
    // value from setAnalyticsMajor().
    private var analyticsMajor = "POD"

    fun isPlaying() = isPlaying

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun isAudioPlaying() = isPlaying

    // Only creates the player; no data source is set until playPauseDefaultAction() calls
    // initAudioPlayer() on an unprepared player.
    override fun play(application: Application)
    {
        this.application = application
        this.context = application.applicationContext

        //if a radio service is running, stop it
        if (radioServiceIsRunning()) {
            application.stopService(Intent(application, RadioService::class.java))
        }

        DLog.v(TAG, "Page view started")
        // Title and id come from whichever item is currently posted, and are null if none is.
        LegacyLoyaltyManager.reportAction(context, LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.LISTEN_POD, audioMediaItem.value?.title, audioMediaItem.value?.id))

        // The returned key is kept so stopAudioPlayBackAndReleaseResources() can end this same
        // page view.
        inlineAudioAnalyticsKey = AnalyticsManager.startPageView( context.resources.getString( R.string.analytics_res_major_inline_audio ), audioMediaItem.value?.id, null, null)
        if (AdobeManager.ADOBE_ENABLED) AdobeManager.trackPageView( context.resources.getString( R.string.analytics_res_major_inline_audio ), null, null)

        // The flags are reset so the new player counts as unprepared and unseekable until its
        // callbacks fire.
        userSeeking = false
        canSeek = false
        prepared = false
        start = System.currentTimeMillis()
        isPlaying = true

        // postValue delivers on the main thread later, so a read of audioMediaPlayer.value right
        // after play() can still return the previous player.
        audioMediaPlayer.postValue(MediaPlayer())
    }

    override fun getAudioMediaPlayerOnPreparedDefaultAction(): (MediaPlayer) -> Unit = AudioMediaPlayerOnPreparedDefaultAction()

    // Every branch returns false; the two codes only change the log line. If this is set as the
    // player's error listener, returning false makes MediaPlayer call its completion listener
    // next.
    override fun getAudioMediaPlayerOnErrorDefaultAction(): (MediaPlayer, Int, Int) -> Boolean = { _, what, extra ->

        DLog.v(TAG, "Error: what: $what extra: $extra")

        if (what == -38) {
            DLog.v(TAG, "Found error -38.  Not showing popup.")
            false
        } else if (what == 1 && extra == -1010) {
            DLog.v(TAG, "Found error 1, -1010.  Not showing popup.")
            false
        } else {
            false
        }

    }

    override fun getAudioMediaPlayerOnSeekCompleteDefaultAction(): (MediaPlayer) -> Unit  = AudioMediaPlayerOnSeekCompleteDefaultAction()

    // Runs at the end of playback: reports the 100 percent action, stops the thread, rewinds
    // non-live items, pauses, and sets the labels to full elapsed and zero remaining.
    override fun getAudioMediaPlayerOnCompletionDefaultAction(): (MediaPlayer) -> Unit = {

        DLog.v(TAG, "Calling Media Player onComplete()")
        AnalyticsManager.registerAction("POD_100", "", analyticsMajor, audioMediaItem.value?.id)
        AdobeManager.trackAudioHeartbeatComplete()

        stopUpdateThread()

        // seek back to zero unless this is live
        if (audioMediaItem.value != null && !audioMediaItem.value!!.live_event) {
            audioMediaPlayer.value?.seekTo(0)
        }

        audioMediaPlayer.value?.pause()
        timeElapsed.postValue(timeText(audioMediaPlayer.value!!.duration))
        timeRemaining.postValue("-" + timeText(0))
        playPauseState.postValue(true)
    }

    override fun getAudioMediaPlayerOnInfoDefaultAction(): (MediaPlayer, Int, Int) -> Boolean = AudioMediaPlayerOnInfoDefaultAction()

    override fun getOnBufferingUpdateDefaultAction(): (MediaPlayer, Int) -> Unit = OnBufferingUpdateDefaultAction()

    override fun getOnAudioSeekBarChangeListener(): SeekBar.OnSeekBarChangeListener = AudioSeekBarChangeListener()

    // Does nothing without both a player and an item. The first press on an unprepared player only
    // prepares it; playback then starts in the prepared callback, not here.
    override fun playPauseDefaultAction() {

        if (audioMediaPlayer.value != null && audioMediaItem.value != null)
        {
            if (audioMediaPlayer.value!!.isPlaying)
            {
                playPauseState.postValue(true)
                audioMediaPlayer.value?.pause()
                AdobeManager.trackAudioHeartbeatPause()
                stopUpdateThread()
            }
            else
            {
                if (prepared)
                {
                    playPauseState.postValue(false)
                    audioMediaPlayer.value?.start()
                    AdobeManager.trackAudioHeartbeatPlay()
                    startUpdateThread()
                }
                else
                {
                    initAudioPlayer()
                }
            }
        }
    }

    // Live items are ignored, and the target is clamped to the duration: at 50000 ms of 60000 ms,
    // advancing 15 s gives 65000, so it seeks to 60000.
    override fun advanceMediaPlayer(seconds: Int) {
        val mediaPlayer = audioMediaPlayer.value ?: return

        if (audioMediaItem.value != null && !audioMediaItem.value!!.live_event)
        {
            if (mediaPlayer.currentPosition + (seconds * 1000) >= mediaPlayer.duration)
            {
                mediaPlayer.seekTo(mediaPlayer.duration)
            }
            else
            {
                mediaPlayer.seekTo(mediaPlayer.currentPosition + (seconds * 1000))
            }
        }
    }

    // Live items are ignored, and the target is clamped at zero: at 10000 ms, rewinding 15 s gives
    // -5000, so it seeks to 0.
    override fun rewindMediaPlayer(seconds: Int) {
        val mediaPlayer = audioMediaPlayer.value ?: return

        if (audioMediaItem.value != null && !audioMediaItem.value!!.live_event)
        {
            if (mediaPlayer.currentPosition - (seconds * 1000) <= 0)
            {
                mediaPlayer.seekTo(0)
            }
            else
            {
                mediaPlayer.seekTo(mediaPlayer.currentPosition - (seconds * 1000))
            }
        }
    }

    // Shows the spinner, sets the data source from the item's url and prepares asynchronously; the
    // result arrives through the prepared or error callback. Exceptions from any of these steps
    // are only logged.
    private fun initAudioPlayer() {

        try
        {
            showSpinner.postValue(true)
            if (audioMediaPlayer.value != null)
            {
                DLog.v(TAG, "Trying url: ${audioMediaItem.value?.url}")

                // In the CANNED configuration the player is reset first and the url is parsed as a
                // Uri opened with the application context; otherwise the url string is passed
                // directly.
                if (Config.CANNED)
                {
                    audioMediaPlayer.value?.reset()
                    audioMediaPlayer.value?.setDataSource(context, Uri.parse(audioMediaItem.value?.url))
                }
                else
                {
                    audioMediaPlayer.value?.setDataSource(audioMediaItem.value?.url)
                }

            }

            // The safe call makes this a no-op when no player is posted.
            audioMediaPlayer.value?.prepareAsync()

        }
        catch (e: IllegalArgumentException)
        {
            DLog.e("Error setting data source", e)
        }
        catch (e: IllegalStateException)
        {
            DLog.e("Error setting data source", e)
        }
        catch (e: IOException)
        {
            DLog.e("Error setting data source", e)
        }
    }

    // The thread is stopped first so it does not read the player after release. The position is
    // then stored or cleared, the player released and the LiveData cleared.
    override fun stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete: Boolean) {
        DLog.v(TAG,"On destroy called for Media item +${audioMediaItem.value?.id}")

        stopUpdateThread()

        if (audioMediaPlayer.value != null)
        {
            // If Audio Playback Complete remove current position of playBack
            if (isAudioPlaybackComplete)
            {
                // buildKey() reads the current item, so saving must happen before the item is set
                // to null below.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(buildKey(), 0).apply()
            }
            // If audio playback is not complete, and playback has progressed store
            // current position of playback
            else if (audioMediaPlayer.value!!.currentPosition > 0)
            {
                // A position of 0 is not stored, which leaves any earlier saved position in place.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(buildKey(), audioMediaPlayer.value!!.currentPosition).apply()
            }
        }

        if (audioMediaPlayer.value != null)
        {
            // Pause Playback on release
            audioMediaPlayer.value!!.pause()
            audioMediaPlayer.value!!.release()

            // The item is cached for restoreLastPlayedMediaItem(); setValue is used here, so this
            // method must run on the main thread.
            lastPlayedMediaItem = audioMediaItem.value
            audioMediaItem.value = null
            audioMediaPlayer.value = null

            //Reset Audio Progress Values
            timeRemaining.postValue("-00:00")
            timeElapsed.postValue("00:00")
        }

        AdobeManager.trackAudioHeartbeatUnload()
        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")
    }

    // Reposts only the cached item; no player is created here.
    override fun restoreLastPlayedMediaItem() {
        audioMediaItem.postValue(lastPlayedMediaItem)
    }

    // Build Key used to store current position of an audio item
    private fun buildKey() = audioMediaItem.value?.title + audioMediaItem.value?.id

    // Converts milliseconds to minutes and seconds: 125400 gives min 2 and sec 5, so "02:05".
    // Minutes are not capped, so 3725000 gives "62:05".
    private fun timeText(milliseconds: Int): String {
        val sb = StringBuilder()
        val formatter = Formatter(sb)
        val min = milliseconds / 60000
        val sec = (milliseconds - (min * 60000)) / 1000
        formatter.format("%02d:%02d", min, sec)
        return sb.toString()
    }

    override fun setAnalyticsMajor(major: String) {
        // An empty string keeps the current value.
        if ( major.isNotEmpty() ) analyticsMajor = major
    }

    override fun getAudioMediaItem(): MutableLiveData<MediaItem> = audioMediaItem

    override fun getAudioMediaPlayer(): MutableLiveData<MediaPlayer> = audioMediaPlayer

    override fun getAudioMediaPlayerRemainingTime(): MutableLiveData<String> = timeRemaining

    override fun getAudioMediaPlayerElapsedTime(): MutableLiveData<String> = timeElapsed

    override fun getAudioProgress(): MutableLiveData<Int> = audioProgress

    override fun showSpinner(): MutableLiveData<Boolean> = showSpinner

    override fun getPlayPauseState(): MutableLiveData<Boolean> = playPauseState

    override fun getAudioSeekBarMaxVal(): MutableLiveData<Int> = audioSeekBarMaxVal

    // Reposting the same values makes LiveData notify observers again, so views re-bind to the
    // existing item and player; the progress thread is restarted as well.
    override fun restoreDockedMediaItem() {
        audioMediaItem.postValue(audioMediaItem.value)
        audioMediaPlayer.postValue(audioMediaPlayer.value)
        startUpdateThread()
    }

    // Replaces any running thread, so repeated calls never leave two threads posting progress.
    private fun startUpdateThread() {
        if (updateThread != null) {
            stopUpdateThread()
        }
        updateThread = ProgressUpdateThread()
        updateThread!!.start()
    }

    // The interrupt ends the thread's sleep, or the next one if it is between sleeps, and join
    // blocks the caller until run() returns.
    private fun stopUpdateThread() {
        if (updateThread != null) {
            updateThread!!.interrupt()
            updateThread!!.join()
            updateThread = null
        }
    }

    // Compares each running service's class name with RadioService; returns false when the
    // ActivityManager is unavailable.
    private fun radioServiceIsRunning(): Boolean {
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (manager != null) {
            for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService::class.java.name == service.service.className) {
                    return true
                }
            }
        }
        return false
    }

    // Prepared: playback starts, from the saved position unless the item is live.
    class AudioMediaPlayerOnPreparedDefaultAction : (MediaPlayer) -> Unit {
        /**
         * Marks the player as prepared and seekable, sends the heartbeat load with the duration,
         * and starts playback and the update thread.
         */
        override fun invoke(mediaPlayer: MediaPlayer) {
            DLog.v(TAG, "Calling onPrepared(): " + (System.currentTimeMillis() - start))
            prepared = true
            canSeek = true
            audioMediaItem.value?.apply {
                AdobeManager.trackAudioHeartbeatLoad(analyticsMajor, title, CMSId, mediaPlayer.duration.toDouble())
            }
            // Zero means there is no saved position, so the labels start at 00:00; otherwise the
            // seek below moves them.
            if (PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0) == 0) {
                timeElapsed.postValue(timeText(0))
                timeRemaining.postValue("-" + timeText(mediaPlayer.duration))
            }
            // Playback starts before the seek below, so a resumed item jumps to its saved position
            // just after starting.
            mediaPlayer.start()
            playPauseState.postValue(false)
            showSpinner.postValue(false)
            startUpdateThread()
            // Live items are not sought; for other items a stored position of 0 seeks to the
            // start.
            if (audioMediaItem.value != null && !audioMediaItem.value!!.live_event) {
                mediaPlayer.seekTo(PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0))
            }
            AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, audioMediaItem.value?.id)
            AdobeManager.trackAudioHeartbeatPlay()
        }
    }

    // Re-enables seeking and hides the spinner that onStopTrackingTouch() showed for a user seek.
    class AudioMediaPlayerOnSeekCompleteDefaultAction : (MediaPlayer) -> Unit {
        override fun invoke(mediaPlayer: MediaPlayer) {
            canSeek = true
            showSpinner.postValue(false)
        }
    }

    // Buffering shows the spinner until it ends; the event is never consumed.
    class AudioMediaPlayerOnInfoDefaultAction : (MediaPlayer, Int, Int) -> Boolean {
        override fun invoke(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                    showSpinner.postValue(true)
                    AdobeManager.trackAudioHeartbeatBufferStart()
                }
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                    showSpinner.postValue(false)
                    AdobeManager.trackAudioHeartbeatBufferEnd()
                }
            }
            return false
        }
    }

    // Only logs the buffered percentage; it changes no state.
    class OnBufferingUpdateDefaultAction : (MediaPlayer, Int) -> Unit {
        override fun invoke(mediaPlayer: MediaPlayer, percent: Int) {
            DLog.v(TAG, "Buffered $percent%")
        }
    }

    // The seek bar runs 0..PROGRESS_MAX; the labels follow it, and a drag seeks when the finger
    // lifts.
    class AudioSeekBarChangeListener : SeekBar.OnSeekBarChangeListener {
        /**
         * A user drag only records the target while seeking is allowed; otherwise the bar snaps
         * back to the player's position.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val mediaPlayer = audioMediaPlayer.value ?: return
            if (fromUser) {
                if (canSeek) {
                    targetProgress = progress
                } else {
                    // Setting progress in code calls this listener again with fromUser false,
                    // which recomputes the labels from the player's real position.
                    seekBar.progress = (mediaPlayer.currentPosition.toDouble() / mediaPlayer.duration * PROGRESS_MAX).toInt()
                }
            }
            // At progress 2500 with a 200000 ms duration, tempProgress is 0.25, totalSeconds 50
            // and remainingSeconds 150, so the labels read "00:50" and "-02:30".
            val tempProgress = progress / PROGRESS_MAX
            val totalSeconds = (mediaPlayer.duration * tempProgress).toInt() / 1000
            val remainingSeconds = mediaPlayer.duration / 1000 - totalSeconds
            timeElapsed.postValue(timeText(totalSeconds * 1000))
            timeRemaining.postValue("-" + timeText(remainingSeconds * 1000))

            // One milestone per change, when it is crossed upward.
            val id = audioMediaItem.value?.id
            // Because of the else-if chain, a jump from 0.1 to 0.8 reports only POD_25.
            // last_percent follows every change, so moving back below a milestone and past it
            // again reports it again.
            if (tempProgress >= 0.25 && last_percent < 0.25) {
                AnalyticsManager.registerAction("POD_25", "", analyticsMajor, id)
            } else if (tempProgress >= 0.5 && last_percent < 0.5) {
                AnalyticsManager.registerAction("POD_50", "", analyticsMajor, id)
            } else if (tempProgress >= 0.75 && last_percent < 0.75) {
                AnalyticsManager.registerAction("POD_75", "", analyticsMajor, id)
            }
            last_percent = tempProgress
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            userSeeking = true
            AdobeManager.trackAudioHeartbeatSeekStart()
        }

        /**
         * Seeks to the last recorded target and shows the spinner until seek complete; live items
         * are not sought, but an absent item is.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            userSeeking = false
            val mediaPlayer = audioMediaPlayer.value ?: return
            if (canSeek && (audioMediaItem.value == null || !audioMediaItem.value!!.live_event)) {
                // targetProgress / PROGRESS_MAX is a Double division, so progress 5000 on a 180000
                // ms item seeks to 90000 ms.
                mediaPlayer.seekTo((targetProgress / PROGRESS_MAX * mediaPlayer.duration).toInt())
                showSpinner.postValue(true)
            }
            AdobeManager.trackAudioHeartbeatSeekEnd()
        }
    }

    // Polls the player once a second until it is interrupted or the player LiveData becomes null.
    // It uses postValue because it runs off the main thread.
    class ProgressUpdateThread : Thread() {

        override fun run() {

            while (audioMediaPlayer.value != null)
            {
                try
                {
                    sleep(updatePeriodMillis)
                }
                catch (e: InterruptedException)
                {
                    return
                }

                // Checked again after sleeping because the player can be cleared during the sleep.
                if (audioMediaPlayer.value == null)
                {
                    break
                }

                // At 45000 ms of 180000 ms this gives 2500.
                val percent = audioMediaPlayer.value!!.currentPosition.toDouble() / audioMediaPlayer.value!!.duration * PROGRESS_MAX
                val value = percent.toInt()

                if (!userSeeking && canSeek)
                {
                    // reset the max value to 0 and then to PROGRESS_MAX on each update
                    audioSeekBarMaxVal.postValue(0)
                    // Both values are posted from this thread, and LiveData delivers only the
                    // latest pending postValue, so observers may receive only PROGRESS_MAX.
                    audioSeekBarMaxVal.postValue(PROGRESS_MAX.toInt())
                    audioProgress.postValue(value)
                }

                // The heartbeat time is sent on every tick, even while the user drags or before
                // seeking is allowed.
                AdobeManager.updateAudioHeartbeatTime(audioMediaPlayer.value!!.currentPosition)
            }
        }
    }
}
