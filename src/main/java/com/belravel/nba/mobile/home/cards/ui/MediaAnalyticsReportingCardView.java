/*
 * Reports card on-screen and off-screen events for a media card through AnalyticsManager. When the
 * card appears, the scroll listener added on attach sets the visible flag. It then posts a check
 * 100 ms later that reports on-screen only if the card is still visible. Leaving the screen
 * reports off-screen at once. Detach clears the flag, reports off-screen and removes the listener.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.cardview.widget.CardView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

public class MediaAnalyticsReportingCardView extends CardView {

    /**
     * Passed with every event and read at the time each one fires.
     */
    public String major, minor, typeMinor;

    public MediaAnalyticsReportingCardView(Context context) {
        super(context);
    }

    public MediaAnalyticsReportingCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public MediaAnalyticsReportingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
            // True when any part of the card is on screen; the rect is not read.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (!visible && visibleRegect) {

                // Set before the delay so scrolls in the next 100 ms do not post more checks.
                visible = true;
                // Example: a card that appears at 0 ms and is still showing at 100 ms gets one
                // on-screen event.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Rect scrollBounds = new Rect();
                        boolean visibleRegection = getGlobalVisibleRect(scrollBounds);
                        if (visibleRegection) {
                            AnalyticsManager.registerCardOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
                            visible = true;
                        }
                    }
                }, 100);

            } else if (visible && !visibleRegect) {

                // Reached only when the flag is set, so repeated scroll callbacks while off screen
                // send nothing more.
                AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
                visible = false;

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DLog.v("Analytics", "CARD DETACHED FROM WINDOW " + major + " " + minor + " " + typeMinor, AnalyticsManager.LOGGING);

        visible = false;
        // Sent on every detach, whether or not an on-screen event was reported.
        AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);

    }

}
