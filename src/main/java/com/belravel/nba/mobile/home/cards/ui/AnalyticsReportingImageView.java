/*
 * Reports one impression each time any part of this image comes on screen while attached. It sends
 * a game sponsor event or a card icon event depending on isGameSponsorImage. The scroll listener
 * added on attach sets the visible flag on entry and clears it on exit; leaving the screen sends
 * nothing and only re-arms the flag. For example, scrolling in, out and back in gives two
 * impressions.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

// This class reports card icon and game sponsor image impressions
public class AnalyticsReportingImageView extends ImageView {

    /**
     * Passed unchanged to the impression call and read at the moment it fires.
     */
    public String major, minor, typeMinor;
    public boolean isGameSponsorImage;

    public AnalyticsReportingImageView(Context context) {
        super(context);
    }

    public AnalyticsReportingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnalyticsReportingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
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
            // True when any part of the image is on screen; the rect is not read.
            boolean visibleRegect = getGlobalVisibleRect(scrollBounds);
            // There is no delay here: the impression fires on the first scroll callback that finds
            // the image visible.
            if (!visible && visibleRegect) {

                if (isGameSponsorImage)
                    AnalyticsManager.registerGameSponsorImpressionEvent(major, minor, typeMinor, Config.APP_ID);
                else
                    AnalyticsManager.registerCardIconImpressionEvent(major, minor, typeMinor, Config.APP_ID);

                visible = true;
            } else if (visible && !visibleRegect) {

                // No off-screen event is sent for images; clearing the flag lets the next entry
                // count again.
                visible = false;

            }
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is reset on detach, so a re-attached image reports a new impression.
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        visible = false;
    }
}
