/*
 * Callback with the scrolled view and its new and old horizontal and vertical offsets.
 */
package com.belravel.common.android.ui.syncscroll;

/**
 * Told each time a CustomizedHorizontalScrollView scrolls (to scroll others with it).
 */
public interface ScrollListener {
    void onScrollChanged(CustomizedHorizontalScrollView view, int l, int t, int oldl, int oldt);
}
