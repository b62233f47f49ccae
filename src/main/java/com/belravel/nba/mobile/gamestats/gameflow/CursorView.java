/*
 * Draws a vertical cursor line over the game-flow chart at the current point, with a circle at
 * each team's value and the point's description beside it. Drawing waits until setCurrentPoint and
 * setXBound have both supplied values; until then populate keeps still_loading set and onDraw
 * returns early. The x position is the point's fraction of xBound, and each y comes from a team's
 * fraction of the view height. The two-line label flips to the left of the line when it would pass
 * xBound.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;

/**
 * Cursor view for GameFlowView
 */
public class CursorView extends View {

    protected static final int colorCursor = 0xFF979797;

    protected boolean still_loading;

    protected Paint textPaint;

    protected int mWidth;
    protected int mHeight;

    protected Point mPoint;
    /**
     * -1 means not yet computed; onDraw recomputes all three from mPoint on every draw.
     */
    protected float mX = -1, mY = -1;
    protected float nY = -1; // mY is for first team in order shown on graph, nY is different team metric
    /**
     * -1 means unset and keeps populate in the loading state; BaseGameFlowView supplies its plot
     * width here.
     */
    protected float xBound = -1;
    protected Paint cursorPaint;
    protected boolean left;

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(5);
        cursorPaint.setColor(colorCursor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(FontService.primaryBold());
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dpToPx(14));

        populate();
    }

    private void populate() {
        if (mPoint == null) {
            still_loading = true;
            /** TODO: Make sure this doesn't cause looping */
            invalidate();
            return;
        }
        if (xBound == -1) {
            still_loading = true;
            invalidate();
            return;
        }

        still_loading = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (still_loading) {
            /** This is not an error */
            DLog.v("Data not available, returning from OnDraw()");
            return;
        }

        int circleRadius = (int) dpToPx(5);

        DLog.v("Height: "+mHeight);

        // Example: xBound 1000 and x 0.25 give mX 250. Each x used below is clamped to xBound, so
        // the line is never drawn past it.
        mX = (float)(xBound * mPoint.x);

        // Fractions are measured up from the bottom: with mHeight 400, a value of 0.75 gives y
        // 100. is_home decides whether mY follows the home or away value.
        mY = mHeight - (float) (mHeight * (mPoint.is_home ? mPoint.h : mPoint.a));
        nY = mHeight - (float) (mHeight * (mPoint.is_home ? mPoint.a : mPoint.h));

        // Order of teams depends on which whichever position is farther up the chart
        if (mY > nY) {
            // Here nY is higher on screen, so the line runs from the top to nY, then to mY, then
            // to the bottom. Each segment stops circleRadius short of a circle so it does not
            // cross the ring.
            canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), nY - circleRadius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), nY, circleRadius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), nY + circleRadius, Math.min(mX, xBound), mY - circleRadius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), mY, circleRadius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), mY + circleRadius, Math.min(mX, xBound), mHeight, cursorPaint);
        }
        else {
            canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), mY - circleRadius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), mY, circleRadius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), mY + circleRadius, Math.min(mX, xBound), nY - circleRadius, cursorPaint);
            canvas.drawCircle(Math.min(mX, xBound), nY, circleRadius, cursorPaint);
            canvas.drawLine(Math.min(mX, xBound), nY + circleRadius, Math.min(mX, xBound), mHeight, cursorPaint);
        }

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so textHeight is usually negative. It is negated for getYStart, and
        // subtracting it below moves the second line down.
        float textHeight = fm.ascent + fm.descent;
        // Splits the description at the first space; without one the second line is left empty.
        String[] stringArray = mPoint.description.split(" ", 2);
        if (stringArray.length < 2) {
            stringArray = new String[] { stringArray[0], "" };
        }

        // Room between the text's usual start, 10dp right of the line, and xBound; it is 0 when
        // the line is within 10dp of the bound. Example: xBound 1000 and mX 900 at 2 px per dp
        // give 80.
        int maxRound = (int) (xBound - Math.min(Math.min(mX, xBound) + dpToPx(10), xBound));

        // If either line is wider than that room, both lines are placed to end 10dp left of the
        // cursor instead. In the example above, a 120 px line starts at 880 - 120 = 760.
        if (isTextTooLong(stringArray[0], maxRound, textPaint) || isTextTooLong(stringArray[1], maxRound, textPaint)) {
            int startXNum = (int) (Math.min(mX, xBound) - dpToPx(10));
            startXNum = getLeftStart(startXNum, stringArray[0], textPaint);

            canvas.drawText(stringArray[0], Math.min(startXNum, xBound), getYStart((mY + nY) / 2, -textHeight), textPaint);

            if (stringArray[1].length() > 0) {
                startXNum = (int) (Math.min(mX, xBound) - dpToPx(10));
                startXNum = getLeftStart(startXNum, stringArray[1], textPaint);

                canvas.drawText(stringArray[1], Math.min(startXNum, xBound), getYStart((mY + nY) / 2, -textHeight) - textHeight + dpToPx(4), textPaint);
            }
        }
        else {
            canvas.drawText(stringArray[0], Math.min(mX, xBound) + dpToPx(10), getYStart((mY + nY) / 2, -textHeight), textPaint);

            if (stringArray[1].length() > 0) {
                canvas.drawText(stringArray[1], Math.min(mX, xBound) + dpToPx(10), getYStart((mY + nY) / 2, -textHeight) - textHeight + dpToPx(4), textPaint);
            }
        }
    }

    /**
     * Clamps the label baseline so both lines plus the 4dp gap stay in the view. A baseline too
     * low is pushed up to fit, and one too near the top is moved to twice the text height.
     */
    private int getYStart(float y, float textHeight) {
        if (y + (2*textHeight) + dpToPx(4) > mHeight) {
            return (int) (mHeight - ((2*textHeight) + dpToPx(4)));
        }
        else if (y < (2*textHeight)) {
            return (int) textHeight * 2;
        }
        else {
            return (int) y;
        }
    }

    /**
     * Returns the start x that makes text of this width end at pastStartX; the condition holds for
     * any positive width, and a zero width returns pastStartX unchanged.
     */
    private int getLeftStart(int pastStartX, String s, Paint textPaint) {
        float width = textPaint.measureText(s);

        if (pastStartX - width < pastStartX) {
            return (int) (pastStartX - width);
        }
        return pastStartX;
    }

    private boolean isTextTooLong(String s, int maxRound, Paint textPaint) {
        return textPaint.measureText(s) > maxRound;
    }

    public void setCurrentPoint(Point p)
    {
        mPoint = p;
        populate();
    }

    public void setXBound(float xBound) {
        this.xBound = xBound;
        populate();
    }

    // Helper functions

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The scale is the horizontal physical dpi over the 160 dpi baseline, so on a 320 xdpi
        // screen dpToPx(10) returns 20.
        float density = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(dp * density);
    }
}
