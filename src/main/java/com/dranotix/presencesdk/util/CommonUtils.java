/*
 * Static helpers shared by the SDK's screens. The colour helpers read PresenceSdkBrandingColor, so
 * they use whatever colours were last set there.
 */
package com.dranotix.presencesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.Button;

import com.dranotix.presence.time.SecureEntryClock;
import com.dranotix.presencesdk.PresenceSDK;

/**
 * Small helpers the SDK's screens and requests share.
 */
public final class CommonUtils {

    private static final String TM_APP_PACKAGE = "com.ticketmaster.mobile.android.na";
    private static final String LN_APP_PACKAGE = "com.livenation.app";

    private CommonUtils() {
    }

    public static String getPsdkVersionString() {
        return PresenceSDK.VERSION_NUMBER;
    }

    public static SecureEntryClock getSecureEntryClock(Context context) {
        return SecureEntryClock.getInstance(context);
    }

    /**
     * Keeps red, green and blue and scales only the existing alpha. For example, an opaque colour
     * (alpha 255) with ratio 0.5 gets round(127.5) = 128, and a ratio of 0 makes it fully
     * transparent.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int alpha = Math.round(Color.alpha(color) * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * An exact comparison with the running app's package name, so it is true only inside the app
     * whose package is TM_APP_PACKAGE. checkIfLnApp does the same with LN_APP_PACKAGE.
     */
    public static boolean checkIfTmApp(Context context) {
        return TM_APP_PACKAGE.equals(context.getPackageName());
    }

    public static boolean checkIfLnApp(Context context) {
        return LN_APP_PACKAGE.equals(context.getPackageName());
    }

    /**
     * Paints the buttons in the branding colour, their text in the theme's text colour.
     */
    public static void changeButtonsToBranding(Activity activity, Button[] buttons) {
        // A null activity or array changes nothing; null entries inside the array are skipped
        // below.
        if (activity == null || buttons == null) {
            return;
        }
        int brandingColor = PresenceSdkBrandingColor.getBrandingColor(activity);
        // Picked from the branding colour's luminance, so the text stays readable on the tint set
        // below.
        int textColor = PresenceSdkThemeUtil.getTheme(activity).getColor();
        for (Button button : buttons) {
            if (button != null) {
                button.setBackgroundTintList(ColorStateList.valueOf(brandingColor));
                button.setTextColor(textColor);
            }
        }
    }
}
