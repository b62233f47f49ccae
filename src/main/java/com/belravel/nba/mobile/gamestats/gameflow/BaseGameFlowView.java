/*
 * Holds the shared state of a game-flow chart view: the data, two paths for home and away, team
 * colors, view size and an optional cursor overlay. populate is the single refresh point, run at
 * construction, on each size change and on setData. While data is null it only flags
 * still_loading; otherwise it calls the subclass's traversePaths before redrawing. Size changes
 * also pass the plot width to the cursor as its x bound.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alletec.storyteller.R;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;

/**
 * Base class for game flow views
 */

public abstract class BaseGameFlowView extends View
{
    protected static final int colorScales = 0xFFe8e8e8;
    protected static final int colorStripe = 0x0c000000; // For alternating stripes on graph
    /**
     * Static, so every construction overwrites the one value shared by all instances with the
     * label color from that view's context.
     */
    protected static int colorLabels;

    protected GameFlowData data;

    protected Path pathHome, pathAway;
    protected CursorView cursorView;

    protected int mWidth;
    protected int graphWidth;
    protected int mHeight;

    protected boolean still_loading; // Indicates data is not yet available

    protected boolean mShowBottomSectionMarkers = true; // show markers for periods, quarters, etc...

    protected int colorClient, colorOther;

    protected Activity parentActivity;

    public BaseGameFlowView(Context context)
    {
        this(context, null);
    }

    public BaseGameFlowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BaseGameFlowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        pathHome = new Path();
        pathAway = new Path();

        colorLabels = ContextCompat.getColor(context, R.color.secondary_text);

        populate();
    }

    public void setParentActivity(Activity a){
        this.parentActivity = a;
    }

    protected void populate() {
        if (data == null) {
            still_loading = true;
            /** TODO: Make sure this doesn't cause looping */
            invalidate();
            return;
        }

        still_loading = false;
        // If setData comes before the first layout, traversePaths runs while mWidth and mHeight
        // are still 0. It runs again once onSizeChanged supplies the real size.
        traversePaths();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DLog.v("onSizeChanged() in Flow View: old w: " + oldw + " old h: " + oldh + " w: " + w  + " h: " + h );
        mWidth = w;
        graphWidth = mWidth;
        mHeight = h;

        populate();

        // The cursor gets its bound only here, so a cursor set through setCursor after layout
        // stays in its loading state until the next size change.
        if (cursorView != null) cursorView.setXBound(graphWidth);
    }

    public void setData(GameFlowData data) {
        this.data = data;
        populate();
    }

    public void setCursor(CursorView cursorView)
    {
        this.cursorView = cursorView;
    }

    public void setTeamColors(int colorClient, int colorOther) {
        this.colorClient = colorClient;
        this.colorOther = colorOther;
    }

    public int getPlottableWidth()
    {
        return graphWidth;
    }

    public int getPlottableHeight()
    {
        return mHeight;
    }

    public void showBottomSectionMarkers(boolean show){
        mShowBottomSectionMarkers = show;
    }

    protected abstract void traversePaths();
}
