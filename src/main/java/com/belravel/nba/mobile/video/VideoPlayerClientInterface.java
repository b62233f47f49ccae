/*
 * Calls a host makes on its player: start an item, release the player, and check whether an ad is
 * showing.
 */
package com.belravel.nba.mobile.video;

import com.belravel.common.android.model.MediaItem;

/**
 * The video player fragment as its host drives it.
 */
public interface VideoPlayerClientInterface {

	void playMedia(MediaItem mediaItem);

	void cleanup();

	boolean isAdPlaying();
}
