/*
 * Reports an inline ad on-screen event when any part of the ad becomes visible, and an off-screen
 * event when the view is detached. Scroll callbacks, added on attach, set or clear the visible
 * flag around the on-screen call. Leaving the screen by scrolling sends nothing. Detach sends
 * off-screen, clears the flag and removes the listener.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

public class AnalyticsReportingInlineAdView extends LinearLayout {

    /**
     * Read when each event fires; position is sent with both events, isDFPAd only with the
     * on-screen event.
     */
    public String major, minor, typeMinor, position;
    public boolean isDFPAd;

    public AnalyticsReportingInlineAdView(Context context) {
        super(context);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }


    //keep track of the card state
    boolean visible;
    /**
     * The on-screen event fires once each time any part of the ad becomes visible; the flag is
     * cleared when the ad leaves the screen or is detached.
     */
    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener  = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            // Logs on every scroll callback, visible or not.
            DLog.v("inlines", "onScrollChanged");
            Rect scrollBounds = new Rect();
            // True when any part of the ad is on screen; the rect is not used afterwards.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (visibleRegect) {

                // reported once each time the ad becomes visible
                if (!visible) {
                    visible = true;
                    DLog.v("inlines", "inline ad ON screen");
                    // Fires at once with no confirmation delay; the flag set just above stops
                    // repeats while the ad stays visible.
                    AnalyticsManager.registerInlineAdOnScreenEvent(major, minor, typeMinor, null, position, isDFPAd);
                }

            } else {
                // Leaving the screen only re-arms the flag; no off-screen event is sent until
                // detach.
                visible = false;
            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Sent on every detach, whether or not an on-screen event was ever reported.
        AnalyticsManager.registerInlineAdOffScreenEvent(this.major, this.minor, this.typeMinor, null, this.position);
        visible = false;

        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);

    }

}
