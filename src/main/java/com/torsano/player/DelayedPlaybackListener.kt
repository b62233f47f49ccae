/*
 * Calls back with the player after it has stayed, for a fixed delay, in a state where playback is
 * wanted but the player is buffering, not loading and not playing. Each player event updates one
 * flag through updateState, which compares isActive before and after the change. scope must be set
 * before events arrive, or no delay job is ever launched.
 */
package com.torsano.player

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayedPlaybackListener @JvmOverloads constructor(
    private val listener: PlaybackReadyCallback,
    private val delayMillis: Long = 10000L,
) : Player.Listener {

    /**
     * Each flag holds the last value its event reported; all start false, so isActive is false
     * until events arrive.
     */
    internal var playWhenReady = false
    internal var isBuffering = false
    internal var isLoading = false
    internal var isPlaying = false

    /**
     * Replaced only when isActive turns from false to true.
     */
    internal var delayJob: Job? = null
    var scope: CoroutineScope? = null
    var player: ExoPlayer? = null

    // Starts the delayed callback when the condition becomes true and cancels it once it no longer holds.
    private fun updateState(update: () -> Unit) {
        val hadPlayableCondition = isActive()
        update()
        val hasPlayableCondition = isActive()
        // Only this rising edge launches a job, so further events while the condition stays true
        // keep the running countdown instead of restarting it.
        val startPlayableCondition = !hadPlayableCondition && hasPlayableCondition
        when {
            !hasPlayableCondition -> delayJob?.cancel()
            startPlayableCondition -> {
                delayJob = scope?.launch {
                    delay(delayMillis)
                    // player is read when the delay ends, not when it starts, and may be null.
                    listener.onPlayerReady(player)
                }
            }
        }
    }

    fun isActive(): Boolean {
        return playWhenReady &&
                isBuffering &&
                !isLoading &&
                !isPlaying
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        updateState {
            this.isLoading = isLoading
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        updateState {
            this.isPlaying = isPlaying
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        updateState {
            this.playWhenReady = playWhenReady
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        updateState {
            // The condition holds while the player buffers, not in STATE_READY.
            this.isBuffering = playbackState == Player.STATE_BUFFERING
        }
    }

    interface PlaybackReadyCallback {
        fun onPlayerReady(player: ExoPlayer?)
    }
}
