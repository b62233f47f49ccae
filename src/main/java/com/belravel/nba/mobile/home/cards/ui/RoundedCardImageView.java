/*
 * Card image holder: a FrameLayout that clips its single full-size ImageView to a rounded outline.
 * The outline provider reads the radius field each time the outline is computed, so setRadius only
 * has to store the value and invalidate the outline.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Image of a card inside a frame clipped to rounded corners (8dp until setRadius sets another
 * radius in pixels). Holders load into getImageView().
 */
public class RoundedCardImageView extends FrameLayout {

    private static final float CORNER_RADIUS_DP = 8f;

    private final ImageView imageView;
    private float radius;

    public RoundedCardImageView(Context context) {
        this(context, null);
    }

    public RoundedCardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 8dp to pixels; at density 2.75 the radius is 22px.
        radius = CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole frame, so the rounded clip always cuts image pixels, never
        // empty space.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current size, so the rounding follows any resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clipping to the outline is what rounds the child image; the outline alone only shapes
        // the shadow.
        setClipToOutline(true);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Takes pixels, not dp; invalidateOutline makes the provider recompute with the new radius.
     */
    public void setRadius(int radiusPx) {
        radius = radiusPx;
        invalidateOutline();
    }
}
