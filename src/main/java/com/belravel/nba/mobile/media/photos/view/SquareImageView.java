/*
 * Keeps a thumbnail square by copying its measured width into its height, and reports ad
 * visibility to AnalyticsManager. After startListeningForScrolls, a scroll listener on the view
 * tree posts an on-screen event whenever any part of the view is visible. Detaching posts one
 * off-screen event and drops the listener. The public major, minor, minorType and index fields go
 * into both events unchanged, so each event reports whatever the fields hold at that moment.
 */
package com.belravel.nba.mobile.media.photos.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.belravel.common.android.analytics.AnalyticsManager;

/**
 * A thumbnail as tall as it is wide. An ad thumbnail (major, minor, minorType, index set) reports
 * its on-screen impression once startListeningForScrolls() is called, and off-screen on detach.
 */
public class SquareImageView extends AppCompatImageView {

    public String major, minor, minorType;
    public int index;
    private boolean listening;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored: a view measured 320 wide becomes 320 by 320.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void startListeningForScrolls() {
        // The flag stops repeated calls from adding the same listener more than once.
        if (!listening) {
            listening = true;
            getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        }
        // Checks straight away, so a thumbnail already on screen reports without waiting for a
        // scroll.
        mScrollChangedListener.onScrollChanged();
    }

    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // True while any part of the view is on screen, so the event is posted on every scroll
            // change while visible, not just the first.
            if (getGlobalVisibleRect(new Rect())) {
                AnalyticsManager.registerInlineAdOnScreenEvent(major, minor, minorType, null, String.valueOf(index), false);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a view that started listening reports off-screen; clearing the flag means a
        // reattached view reports again only after another start call.
        if (listening) {
            AnalyticsManager.registerInlineAdOffScreenEvent(major, minor, minorType, null, String.valueOf(index));
            getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            listening = false;
        }
    }
}
