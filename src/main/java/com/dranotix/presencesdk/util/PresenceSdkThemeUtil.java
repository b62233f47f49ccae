/*
 * Works out the text colour from the current branding colour on every call, so it follows later
 * setBrandingColors calls.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

/**
 * Chooses white text on dark branding colours and black text on light ones.
 */
public final class PresenceSdkThemeUtil {
    private PresenceSdkThemeUtil() {
    }

    public static PresenceSdkTheme getTheme(Context context) {
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(context);
        // Relative luminance runs from 0 for black to 1 for white, so any colour below 0.5 gets
        // white text.
        boolean dark = ColorUtils.calculateLuminance(brandingColor) < 0.5;
        return new PresenceSdkTheme(dark ? Color.WHITE : Color.BLACK);
    }
}
