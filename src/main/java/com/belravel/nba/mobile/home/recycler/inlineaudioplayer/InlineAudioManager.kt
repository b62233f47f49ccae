/*
 * Declares a chainable contract for playing one media item's audio inline inside a list. The
 * setter, init and maintain methods return the manager so calls can be chained. Callbacks for
 * pause and for showing or hiding a spinner are passed in as lambdas, and playback is tracked by
 * media item id.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.belravel.common.android.model.MediaItem

interface InlineAudioManager {

    val isPlaying: Boolean

    fun setParentActivity(parent: FragmentActivity): InlineAudioManager
    fun setOnPauseBehavior(behavior: () -> Unit): InlineAudioManager
    fun setShowSpinnerAction(behavior: () -> Unit): InlineAudioManager
    fun setHideSpinnerAction(behavior: () -> Unit): InlineAudioManager
    fun init(context: Context, mediaItem: MediaItem): InlineAudioManager
    fun play()
    fun continueInlineAudioPlayBack()
    /**
     * Receives the id of the media item whose row left the screen, so the manager can compare it
     * with the playing item's id.
     */
    fun handleViewHolderDetachedAction(mediaItemId: String)
    fun getPlayingMediaItemId(): String?

    @SuppressLint("InflateParams")
    fun inflateAudioControllerView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) : View

    fun stopCurrentAudioPlayBackIfExists()

    fun maintainVHInlinePlayingState(context: Context, mediaItem: MediaItem): InlineAudioManager

}
