package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

/**
 * Stops inline audio that would otherwise keep playing behind a new card list.
 */
interface BackgroundAudioStateHandler {
    fun stopAudioPlayBack()
}
