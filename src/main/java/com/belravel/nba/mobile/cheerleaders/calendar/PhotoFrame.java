/*
 * Custom FrameLayout that adds no behaviour of its own; both constructors only call FrameLayout's.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of the calendar slideshow: the photo with its overlay drawn on top of it, or the
 * locked frame of a photo that needs the subscription.
 */
public class PhotoFrame extends FrameLayout {

    public PhotoFrame(Context context) {
        // Constructor for frames created in code.
        super(context);
    }

    public PhotoFrame(Context context, AttributeSet attrs) {
        // Constructor used when the frame is inflated from XML layout attributes.
        super(context, attrs);
    }
}
