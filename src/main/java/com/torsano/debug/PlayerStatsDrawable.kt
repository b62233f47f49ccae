/*
 * Draws a live text readout of one ExoPlayer's status, decoders, formats, load figures and errors
 * as a drawable overlay. The constructor registers an AnalyticsListener and then copies the
 * player's current values into a private State, since the listener only reports later changes.
 * Listener callbacks overwrite or append to State fields and mostly call invalidateSelf; draw
 * reads State on each frame and writes it out through the base class's line helpers. Error lists
 * grow for the life of the drawable and are drawn after all other lines.
 */
package com.torsano.debug

import android.graphics.Canvas
import android.graphics.PixelFormat
import com.torsano.callbacks.ContextUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import java.util.concurrent.atomic.AtomicInteger

internal class PlayerStatsDrawable(player: ExoPlayer) : TextOverlayDrawable() {
  private val state = State()
  /**
   * Taken from the shared counter, so each drawable in the process gets a distinct number starting
   * at 0, even when built on different threads.
   */
  private val consoleId = idCounter.getAndIncrement()

  init {
    // The listener is added before the snapshot, so a change in between is either caught by the
    // listener or read by syncState.
    player.addAnalyticsListener(PlayerEventListener())
    syncState(player)
  }

  /**
   * Fills State from the player's getters; the play-when-ready reason, decoders, formats and load
   * figures stay at their defaults until the first matching event.
   */
  private fun syncState(player: ExoPlayer) {
    // Hex of the player's hashCode, used to tell player instances apart on screen.
    state.instance = "@" + Integer.toHexString(player.hashCode())
    state.playbackState = playbackStateName(player.playbackState)
    state.playWhenReady = player.playWhenReady
    state.isLoading = player.isLoading
    state.isPlaying = player.isPlaying
    state.repeatMode = repeatModeName(player.repeatMode)
    // Same mapping as onPlaybackSuppressionReasonChanged; other reason codes appear as raw
    // numbers.
    state.playbackSuppressionReason = when (player.playbackSuppressionReason) {
      Player.PLAYBACK_SUPPRESSION_REASON_NONE -> "NONE"
      Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS -> "Audio focus lost"
      else -> player.playbackSuppressionReason.toString()
    }
  }

  override fun draw(canvas: Canvas) {
    // Must run before any drawPrimaryLine so the lines start from the top on every frame.
    resetLinePositions()

    drawPrimaryLine(canvas, "consoleId: $consoleId")

    drawPrimaryLine(canvas, "Player id: ${state.instance}")
    drawPrimaryLine(canvas, "")
    drawPrimaryLine(canvas, "PlayWhenReady ${state.playWhenReady}, ${state.playWhenReadyChangeReason}")
    drawPrimaryLine(canvas, "PlayerState ${state.playbackState}")
    drawPrimaryLine(canvas, "isLoading ${state.isLoading}")
    drawPrimaryLine(canvas, "isPlaying ${state.isPlaying}")
    drawPrimaryLine(canvas, "playbackSuppressionReason ${state.playbackSuppressionReason}")
    drawPrimaryLine(canvas, "repeatMode ${state.repeatMode}")
    drawPrimaryLine(canvas, "isReleased ${state.isReleased}")
    drawPrimaryLine(canvas, "")
    drawPrimaryLine(canvas, "VideoCodec ${state.videoDecoder}")
    drawPrimaryLine(canvas, "VideoFormat:")
    // Each describeFormat line gets its own row; the list is empty until the first video format
    // event.
    state.videoFormat.forEach { drawPrimaryLine(canvas, it) }
    drawPrimaryLine(canvas, "")
    drawPrimaryLine(canvas, "AudioCodec ${state.audioDecoder}")
    drawPrimaryLine(canvas, "AudioFormat:")
    state.audioFormat.forEach { drawPrimaryLine(canvas, it) }
    drawPrimaryLine(canvas, "")
    // Bitrate and byte totals go through ContextUtils.formatWithUnits, while load time is printed
    // as a raw millisecond count.
    drawPrimaryLine(canvas, "LoadBitrate ${ContextUtils.formatWithUnits(state.downloadBitrate)}bits/s")
    drawPrimaryLine(canvas, "LoadTime ${state.totalLoadTimeMs}[ms]")
    drawPrimaryLine(canvas, "TotalBytesLoaded ${ContextUtils.formatWithUnits(state.totalBytesLoaded)}")
    drawPrimaryLine(canvas, "")

    drawPrimaryLine(canvas, "droppedFrames ${state.droppedFrames}")

    // Errors use drawSecondaryLine and come last, after every primary row.
    state.playerErrors.forEach { drawSecondaryLine(canvas, "Player: $it") }
    state.codecErrors.forEach { drawSecondaryLine(canvas, "Codecs: $it") }
  }

  /**
   * TRANSLUCENT tells the framework that pixels behind this drawable may show through.
   */
  @Deprecated("Not used in graphics optimization anymore")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  // region State

