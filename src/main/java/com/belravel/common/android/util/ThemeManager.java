/*
 * Decides dark theming from a mode's primary colour string. The mode is looked up by id, the
 * colour is parsed with Color.parseColor, and the result is tested with UiUtils.isLightBackground.
 */
package com.belravel.common.android.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.UiUtils;

/**
 * Tells whether the theme of an app mode (by id) is dark: its primary colour is not a light one.
 */
public class ThemeManager {

    public static boolean darkThemed(String modeId) {
        Mode mode = ModeManager.getModeWithId(modeId);
        // An unknown mode, a blank colour or an unparseable one all return false, the same as a
        // light theme.
        if (mode == null || TextUtils.isEmpty(mode.primaryColor))
            return false;
        try {
            return !UiUtils.isLightBackground(Color.parseColor(mode.primaryColor));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
