package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

public class AnalyticsReportingInlineAdView extends LinearLayout {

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
        // Added on each attach and removed on detach, so re-attaching does not duplicate the
        // listener.
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }


    //keep track of the card state
    boolean visible;
    /**
     * Unlike the card views, there is no edge detection: the on-screen event fires on every scroll
     * callback while any part is visible, and the flag is never read.
     */
    final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener  = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            DLog.v("inlines", "onScrollChanged");
            Rect scrollBounds = new Rect();
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            if (visibleRegect) {

                // reported on every scroll change while the ad is visible
                visible = true;
                DLog.v("inlines", "inline ad ON screen");
                // The fourth argument is always null here and in the off-screen call below.
                AnalyticsManager.registerInlineAdOnScreenEvent(major, minor, typeMinor, null, position, isDFPAd);

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Off-screen is reported only on detach, whether or not an on-screen event was ever sent.
        AnalyticsManager.registerInlineAdOffScreenEvent(this.major, this.minor, this.typeMinor, null, this.position);

        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);

    }

}
