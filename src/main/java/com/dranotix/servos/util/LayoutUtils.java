/*
 * Reshapes the area that receives touches for a view by installing a TouchDelegate on a containing
 * view. A TouchAreaSizer maps the view's default hit rectangle to the new area. IdentitySizer
 * returns it as is, and ExtraPadding grows it on every side.
 */
package com.dranotix.servos.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

// (View) Utility functions for adjusting layout
public class LayoutUtils {

    private LayoutUtils() {}

    public static void adjustTouchableArea(final View v, final TouchAreaSizer sizer) {
        // Uses the direct parent as the container, cast to View, so the view must already be
        // attached to a View parent.
        adjustTouchableArea(v, (View) v.getParent(), sizer);
    }

    // Sets a touch delegate on the container once it has been laid out
    public static void adjustTouchableArea(
            final View v, final View container, final TouchAreaSizer sizer) {
        // Posting defers the measurement until after pending layout, so getHitRect reads laid-out
        // bounds. Each container holds one delegate, so a later call replaces an earlier one.
        container.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                v.getHitRect(r);
                container.setTouchDelegate(new TouchDelegate(sizer.adjustTouchableArea(r), v));
            }
        });
    }

    public interface TouchAreaSizer {

        Rect adjustTouchableArea(Rect defaultArea);

    }

    public static class IdentitySizer implements TouchAreaSizer {

        @Override
        public Rect adjustTouchableArea(Rect defaultArea) {
            return defaultArea;
        }

    }

    public static class ExtraPadding implements TouchAreaSizer {

        int padding;

        public ExtraPadding(int padding) {
            this.padding = padding;
        }

        @Override
        public Rect adjustTouchableArea(Rect defaultArea) {
            // Works on a copy so the caller's rectangle stays unchanged; padding 10 turns
            // (0,0,40,40) into (-10,-10,50,50).
            Rect newArea = new Rect(defaultArea);
            newArea.top -= padding;
            newArea.left -= padding;
            newArea.right += padding;
            newArea.bottom += padding;
            return newArea;
        }

    }

}
