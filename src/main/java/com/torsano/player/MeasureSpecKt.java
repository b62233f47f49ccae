package com.torsano.player;

import android.view.View;

import androidx.core.math.MathUtils;

public final class MeasureSpecKt {
    /**
     * 1073741824 is the value of MeasureSpec.EXACTLY.
     */
    public static final boolean isExactlyMeasured(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec) == 1073741824;
    }

    /**
     * 0 is the value of MeasureSpec.UNSPECIFIED.
     */
    public static final boolean isUnspecifiedMeasured(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec) == 0;
    }

    // Turns an AT_MOST spec into an EXACTLY spec whose size is clamped to [min, max].
    public static final int makeSafeMeasureSpec(int measureSpec, int min, int max) {
        // Integer.MIN_VALUE is the value of MeasureSpec.AT_MOST. Specs in EXACTLY or UNSPECIFIED
        // mode are returned unchanged.
        if (View.MeasureSpec.getMode(measureSpec) == Integer.MIN_VALUE) {
            int size = View.MeasureSpec.getSize(measureSpec);
            measureSpec = View.MeasureSpec.makeMeasureSpec(MathUtils.clamp(size, min, max), 1073741824);
        }

        return measureSpec;
    }
}
