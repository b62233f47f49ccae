/*
 * Switches the app's current mode for CHANGE_MODE links, looking up the Mode through ModeManager
 * by the id query parameter. When the context listens for mode switches, it is told the new mode
 * and a follow-up link. The resolver itself returns null.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class ModeChangeResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        String modeId = ycUrl.getQueryParameter("id");
        // A missing or empty ycURL parameter becomes an empty string, so the listener never
        // receives null as the redirect.
        String redirectURL = !TextUtils.isEmpty(ycUrl.getQueryParameter("ycURL")) ? ycUrl.getQueryParameter("ycURL") : "";
        Mode currentMode = ModeManager.getModeWithId(modeId);
        // The mode is set before the listener is called, so the listener already sees it as
        // current.
        ModeManager.setCurrentMode(currentMode, false);
        if (context instanceof ModeManager.OnModeSwitchListener) {
            ModeManager.OnModeSwitchListener listener = (ModeManager.OnModeSwitchListener) context;
            listener.onModeSwitched(currentMode, redirectURL);
        }
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"CHANGE_MODE"};
    }
}
