/*
 * A frame layout that fills itself from a layout resource and forwards every onSizeChanged call to
 * a SizeReportListener.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A cell that inflates the given layout and reports each size change to its listener.
 */
public class SizeReportingView extends FrameLayout {

    public interface SizeReportListener {
        void onSizeReported(int width, int height, int oldWidth, int oldHeight);
    }

    private final SizeReportListener listener;

    public SizeReportingView(Context context, int layout, SizeReportListener listener) {
        super(context);
        this.listener = listener;
        // A layout id of 0 leaves the frame empty, for children added later.
        if (layout != 0)
            View.inflate(context, layout, this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener may be null; the base size handling runs first either way.
        if (listener != null)
            listener.onSizeReported(w, h, oldw, oldh);
    }
}
