/*
 * Reports card view on-screen and off-screen events for this relative layout. On the first scroll
 * callback that finds it visible, it sets the visible flag and posts a check. The check reports
 * on-screen 100 ms later only if the layout is still showing. Off-screen is reported when a scroll
 * finds it gone, and on detach if the flag is still set. The listener lives from attach to detach.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

public class AnalyticsReportingRelativeLayout extends RelativeLayout {

    /**
     * Passed unchanged with each event and read at the time it fires.
     */
    public String major, minor, typeMinor;

    public AnalyticsReportingRelativeLayout(Context context) {
        super(context);
    }

    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticsReportingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow.
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }


    //keep track of the card state
    boolean visible;
    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener  = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {

            Rect scrollBounds = new Rect();
            // True when any part of the layout is on screen; the rect is only an out-parameter
            // here.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (!visible && visibleRegect) {

                // Set at once so scrolls during the delay do not post more checks.
                visible = true;
                // Example: a layout that appears at 0 ms and is still partly visible at 100 ms
                // produces one on-screen event; extra scrolls in that window post nothing because
                // the flag is already set.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect scrollBounds = new Rect();
                        boolean visibleRegection = getGlobalVisibleRect(scrollBounds);
                        if (visibleRegection) {
                            AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                            visible = true;
                        }
                    }
                }, 100);

            } else if (visible && !visibleRegect) {
                // Reached only while the flag is set, so repeated off-screen callbacks send one
                // event.
                AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
                // Cleared so a later entry starts a new delayed check.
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
