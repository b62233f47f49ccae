/*
 * Calls a player makes on its host: report that an item ended, and ask for the next video.
 */
package com.belravel.nba.mobile.video;

/**
 * The screen that holds a video player fragment and owns the list it plays through.
 */
public interface VideoPlayerHostInterface {

	/** @return whether there is an item after the one that just completed */
	boolean onMediaCompleted();

	void onNextVideoRequested();
}
