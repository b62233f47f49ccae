/*
 * Draws the game-flow cursor as a vertical line interrupted by a small circle. The line's x is the
 * selected point's x fraction times xBound. The circle's height is half the view height, shifted
 * by the score margin times scaleFactor. The AFL build swaps home and away scores. Scores are
 * parsed as integers, so a non-numeric score throws NumberFormatException while drawing.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

public class NewCursorView extends CursorView
{

    protected float scaleFactor;

    public NewCursorView(Context context)
    {
        this(context, null, 0);
    }

    public NewCursorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NewCursorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Nothing is drawn until loading has finished.
        if (still_loading)
        {
            DLog.v("Data not available, returning from OnDraw()");
            return;
        }

        // With xBound 400 and a point x of 0.25, mX is 100; the draws below clamp x to xBound.
        mX = (float) (xBound * mPoint.x);

        int home_score;
        int away_score;
        if (Config.isAFLApp())
        {
            home_score = Integer.parseInt(mPoint.away_score);
            away_score = Integer.parseInt(mPoint.home_score);
        }
        else
        {
            home_score = Integer.parseInt(mPoint.home_score);
            away_score = Integer.parseInt(mPoint.away_score);
        }

        int deltaScore = (home_score - away_score);
        int center = mHeight / 2;
        // The 1-pixel nudge moves a tied score down one pixel and a losing margin up one. With
        // height 200, home 60, away 54 and scale 2, center is 101 and mY is 113.
        center += deltaScore < 0 ? -1 : 1;
        mY = center + (scaleFactor * deltaScore);

        // top
        canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), mY - 8 - 50, cursorPaint);
        // circle
        canvas.drawCircle(Math.min(mX, xBound), mY - 50, 8, cursorPaint);
        // bottom
        canvas.drawLine(Math.min(mX, xBound), (mY + 8 - 50), Math.min(mX, xBound), mHeight, cursorPaint);
    }

    /**
     * Pixels of vertical offset per point of score margin.
     */
    public void setScaleFactor(float scaleFactor)
    {
        this.scaleFactor = scaleFactor;
    }

}
