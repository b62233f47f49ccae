package com.torsano.player;

import android.view.View;

import androidx.core.math.MathUtils;

public final class MeasureSpecKt {
    public static final boolean isExactlyMeasured(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.EXACTLY;
    }

    public static final boolean isUnspecifiedMeasured(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.UNSPECIFIED;
    }

    // Turns an AT_MOST spec into an EXACTLY spec whose size is clamped to [min, max].
    public static final int makeSafeMeasureSpec(int measureSpec, int min, int max) {
        // Specs in EXACTLY or UNSPECIFIED mode are returned unchanged.
        if (View.MeasureSpec.getMode(measureSpec) == View.MeasureSpec.AT_MOST) {
            int size = View.MeasureSpec.getSize(measureSpec);
            measureSpec = View.MeasureSpec.makeMeasureSpec(MathUtils.clamp(size, min, max), View.MeasureSpec.EXACTLY);
        }

        return measureSpec;
    }
}
