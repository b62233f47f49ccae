/*
 * Extends WebView so each scroll offset change also reaches one optional listener; the three
 * constructors mirror WebView's so it can be created in code or inflated from XML.
 */
package com.belravel.nba.mobile.media.news;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Custom made WebView that provides with callbacks when scrolled.
 */
public class ScrollingCallbackWebView extends WebView {

    public interface OnScrollChangeListener
    {
        /**
         * Offsets are in pixels, new position first, then the previous one; scrolling down 40 px
         * from the top gives scrollY 40 and oldScrollY 0.
         */
        void onScrollChange(WebView webView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnScrollChangeListener onScrollChangeListener = null;

    public ScrollingCallbackWebView(Context context) {
        super(context);
    }

    public ScrollingCallbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingCallbackWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {

        // WebView's own handling runs before the listener is told.
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);

        if ( onScrollChangeListener != null ) {
            onScrollChangeListener.onScrollChange(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener scrollChangeListener)
    {
        this.onScrollChangeListener = scrollChangeListener;
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return this.onScrollChangeListener;
    }
}
