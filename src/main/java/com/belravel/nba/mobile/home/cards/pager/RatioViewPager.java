/*
 * ViewPager that, once given a width and height, forces its height to keep that ratio to the
 * measured width. With no ratio it measures as a plain ViewPager.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose height follows its width in the ratio of the declared size of its views
 * (setWidthHeight); without a size it measures as a plain ViewPager.
 */
public class RatioViewPager extends ViewPager {

    private int ratioWidth;
    private int ratioHeight;

    public RatioViewPager(Context context) {
        super(context);
    }

    public RatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthHeight(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
        // The new ratio only applies at the next measure pass, so a layout is requested here.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative value in either dimension leaves the incoming height spec untouched.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer maths truncates: width 1080 with a 16 by 9 ratio gives 1080 * 9 / 16 = 607,
            // made an exact height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
