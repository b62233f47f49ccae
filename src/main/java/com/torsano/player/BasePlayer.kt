/*
 * Defines the abstract player contract plus the observable state that implementations write and
 * screens read. Subclasses implement preparing into a StyledPlayerView, play, pause, recreation,
 * repeat mode and progress polling, and they report through the public mutable flows. The accessor
 * methods return those same flow objects, typed as read-only StateFlow.
 */
package com.torsano.player

import android.content.Context
import android.view.ViewGroup
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ui.StyledPlayerView
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Shared base for players. The state flows below are created per instance and start as IDLE, not
 * playing, not buffering, not muted and no error.
 */
abstract class BasePlayer {

    /** Loads the video into the given view, handing the view's old parent to the callback. */
    abstract fun prepare(videoUrl: String, styledPlayerView: StyledPlayerView, oldParentCallback: (ViewGroup) -> Unit)

    abstract fun releaseOwnership(context: Context?, oldParentCallback: (ViewGroup) -> Unit)

    abstract fun play()

    abstract fun pause()

    abstract fun recreatePlayer(playWhenReady: Boolean)

    /** The player currently in use, if any. */
    abstract fun createPlayer(): ExoPlayer?

    abstract fun setFirstFrameListener(listener: () -> Unit)

    abstract fun applyRepeatMode(videoId: String, repeatMode: Int)

    abstract suspend fun pollProgress(progressCallback: (percent: Float) -> Boolean)

    enum class PlayerState {
        IDLE,
        Started,
        Paused,
        Ended
    }

    /**
     * Starts at IDLE. Because a StateFlow skips equal values, setting the same state twice emits
     * only once.
     */
    val playerState: MutableStateFlow<PlayerState> = MutableStateFlow(PlayerState.IDLE)

    val isPlaying: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Returns the isPlaying object itself, only typed read-only.
     */
    fun isPlayingFlow(): StateFlow<Boolean> = isPlaying

    val isBuffering: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val isMuted: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun isMutedFlow(): StateFlow<Boolean> = isMuted

    /**
     * It has no replay and one buffer slot that drops the oldest event, so emit never suspends and
     * a slow collector sees only the latest pending event. Collectors that subscribe later miss
     * earlier events.
     */
    val playbackEvents: MutableSharedFlow<Unit> = MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST)

    /**
     * Null means no error. The flow keeps the last exception until it is set back to null.
     */
    val playbackError: MutableStateFlow<PlaybackException?> = MutableStateFlow(null)

    fun playbackErrorFlow(): StateFlow<PlaybackException?> = playbackError
}
