/*
 * Passes a loaded preroll config to the static initPreroll of three IMA player classes in a fixed
 * order, giving each the same config object.
 */
package com.belravel.nba.mobile.video.ima;

import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Hands the preroll config that the menu activity loads to every IMA player, so they take the ad
 * branch without fetching the config themselves.
 */
public class ImaPrerollConfigListener implements YinzMenuActivity.PrerollConfigListener {

	@Override
	public void onPrerollConfigLoaded(PrerollConfig config) {
		ImaVideoPlayerActivity.initPreroll(config);
		FullScreenImaVideoPlayerActivity.initPreroll(config);
		VideoPlayerFragment.initPreroll(config);
	}
}
