/*
 * Process-wide colour store. Three static colours start at DEFAULT_COLOR, and setBrandingColors
 * replaces all three together. Every getter returns whatever was last set.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;

/**
 * The branding, header and ticket colours the host app gave PresenceSDK.setBrandingColors.
 */
public final class PresenceSdkBrandingColor {
    private static final int DEFAULT_COLOR = 0xFF026CDF;

    private static int sBrandingColor = DEFAULT_COLOR;
    private static int sHeaderColor = DEFAULT_COLOR;
    private static int sTicketColor = DEFAULT_COLOR;

    private PresenceSdkBrandingColor() {
    }

    public static void setBrandingColors(int brandingColor, int headerColor, int ticketColor) {
        sBrandingColor = brandingColor;
        sHeaderColor = headerColor;
        sTicketColor = ticketColor;
    }

    /**
     * The context argument is not read; the value comes from the static field alone.
     */
    public static int getBrandingColor(Context context) {
        return sBrandingColor;
    }

    public static int getHeaderColor(Context context) {
        return sHeaderColor;
    }

    public static int getTicketColor(Context context) {
        return sTicketColor;
    }
}
