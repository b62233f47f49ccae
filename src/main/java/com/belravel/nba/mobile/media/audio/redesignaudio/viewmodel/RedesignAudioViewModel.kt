/*
 * A thin view-model between the audio screen and a shared player manager. It loads a media item
 * through the repository and passes every other call and observable straight to the manager.
 * Playback state lives in the manager, not here, so the LiveData and callbacks a view reads are
 * the manager's own. startAudioPlayback only posts the loaded item, and play is a separate call.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.viewmodel

import android.app.Application
import android.media.MediaPlayer
import android.widget.SeekBar

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.media.audio.redesignaudio.manager.YCAudioManager
import com.belravel.nba.mobile.media.audio.redesignaudio.repository.RedesignAudioRepository

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RedesignAudioViewModel(
    private val audioRepository: RedesignAudioRepository,
    application: Application,
    private val audioPlayer: YCAudioManager
) : AndroidViewModel(application) {

    fun startAudioPlayback(id: String) {
        // GlobalScope is not tied to this view-model's lifecycle, so the fetch continues after the
        // view-model is cleared. The coroutine runs on a background dispatcher, so values must be
        // posted rather than set.
        GlobalScope.launch {
            audioPlayer.showSpinner().postValue(true)
          // The repository can return null, and that null is posted as it is. Observers of
          // audioMediaItem can therefore receive null even though the type reads MediaItem.
          audioPlayer.audioMediaItem.postValue(audioRepository.getAudioMediaItem(id))
        }
    }

    fun play() {
        audioPlayer.play(getApplication<Application>())
    }

    /**
     * Each getter reads the manager on every access, so it returns whatever LiveData the manager
     * holds at that moment.
     */
    val audioMediaItem: LiveData<MediaItem> get() = audioPlayer.audioMediaItem
    val audioMediaPlayer: LiveData<MediaPlayer> get() =audioPlayer.audioMediaPlayer
    val audioMediaPlayerRemainingTime: LiveData<String> get() = audioPlayer.audioMediaPlayerRemainingTime
    val audioMediaPlayerElapsedTime: LiveData<String> get() = audioPlayer.audioMediaPlayerElapsedTime
    val audioProgress: LiveData<Int> get() = audioPlayer.audioProgress
    fun showSpinner(): LiveData<Boolean> {
        return audioPlayer.showSpinner()
    }
    val playPauseState: LiveData<Boolean> get() = audioPlayer.playPauseState
    val audioSeekBarMaxVal: LiveData<Int> get() = audioPlayer.audioSeekBarMaxVal

    /**
     * These are the manager's default listener lambdas. For the Boolean-returning ones, the
     * MediaPlayer error and info listener contracts treat true as meaning the event was handled.
     */
    val audioMediaPlayerOnPreparedDefaultAction: (MediaPlayer) -> Unit get() = audioPlayer.audioMediaPlayerOnPreparedDefaultAction
    val audioMediaPlayerOnErrorDefaultAction: (MediaPlayer, Int, Int) -> Boolean get() = audioPlayer.audioMediaPlayerOnErrorDefaultAction
    val audioMediaPlayerOnSeekCompleteDefaultAction: (MediaPlayer) -> Unit get() = audioPlayer.audioMediaPlayerOnSeekCompleteDefaultAction
    val audioMediaPlayerOnCompletionDefaultAction: (MediaPlayer) -> Unit get() = audioPlayer.audioMediaPlayerOnCompletionDefaultAction
    val audioMediaPlayerOnInfoDefaultAction: (MediaPlayer, Int, Int) -> Boolean get() = audioPlayer.audioMediaPlayerOnInfoDefaultAction
    val onBufferingUpdateDefaultAction: (MediaPlayer, Int) -> Unit get() = audioPlayer.onBufferingUpdateDefaultAction
    val onAudioSeekBarChangeListener: SeekBar.OnSeekBarChangeListener get() = audioPlayer.onAudioSeekBarChangeListener
    fun playPauseAction() {
        audioPlayer.playPauseDefaultAction()
    }

    fun advanceMediaPlayer(seconds: Int) {
        audioPlayer.advanceMediaPlayer(seconds)
    }

    fun rewindMediaPlayer(seconds: Int) {
       audioPlayer.rewindMediaPlayer(seconds)
    }

    fun stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete: Boolean) {
        audioPlayer.stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete)
    }
    fun restoreLastPlayedMediaItem() { audioPlayer.restoreLastPlayedMediaItem() }
    fun restoreDockedMediaItem() { audioPlayer.restoreDockedMediaItem() }
    fun setAnalyticsMajor(major: String) {  audioPlayer.setAnalyticsMajor(major) }


}
