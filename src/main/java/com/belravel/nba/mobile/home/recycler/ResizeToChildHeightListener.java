/*
 * Listener that applies a page height, reported by the pager's adapter, to the pager's layout
 * params.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belravel.nba.mobile.home.cards.pager.ViewPagerAdapter;

/**
 * Sets the pager's height to the measured height of the page its adapter reports.
 */
public class ResizeToChildHeightListener implements ViewPagerAdapter.ChildHeightListener {

    private final ViewPager viewPager;

    public ResizeToChildHeightListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void notifyChildHeight(int height) {
        // Zero or negative heights are ignored, so the pager never collapses to nothing.
        if (viewPager == null || height <= 0) return;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Params are reassigned only on a real change, which avoids a layout request on every
        // report; null params are left alone.
        if (params != null && params.height != height) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }
}
