/*
 * Implemented by the player fragment so that its host can control playback without depending on
 * the fragment class; isPlaying reports the current state.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

/**
 * The audio player fragment as its host drives it.
 */
interface AudioPlayerClientInterface {
    fun playNextAudio(mediaId: String, finished: Boolean)
    fun playerCleanup()
    fun playPauseAudio()
    fun isPlaying(): Boolean
    fun forwardAudio()
    fun rewindAudio()
}
