/*
 * ArgbEvaluator whose every interpolated color is also applied as the held view's background, so
 * an animator using it recolors the view on each frame.
 */
package com.dranotix.servos.util.anim;

import android.animation.ArgbEvaluator;
import android.view.View;

public class BackgroundColorEvaluator extends ArgbEvaluator {
    private View view;

    public BackgroundColorEvaluator(View view) {
        super();
        this.view = view;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer newColor = (Integer) super.evaluate(fraction, startValue, endValue);
        view.setBackgroundColor(newColor);
        return newColor;
    }
}
