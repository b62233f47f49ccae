/*
 * Sets the VR player's shared Config to the given activity title, fixed primary and secondary text
 * colours, and a disclaimer string. It then registers the player's URL resolver under the given
 * key on the shared YCUrlResolver; IntegrationInitializer calls it with the key YINZ_VR.
 */
package com.belravel.nba.mobile.application;

import com.alletec.storyteller.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.vrplayer.config.Config;

public class YinzVRInitializer {
    public static void initialize(String activityTitle, String urlKey) {
        Config.setActivityTitle(activityTitle);
        Config.setPrimaryColor(R.color.primary_text);
        Config.setSecondaryColor(R.color.secondary_text);
        Config.setDisclaimerString(com.belravel.nba.bobcats.R.string.cardboard_disclaimer);
        YCUrlResolver.get().addFeatureResolver(Config.getURLResolver(urlKey));
    }
}
