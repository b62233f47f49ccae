/*
 * A ScrollView that shows or hides an optional edge image depending on whether it can still scroll
 * down. The check runs when the image is set, after every scroll and after every layout, so
 * content that grows or shrinks also updates the image.
 */
package com.belravel.nba.mobile.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * Vertical scroller of a headline panel. Its edge image (a fade at the bottom edge) shows while
 * more content lies below, and hides once the end is reached.
 */
public class HeadlineVerticalScrollView extends ScrollView {

    private ImageView edgeImage;

    public HeadlineVerticalScrollView(Context context) {
        super(context);
    }

    public HeadlineVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadlineVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEdgeImage(ImageView edgeImage) {
        this.edgeImage = edgeImage;
        updateEdgeImage();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateEdgeImage();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout may change the content height, so a panel whose text now fits hides the image
        // even though nothing scrolled.
        updateEdgeImage();
    }

    private void updateEdgeImage() {
        if (edgeImage != null) {
            // canScrollVertically(1) asks about scrolling down. GONE, unlike INVISIBLE, also frees
            // the image's space in the layout.
            edgeImage.setVisibility(canScrollVertically(1) ? View.VISIBLE : View.GONE);
        }
    }
}
