/*
 * Reports true only while playback is active and not paused.
 */
package com.torsano.pager

class PlayingAndNotPausedCombiner {
    fun combine(isPlaying: Boolean, isPaused: Boolean): Boolean {
        return isPlaying && !isPaused
    }
}
