/*
 * Converts between pixels and density-independent pixels using the system display metrics.
 */
package com.dranotix.servos.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

// Pixel / density-independent pixel conversion functions
public final class DensityUtils {

    private DensityUtils() {}

    public static float pxToDp(float px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The scale is densityDpi over the 160 baseline: at 480 dpi the factor is 3, so 30 px
        // gives 10 dp and dpToPx(10) gives 30.
        return px / ( (float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT );
    }

    public static float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return dp * ( (float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT );
    }
}
