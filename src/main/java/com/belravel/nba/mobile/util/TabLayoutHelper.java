/*
 * Binds a TabLayout to a ViewPager and, on request, picks fixed or scrollable mode by whether the
 * tabs' natural widths fit the layout. The check is posted rather than run at once because the
 * layout has no width before it is measured. setAutoAdjustTabModeEnabled returns the helper so
 * calls can be chained.
 */
package com.belravel.nba.mobile.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Ties a TabLayout to its ViewPager (one tab per page, titles from the adapter). With auto-adjust
 * on, the tabs fill the width when they all fit and scroll otherwise.
 */
public class TabLayoutHelper {

    private final TabLayout tabLayout;
    private boolean autoAdjustTabMode;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
    }

    public TabLayoutHelper setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabMode = enabled;
        if (enabled) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabMode();
                }
            });
        }
        return this;
    }

    private void adjustTabMode() {
        // A zero width means the layout has not been measured yet. The check is then skipped and
        // not tried again.
        if (!autoAdjustTabMode || tabLayout.getWidth() == 0) {
            return;
        }
        int tabsWidth = 0;
        View strip = tabLayout.getChildAt(0);
        if (strip instanceof ViewGroup) {
            ViewGroup tabs = (ViewGroup) strip;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = tabs.getChildAt(i);
                // Measuring each tab as UNSPECIFIED gives its natural width, independent of the
                // width the current mode gave it.
                tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                tabsWidth += tab.getMeasuredWidth();
            }
        }
        // Equal widths count as fitting. Three tabs of 120 px on a 360 px layout get fixed, filled
        // tabs; at 121 px each they would scroll.
        if (tabsWidth <= tabLayout.getWidth()) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }
}
