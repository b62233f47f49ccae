/*
 * launchVideo returns the Intent instead of starting it, so the caller decides how to launch it;
 * DefaultTurnerLauncher shows the extras it is expected to carry.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;

/**
 * Builds the intent that plays a Turner video. An app with the Turner player sets its own
 * launcher in MediaActivity.turnerVideoLauncher.
 */
public interface TurnerLauncherInterface {
	Intent launchVideo(Context context, MediaItem mediaItem, String analyticsMajor, boolean isLive);
}
