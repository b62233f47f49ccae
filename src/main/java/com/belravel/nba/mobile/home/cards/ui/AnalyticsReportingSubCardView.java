/*
 * Reports card view on-screen and off-screen events for this sub-card without any delay. The
 * scroll listener added on attach sends on-screen on the first callback that finds any part
 * visible, and off-screen on the first that finds none. The visible flag keeps each transition to
 * one event. Detach removes the listener and sends off-screen only if the flag is still set.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingSubCardView extends CardView {

    /**
     * Sent unchanged with each event.
     */
    public String major, minor, typeMinor;

    public AnalyticsReportingSubCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }


    //keep track of the card state
    boolean visible;
    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener  = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {

            Rect scrollBounds = new Rect();
            // True when any part of the view is on screen; the rect itself is not used.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (!visible && visibleRegect) {
                // Example: a scroll that brings the card partly into view sends on-screen once;
                // further scrolls while it stays visible send nothing.
                AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                visible = true;
            } else if (visible && !visibleRegect) {
                // Sent once when the card leaves; clearing the flag lets the next entry report
                // again.
                AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
                visible = false;

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view detached while visible closes its visible stretch here, so re-attachment
        // starts a new one.
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (visible) {
            AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
            visible = false;
        }
    }
}
