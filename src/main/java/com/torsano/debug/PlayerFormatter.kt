/*
 * Turns ExoPlayer values into short debug strings. describeFormat builds a list of text lines for
 * one Format: an optional parsed H.264 or HEVC profile line, then lines for MIME type and codecs,
 * video size, frame rate and bitrate, and audio channel count and sample rate. repeatModeName and
 * playbackStateName map Player constants to words and fall back to the raw number for any other
 * value.
 */
package com.torsano.debug

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Player

internal fun describeFormat(format: Format) = buildList<String> {
  // Splitting on dots gives the codec string's fields; null codecs leave both profile parses null,
  // so no profile line is added.
  val codecs = format.codecs?.split(".")
  val h264 = run {
    codecs ?: return@run null
    val avcHex =
      if (codecs.size == 2 && codecs[0] == "avc1") codecs[1] else return@run null
    // The second field is read as one hex number whose top, middle and low bytes become profile,
    // constraint flags and level; avc1.64001F gives profile 100, flags 0, level 31. A non-hex
    // field yields null.
    avcHex
      .toIntOrNull(16)
      ?.let {
        val constraintsFlag = (it shr 8) and 0xff
        val profileIdc = (it shr 16) and 0xff
        val levelIdc = it and 0xff
        AvcProfileInfo(profileIdc, levelIdc, constraintsFlag)
      }
  }

  // Repeats the H.264 result when one was parsed; otherwise tries the hvc1 form, which needs at
  // least four dot fields.
  val h265 =
    h264 ?: if (codecs != null) {
      if (codecs.size >= 4 && codecs[0] == "hvc1") run {
        val generalProfileSpace = codecs[1]
        val generalProfileIdc =
          codecs[2].toIntOrNull(16)
            ?: return@run null

        val masks =
          listOf(
            0x80000000.toInt(),
            0x40000000.toInt(),
            0x20000000.toInt(),
            0x10000000.toInt(),
            0x08000000.toInt(),
            0x04000000.toInt(),
            0x02000000.toInt(),
            0x01000000.toInt(),
            0x00800000.toInt(),
            0x00400000.toInt(),
            0x00200000.toInt(),
            0x00100000.toInt(),
            0x00080000.toInt(),
            0x00040000.toInt(),
            0x00020000.toInt(),
            0x00010000.toInt(),
            0x00008000.toInt(),
            0x00004000.toInt(),
            0x00002000.toInt(),
            0x00001000.toInt(),
            0x00000800.toInt(),
            0x00000400.toInt(),
            0x00000200.toInt(),
            0x00000100.toInt(),
            0x00000080.toInt(),
            0x00000040.toInt(),
            0x00000020.toInt(),
            0x00000010.toInt(),
            0x00000008.toInt(),
            0x00000004.toInt(),
            0x00000002.toInt()
          )

        val temporal = codecs[3]
        if (temporal.length < 3) return@run null

        // The fourth field must start with a tier letter, L or H, followed by the level digits;
        // any other first letter drops the profile line.
        val (isHighTier, levelStr) =
          when (temporal.first()) {
            'L' -> false to temporal.drop(1)
            'H' -> true to temporal.drop(1)
            else -> return@run null
          }
        val levelIdc = levelStr.toIntOrNull() ?: return@run null
        // Integer division, so hvc1.1.6.L93 gives level 31.
        val level = levelIdc / 3

        // Every field from the fifth on must parse as hex, e.g. B0 becomes 176; one bad field
        // drops the whole HEVC description.
        val compatibilityFlags =
          (4..<codecs.size).map {
            codecs[it].toIntOrNull(16)
              ?: return@run null
          }
        HevcProfileInfo(generalProfileSpace, isHighTier, level, compatibilityFlags)
      } else {
        null
      }
    } else {
      null
    }

  (h264 ?: h265)?.let { add(" $it") }

  add("  sampleMime=${format.sampleMimeType} codecs=${format.codecs}")
  add("  dim=[${format.width}; ${format.height}] fps=${format.frameRate} bitrate=${format.bitrate}")
  add("  channels=[${format.channelCount}; ${format.sampleRate}]")
}

internal fun repeatModeName(repeatMode: Int): String {
  return when (repeatMode) {
    Player.REPEAT_MODE_OFF -> "Off"
    Player.REPEAT_MODE_ONE -> "One"
    Player.REPEAT_MODE_ALL -> "All"
    else -> repeatMode.toString()
  }
}

internal fun playbackStateName(playbackState: Int): String {
  return when (playbackState) {
    Player.STATE_IDLE -> "Idle"
    Player.STATE_BUFFERING -> "Buffering"
    Player.STATE_READY -> "Ready"
    Player.STATE_ENDED -> "Ended"
    else -> playbackState.toString()
  }
}
