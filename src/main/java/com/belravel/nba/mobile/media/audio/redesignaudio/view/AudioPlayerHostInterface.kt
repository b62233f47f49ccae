/*
 * Calls go from the fragment to the host, the reverse direction of AudioPlayerClientInterface.
 * Times arrive as ready display strings, and progress arrives as an Int measured against the
 * maximum set by updatePlayerSeekBarMax.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import android.widget.SeekBar

/**
 * The screen that holds a [RedesignAudioPlayerFragment] and shows its controls: the fragment
 * pushes the player's state to it.
 */
interface AudioPlayerHostInterface {
    fun setSeekBarListener(listener: SeekBar.OnSeekBarChangeListener)
    fun updatePlayerElapsedTime(timeValue: String)
    fun updatePlayerRemainingTime(timeValue: String)
    fun updatePlayerProgress(progress: Int)
    fun updatePlayerSeekBarMax(maxProgress: Int)
    fun setPlayPauseState(isPlayIcon: Boolean)
    fun updateInfoPager(currentPage: Int)
    fun onNextAudioRequested()
}
