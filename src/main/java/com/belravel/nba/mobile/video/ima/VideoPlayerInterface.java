/*
 * Declares the player view contract used for both the preroll ad and the content. It covers
 * VideoView-style transport and position calls, two ways to set the source, and a list of
 * PlayerCallback listeners that receive play, prepared, completed and error events.
 */
package com.belravel.nba.mobile.video.ima;

import android.net.Uri;

import java.util.Map;

/**
 * The view that plays both the preroll ad and the content ({@link ImaVideoView}), as the
 * {@link ImaVideoPlayer} drives it. The playback methods are the ones {@link android.widget.VideoView}
 * already has.
 */
public interface VideoPlayerInterface {

	/**
	 * Playback events of the view, sent to every registered callback in order.
	 */
	interface PlayerCallback {
		void onPlay();
		void onPrepared();
		void onCompleted();
		void onError();
	}

	void play();
	void pause();
	void start();
	void stopPlayback();
	/**
	 * The msec argument uses the same millisecond scale that getCurrentPosition and getDuration
	 * report.
	 */
	void seekTo(int msec);
	int getCurrentPosition();
	int getDuration();
	boolean isPlaying();
	void setVideoPath(String path);
	void setVideoURI(Uri uri, Map<String, String> headers);

	void addPlayerCallback(PlayerCallback callback);
	void removePlayerCallback(PlayerCallback callback);
	void removeAllPlayerCallbacks();
}
