/*
 * Implements TurnerLauncherInterface by building an intent for ImaVideoPlayerActivity that carries
 * the item, the live flag and the analytics names. The caller is left to start it. The item's id
 * is used as the analytics minor value, so a null mediaItem throws.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

/**
 * Without the Turner player, a Turner video plays from its URL in the app's own video player, as
 * a native video does.
 */
public class DefaultTurnerLauncher implements TurnerLauncherInterface {

	@Override
	public Intent launchVideo(Context context, MediaItem mediaItem, String analyticsMajor, boolean isLive) {
		Intent intent = new Intent(context, ImaVideoPlayerActivity.class);
		intent.putExtra(ImaVideoPlayerActivity.EXTRA_ITEM, mediaItem);
		intent.putExtra(ImaVideoPlayerActivity.EXTRA_IS_LIVE, isLive);
		intent.putExtra(ImaVideoPlayerActivity.EXTRA_ANALYTICS_MAJOR_RES, analyticsMajor);
		intent.putExtra(ImaVideoPlayerActivity.EXTRA_ANALYTICS_MINOR_RES, mediaItem.id);
		return intent;
	}
}
