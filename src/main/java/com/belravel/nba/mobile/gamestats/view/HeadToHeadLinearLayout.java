/*
 * Shows a Picasso-loaded bitmap as this layout's background and records a watermark impression
 * when the view scrolls into sight. While attached to a window, the layout listens for scroll
 * changes. Each time the view goes from hidden to visible, it starts a thread that waits 100 ms,
 * checks visibility again and, if the view is still visible and adId is set, registers the
 * impression with resMajor and resMinor. Leaving view resets the visible flag, so the next
 * appearance can count again.
 */
package com.belravel.nba.mobile.gamestats.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.analytics.AnalyticsManager;

/**
 * Simple implementation of a LinearLayout that handles the creation of a background bitmap, on top of
 * maintaining the advertisement tracking functionality.
 */


public class HeadToHeadLinearLayout extends LinearLayout implements Target {

    /**
     * An impression is recorded only when this is non-null; resMajor and resMinor are sent along
     * with it.
     */
    public String adId;
    public String resMajor;
    public String resMinor;

    /**
     * Tracks whether the view was last seen on screen, so one appearance starts only one delayed
     * check.
     */
    boolean visible = false;

    public HeadToHeadLinearLayout(Context context) {
        super(context);
    }

    public HeadToHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wraps the bitmap so it scales to fit the layout bounds while keeping its aspect ratio.
        setBackground(new BackgroundBitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is active only while
        // the view is attached.
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
    }

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            boolean bounds = getGlobalVisibleRect(scrollBounds);

            if (!visible && bounds) {
                visible = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A view that leaves sight within these 100 ms fails the recheck below
                            // and records no impression.
                            Thread.sleep(100);
                            Rect scrollBounds = new Rect();
                            boolean bounds = getGlobalVisibleRect(scrollBounds);
                            if (bounds) {
                                if (adId != null) {
                                    AnalyticsManager.registerWatermarkImpressionEvent(resMajor, resMinor, adId, null);
                                }
                                visible = true;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (visible && !bounds) {
                visible = false;
            }
        }
    };

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
