/*
 * Wraps an ImageView whose drawable or background is an AnimationDrawable. startFrameAnimation
 * sets a readyForAnimation flag and stopFrameAnimation clears it, and shouldBeAnimating reports
 * that flag, so a screen can later restart the animation, e.g. once its window gains focus.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A loading spinner drawn frame by frame: its image (or background) is an animation-list that
 * runs while the spinner is shown. A frame animation can start only once the window has focus,
 * so the screen first marks it ready and starts it then.
 */
public class FramedProgressSpinner extends ImageView {

    private boolean readyForAnimation;

    public FramedProgressSpinner(Context context) {
        super(context);
    }

    public FramedProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramedProgressSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private AnimationDrawable frames() {
        // The image is preferred. The background is checked only when the image is not a frame
        // animation, and null means neither is one.
        Drawable d = getDrawable();
        if (!(d instanceof AnimationDrawable))
            d = getBackground();
        return d instanceof AnimationDrawable ? (AnimationDrawable) d : null;
    }

    public void setReadyForAnimation(boolean ready) {
        readyForAnimation = ready;
    }

    public boolean shouldBeAnimating() {
        return readyForAnimation;
    }

    public void startFrameAnimation() {
        // The flag is set even when no animation drawable is found, so shouldBeAnimating reflects
        // what was requested, not what is running.
        readyForAnimation = true;
        AnimationDrawable a = frames();
        if (a != null)
            a.start();
    }

    public void stopFrameAnimation() {
        readyForAnimation = false;
        AnimationDrawable a = frames();
        if (a != null)
            a.stop();
    }
}
