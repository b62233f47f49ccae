/*
 * IntEvaluator that writes each interpolated value into the view's layout height and reassigns the
 * params so layout runs again; going from 100 to 300 at fraction 0.5, the view gets height 200.
 */
package com.dranotix.servos.util.anim;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

public class HeightEvaluator extends IntEvaluator {

    private View view;

    public HeightEvaluator(View view) {
        super();
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int newHeight = super.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = newHeight;
        view.setLayoutParams(params);
        return newHeight;
    }
}
