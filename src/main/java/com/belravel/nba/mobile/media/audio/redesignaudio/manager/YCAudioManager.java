/*
 * Contract for the shared audio session. Callers observe the item, player, times, progress,
 * spinner, play state and seek-bar maximum through MutableLiveData, so a change posted by one user
 * reaches every observer. They wire a MediaPlayer with the default listener functions the manager
 * supplies. play starts a session, and stopAudioPlayBackAndReleaseResources ends it.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.manager;

import android.app.Application;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import androidx.lifecycle.MutableLiveData;

import com.belravel.common.android.model.MediaItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * One audio session shared by the audio screen, its view model and the docked player: the item and
 * player as observable values, the player's default listeners, and the play controls.
 * {@link YCAudioPlayer} is the app's one implementation.
 */
public interface YCAudioManager {

	boolean isAudioPlaying();

	/** Starts a session for the current audio item with a fresh MediaPlayer. */
	void play(Application application);

	/**
	 * The listener getters return Kotlin function types, so Kotlin callers can pass them directly
	 * where a lambda is expected. The Boolean that the Function3 variants return is the "handled"
	 * result that MediaPlayer's error and info listeners report back to the player.
	 */
	Function1<MediaPlayer, Unit> getAudioMediaPlayerOnPreparedDefaultAction();

	Function3<MediaPlayer, Integer, Integer, Boolean> getAudioMediaPlayerOnErrorDefaultAction();

	Function1<MediaPlayer, Unit> getAudioMediaPlayerOnSeekCompleteDefaultAction();

	Function1<MediaPlayer, Unit> getAudioMediaPlayerOnCompletionDefaultAction();

	Function3<MediaPlayer, Integer, Integer, Boolean> getAudioMediaPlayerOnInfoDefaultAction();

	Function2<MediaPlayer, Integer, Unit> getOnBufferingUpdateDefaultAction();

	SeekBar.OnSeekBarChangeListener getOnAudioSeekBarChangeListener();

	void playPauseDefaultAction();

	void advanceMediaPlayer(int seconds);

	void rewindMediaPlayer(int seconds);

	void stopAudioPlayBackAndReleaseResources(boolean isAudioPlaybackComplete);

	void restoreLastPlayedMediaItem();

	void restoreDockedMediaItem();

	void setAnalyticsMajor(String major);

	MutableLiveData<MediaItem> getAudioMediaItem();

	MutableLiveData<MediaPlayer> getAudioMediaPlayer();

	MutableLiveData<String> getAudioMediaPlayerRemainingTime();

	MutableLiveData<String> getAudioMediaPlayerElapsedTime();

	MutableLiveData<Integer> getAudioProgress();

	MutableLiveData<Boolean> showSpinner();

	MutableLiveData<Boolean> getPlayPauseState();

	MutableLiveData<Integer> getAudioSeekBarMaxVal();
}
