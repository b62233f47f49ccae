/*
 * Keeps one ExoPlayer and moves it between StyledPlayerView hosts, recording the Context that
 * currently owns it. prepare first releases the previous owner, which rebuilds a fresh detached
 * player. It then binds the new view and loads the URL through the PlaybackController. An inner
 * Player.Listener turns ExoPlayer callbacks into the base class's state values, and a
 * DelayedPlaybackListener bound to the same player reports back through onPlayerReady.
 * pollProgress samples the playback fraction every 20 ms until its coroutine is cancelled.
 */
package com.torsano.player

import com.torsano.callbacks.findLifecycleOwner

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.torsano.config.LoggingService
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.util.PriorityTaskManager
import com.torsano.player2.PlaybackController
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class StorytellerPlayerImpl @Inject constructor(
    val appContext: Context,
    val loggingService: LoggingService,
    val videoPreloadService: PlaybackController,
    val priorityTaskManager: PriorityTaskManager,
    private val playbackDataSourceFactory: CacheDataSource.Factory,
) : BasePlayer(),
    DelayedPlaybackListener.PlaybackReadyCallback {

    /**
     * Held weakly so the player does not keep the owning context alive. Once that context is
     * collected, get() returns null, and releaseOwnership treats null as "no owner".
     */
    private var ownerContext: WeakReference<Context> = WeakReference(null)

    var player: ExoPlayer? = null
    var playerView: StyledPlayerView? = null
    /**
     * Stored on this object rather than on the ExoPlayer, so the same listener keeps firing after
     * the player is rebuilt.
     */
    private var firstFrameListener: (() -> Unit)? = null

    private val stateTracker = DelayedPlaybackListener(this)

    private fun attachToView(
        exoPlayer: ExoPlayer,
        view: StyledPlayerView,
    ) {
        // Without a lifecycle owner the tracker is not rebound, but the view still receives the
        // player below.
        view.context.findLifecycleOwner()?.lifecycleScope?.let {
            // Resets the tracker first: cancels its pending delay job, detaches it from its
            // previous player and clears its flags. This stops stale state from carrying over to
            // the new player.
            stateTracker.run {
                delayJob?.cancel()
                player?.removeListener(this)
                playWhenReady = false
                isBuffering = false
                isLoading = false
                isPlaying = false
                scope = it
            }
            // Copies the new player's current state so the tracker starts in step with it.
            // Removing before adding leaves the tracker registered exactly once.
            stateTracker.run {
                player = exoPlayer
                playWhenReady = exoPlayer.playWhenReady
                isBuffering = exoPlayer.playbackState == Player.STATE_BUFFERING
                isLoading = exoPlayer.isLoading
                isPlaying = exoPlayer.isPlaying
                exoPlayer.removeListener(this)
                exoPlayer.addListener(this)
            }
        }
        view.let {
            it.player = exoPlayer
            it.setErrorMessageProvider(null)
            // Keeps the last frame on screen while the player is reset or swapped.
            it.setKeepContentOnPlayerReset(true)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            super.onMediaItemTransition(mediaItem, reason)
            // Only repeats are reported, so playbackEvents fires once per completed loop.
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT) {
                playbackEvents.tryEmit(Unit)
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            this@StorytellerPlayerImpl.isPlaying.value = isPlaying
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // Follows the user's intent rather than actual rendering, so a buffering player still
            // reads as Started.
            if (playWhenReady) {
                playerState.value = PlayerState.Started
            } else {
                playerState.value = PlayerState.Paused
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                // STATE_IDLE changes nothing, so isBuffering keeps whatever value it last had.
                Player.STATE_IDLE -> {}
                Player.STATE_BUFFERING -> {
                    isBuffering.value = true
                }

                Player.STATE_READY -> {
                    isBuffering.value = false
                }

                Player.STATE_ENDED -> {
                    playerState.value = PlayerState.Ended
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            val code = error.errorCode
            val errorName = error.errorCodeName
            loggingService.error(
                "unknown-playbackError, code: $code, errorName: $errorName",
                error,
                TAG,
            )
            playbackError.value = error
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            firstFrameListener?.invoke()
        }
    }

    override fun pause() {
        // Does nothing when no player exists.
        val currentPlayer: ExoPlayer = player ?: return
        currentPlayer.playWhenReady = false
    }

    override fun play() {
        val currentPlayer: ExoPlayer = player ?: return
        // Always restarts from position 0 rather than resuming.
        currentPlayer.seekTo(0)
        currentPlayer.playWhenReady = true
    }

    private fun releasePlayer() {
        player?.let { exo ->
            exo.stop()
            // The listener is removed and the view is detached before release(), so no callbacks
            // or view references reach the released instance.
            exo.removeListener(playerListener)
            playerView?.player = null
            exo.release()
            player = null
        }
    }

    private var currentUrl: String? = null

    private fun createPlayer(repeatMode: Int, playWhenReady: Boolean) {
        val mediaSourceFactory: MediaSource.Factory = DefaultMediaSourceFactory(
            appContext
        )
            .setDataSourceFactory(playbackDataSourceFactory)

        val trackSelector = DefaultTrackSelector(appContext)

        val player = ExoPlayer.Builder(appContext)
            .setLoadControl(DefaultLoadControl())
            .setTrackSelector(trackSelector)
            .setMediaSourceFactory(mediaSourceFactory)
            .setPriorityTaskManager(priorityTaskManager)
            .build()

        player.addListener(playerListener)
        // Binds the view only if one is set; releaseOwnership clears playerView beforehand, so its
        // rebuilt player stays detached until prepare attaches it.
        playerView?.let { attachToView(player, it) }
        player.let {
            // These settings take effect once loadMedia sets a source and calls prepare().
            it.repeatMode = repeatMode
            it.playWhenReady = playWhenReady
        }
        this.player = player
    }

    private fun loadMedia(videoUrl: String) {
        // Saved even when no player exists, so recreatePlayer can reload this URL later.
        currentUrl = videoUrl
        val source = videoPreloadService.createMediaSource2(videoUrl)
        player?.apply {
            setMediaSource(source)
            prepare()
        }
    }

    override fun onPlayerReady(player: ExoPlayer?) {
        if (player == null) return
        // Only the currently active player is reported as stuck
        if (this.player == player) {
            playbackError.value =
                PlaybackException("Player deadlock", null, 1000001)
        }
    }

    override fun applyRepeatMode(videoId: String, repeatMode: Int) {
        val player = player ?: return
        player.let {
            it.repeatMode = repeatMode
            // Also resumes playback.
            it.playWhenReady = true
        }
    }

    override fun prepare(
        videoUrl: String,
        styledPlayerView: StyledPlayerView,
        oldParentCallback: (ViewGroup) -> Unit,
    ) {
        // Passes the stored owner as the caller, so the ownership check always passes here. The
        // old view is then detached and a fresh player is built.
        releaseOwnership(ownerContext.get(), oldParentCallback)

        val ctx = styledPlayerView.context
        loggingService.verbose("Taking ownership $ctx", TAG)
        ownerContext = WeakReference(ctx)
        playerView = styledPlayerView
        // The player built during the release above is bound to the new view here.
        player?.let {
            attachToView(it, styledPlayerView)
        }
        loadMedia(videoUrl)
    }

    override fun recreatePlayer(playWhenReady: Boolean) {
        playbackError.value = null
        // Keeps the repeat mode, but playWhenReady comes from the argument. Because playerView is
        // still set, createPlayer reattaches the new player to it.
        val mode = player?.repeatMode ?: Player.REPEAT_MODE_OFF
        releasePlayer()
        createPlayer(mode, playWhenReady)
        currentUrl?.let { loadMedia(it) }
    }

    override fun releaseOwnership(
        context: Context?,
        oldParentCallback: (ViewGroup) -> Unit,
    ) {
        val currentOwner = ownerContext.get()
        loggingService.verbose("current owner ${ownerContext.get()} asking $context", TAG)
        // Refuses the release when a live owner exists and the caller is a different context. A
        // cleared or never-set owner lets any caller release.
        if (currentOwner != null && currentOwner != context) {
            loggingService.warn(
                "current owner ${ownerContext.get()} but $context asked to release",
                null,
                tag = TAG,
            )
            return
        }
        playerView?.let {
            // The callback gets the view's parent. If that parent is not a ViewGroup, it gets the
            // grandparent instead, and if neither is one, nothing is called.
            if (it.parent is ViewGroup) {
                oldParentCallback.invoke(it.parent as ViewGroup)
            } else {
                if (it.parent?.parent is ViewGroup) {
                    oldParentCallback.invoke(it.parent.parent as ViewGroup)
                }
            }
        }
        val mode = player?.repeatMode ?: Player.REPEAT_MODE_OFF
        val playWhenReady = player?.playWhenReady ?: false
        releasePlayer()
        playerView = null
        // Builds an unattached player that keeps the previous repeat mode and playWhenReady.
        // Clearing the owner afterwards lets any context claim it next.
        createPlayer(mode, playWhenReady)
        ownerContext.clear()
    }

    override fun setFirstFrameListener(listener: () -> Unit) {
        this.firstFrameListener = listener
    }

    override suspend fun pollProgress(
        progressCallback: (percent: Float) -> Boolean,
    ) {
        coroutineScope {
            if (!isActive) return@coroutineScope
            delay(20L)
            while (true) {
                val currentPosition = player?.currentPosition ?: 0L
                // With no player the fraction is 0/1 = 0. With position 1500 ms and duration 6000
                // ms it is 0.25. The callback is skipped while the duration is C.TIME_UNSET.
                val totalDuration = player?.duration ?: 1L
                if (totalDuration != C.TIME_UNSET) {
                    val currentProgress = (currentPosition.toFloat() / totalDuration)
                    progressCallback.invoke(currentProgress)
                }
                // The loop has no other exit; it ends only when the calling coroutine is
                // cancelled.
                if (!isActive) break
                delay(20L)
            }
        }
    }

    /**
     * Builds nothing: it returns the current instance, or null if none exists.
     */
    override fun createPlayer(): ExoPlayer? {
        return player
    }

    companion object {
        private const val TAG = "StorytellerPlayerImpl"
    }
}
