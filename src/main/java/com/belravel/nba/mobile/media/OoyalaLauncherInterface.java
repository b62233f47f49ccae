/*
 * Unlike TurnerLauncherInterface, launchVideo returns nothing: the implementation starts playback
 * itself from the context, the item and the analytics name.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;

import com.belravel.common.android.model.MediaItem;

/**
 * Starts playback of an Ooyala video itself. Set in MediaActivity.ooyalaLauncherInterface by an
 * app that has the Ooyala player; without one, Ooyala items do not play.
 */
public interface OoyalaLauncherInterface {
	void launchVideo(Context context, MediaItem mediaItem, String analyticsMajor);
}
