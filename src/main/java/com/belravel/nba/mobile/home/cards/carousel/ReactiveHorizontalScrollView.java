/*
 * A HorizontalScrollView that passes every scroll position change to one optional listener before
 * the framework handles it. Registering a listener replaces any earlier one, and passing null
 * stops the forwarding.
 */
package com.belravel.nba.mobile.home.cards.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class ReactiveHorizontalScrollView extends HorizontalScrollView
{
    OnScrollListener listener;

    public ReactiveHorizontalScrollView(Context context)
    {
        super(context);
    }

    public ReactiveHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReactiveHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public ReactiveHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnScrollListener(OnScrollListener listener)
    {
        this.listener = listener;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The listener sees the new and previous offsets before super runs; l and oldl are
        // horizontal scroll offsets and t and oldt are vertical ones, all in pixels.
        if(listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
    public interface OnScrollListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