  private data class State(
    var instance: String = "",
    var isReleased: Boolean = false,
    var playWhenReady: Boolean = false,
    var playWhenReadyChangeReason: String = "",
    var playbackState: String = "",
    var playbackSuppressionReason: String = "",
    var repeatMode: String = "",
    var videoDecoder: String = "",
    var videoFormat: List<String> = emptyList(),
    var audioDecoder: String = "",
    var audioFormat: List<String> = emptyList(),
    var playerErrors: MutableList<String> = mutableListOf(),
    var codecErrors: MutableList<String> = mutableListOf(),
    var totalBytesLoaded: Long = 0,
    var totalLoadTimeMs: Int = 0,
    var downloadBitrate: Long = 0,
    var isLoading: Boolean = false,
    var isPlaying: Boolean = false,
    var droppedFrames: Int = 0
  )

  // endregion

  // region AnalyticsListener

  private inner class PlayerEventListener : AnalyticsListener {

    override fun onPlaybackStateChanged(eventTime: EventTime, playbackState: Int) {
      state.playbackState = playbackStateName(playbackState)
      // invalidateSelf asks the drawable's callback for a redraw, so draw picks up the new value.
      invalidateSelf()
    }

    override fun onPlayWhenReadyChanged(
      eventTime: EventTime,
      playWhenReady: Boolean,
      reason: Int
    ) {
      state.playWhenReady = playWhenReady
      // Reasons not listed are shown as their numeric code.
      state.playWhenReadyChangeReason =
        when (reason) {
          Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> "User"
          Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> "AudioFocusLost"
          Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> "AudioNoisy"
          Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE -> "Remote"
          Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM -> "EndOfMediaItem"
          else -> reason.toString()
        }
      invalidateSelf()
    }

    override fun onPlaybackSuppressionReasonChanged(
      eventTime: EventTime,
      playbackSuppressionReason: Int
    ) {
      state.playbackSuppressionReason =
        when (playbackSuppressionReason) {
          Player.PLAYBACK_SUPPRESSION_REASON_NONE -> "NONE"
          Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS -> "Audio focus lost"
          else -> playbackSuppressionReason.toString()
        }
      invalidateSelf()
    }

    override fun onRepeatModeChanged(eventTime: EventTime, repeatMode: Int) {
      state.repeatMode = repeatModeName(repeatMode)
      invalidateSelf()
    }

    override fun onIsLoadingChanged(eventTime: EventTime, isLoading: Boolean) {
      state.isLoading = isLoading
      invalidateSelf()
    }

    override fun onIsPlayingChanged(eventTime: EventTime, isPlaying: Boolean) {
      state.isPlaying = isPlaying
      invalidateSelf()
    }

    override fun onPlayerError(
      eventTime: EventTime,
      error: PlaybackException
    ) {
      super.onPlayerError(eventTime, error)
      // Only the error code name is kept, not the message; entries accumulate and nothing in this
      // class removes them.
      state.playerErrors.add(error.errorCodeName)
      invalidateSelf()
    }

    override fun onPlayerReleased(eventTime: EventTime) {
      // Stays true once set; nothing in this class resets it.
      state.isReleased = true
      invalidateSelf()
    }

    override fun onVideoDecoderInitialized(
      eventTime: EventTime,
      decoderName: String,
      initializedTimestampMs: Long,
      initializationDurationMs: Long
    ) {
      state.videoDecoder = decoderName
      invalidateSelf()
    }

    override fun onVideoInputFormatChanged(
      eventTime: EventTime,
      format: Format,
      decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
      // Replaces the whole line list, so rows from the previous format never mix with the new one.
      state.videoFormat = describeFormat(format)
      invalidateSelf()
    }

    override fun onAudioDecoderInitialized(
      eventTime: EventTime,
      decoderName: String,
      initializedTimestampMs: Long,
      initializationDurationMs: Long
    ) {
      state.audioDecoder = decoderName
      invalidateSelf()
    }

    override fun onAudioInputFormatChanged(
      eventTime: EventTime,
      format: Format,
      decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
      // Stored without invalidateSelf, so the new audio rows appear on the next redraw caused by
      // another event.
      state.audioFormat = describeFormat(format)
    }

    override fun onVideoCodecError(eventTime: EventTime, videoCodecError: Exception) {
      // Exceptions without a message are recorded as No message so each error still gets a row.
      state.codecErrors.add(videoCodecError.message ?: "No message")
      invalidateSelf()
    }

    override fun onAudioCodecError(eventTime: EventTime, audioCodecError: Exception) {
      state.codecErrors.add(audioCodecError.message ?: "No message")
      invalidateSelf()
    }

    override fun onDroppedVideoFrames(
      eventTime: EventTime,
      droppedFrames: Int,
      elapsedMs: Long
    ) {
      // Overwritten with each event's count, so the row shows the latest report rather than a sum
      // over the session.
      state.droppedFrames = droppedFrames
      invalidateSelf()
    }

    override fun onBandwidthEstimate(
      eventTime: EventTime,
      totalLoadTimeMs: Int,
      totalBytesLoaded: Long,
      bitrateEstimate: Long
    ) {
      // Like the audio format, these values are stored without invalidateSelf and show on the next
      // redraw.
      state.downloadBitrate = bitrateEstimate
      state.totalLoadTimeMs = totalLoadTimeMs
      state.totalBytesLoaded = totalBytesLoaded
    }
  }

  //endregion

  companion object {
    /**
     * Shared by all instances in the process; getAndIncrement hands out each value once.
     */
    val idCounter = AtomicInteger(0)
  }
}
