/*
 * ArgbEvaluator that also applies each interpolated color as the held TextView's text color, so an
 * animator using it changes the text color frame by frame.
 */
package com.dranotix.servos.util.anim;

import android.animation.ArgbEvaluator;
import android.widget.TextView;

public class TextColorEvaluator extends ArgbEvaluator {
    private TextView textView;

    public TextColorEvaluator(TextView textView) {
        super();
        this.textView = textView;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer newColor = (Integer) super.evaluate(fraction, startValue, endValue);
        textView.setTextColor(newColor.intValue());
        return newColor;
    }
}
