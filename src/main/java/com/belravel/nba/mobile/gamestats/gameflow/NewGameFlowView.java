/*
 * Draws a game-flow chart as two filled shapes growing from a pair of baselines near the middle of
 * the view, one for each team's lead. traversePaths turns each point's score margin into vertices
 * of pathHome and pathAway, builds scale lines and passes the vertical scale to a NewCursorView
 * cursor. onDraw paints alternating section bands, optional bottom markers and labels, then the
 * paths through drawGameFlows. maxDiff is kept between calls.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.alletec.storyteller.R;
import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.gameflow.data.ScaleLine;
import com.belravel.nba.mobile.gamestats.gameflow.data.Section;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;

public class NewGameFlowView extends BaseGameFlowView {

    /**
     * Pixels by which both baselines are lifted above the centre, and also the height of the
     * bottom section-marker strip.
     */
    public static final int OFFSET = 50;
    protected float lastX = 0;

    // largest score difference seen so far
    protected int maxDiff = 0;

    // array of scale lines
    protected ArrayList<ScaleLine> scaleLines;

    public NewGameFlowView(Context context) {
        super(context, null, 0);
    }

    public NewGameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewGameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float getGraphBaseline() {
        return mHeight / 2;
    }

    /**
     * Home sits 1 pixel below and away 1 pixel above the centre, both lifted by OFFSET: a height
     * of 400 gives 151 for home and 149 for away.
     */
    private float getHomeBaseline() {return mHeight / 2 + 1 - OFFSET; }

    private float getAwayBaseline() {
        return mHeight / 2 - 1 - OFFSET;
    }

    @Override
    protected void traversePaths() {
        pathHome.reset();
        pathAway.reset();
        pathHome.moveTo(0, getHomeBaseline());
        pathAway.moveTo(0, getAwayBaseline());

        // Don't proceed if there is no Data, just return reseted path
        if(data.size() <= 0) {
            return;
        }

        // Find the largest score difference
        for(Point p: data) {
            // Integer.parseInt throws NumberFormatException for a non-numeric score. maxDiff is
            // never reset here, so it also keeps the largest margin seen in earlier data.
            int diff = Math.abs(Integer.parseInt(p.home_score) - Integer.parseInt(p.away_score));
            if(diff > maxDiff) {
                maxDiff = diff;
            }
        }

        // decide on vertical scale factor
        float scaleFactor = (mHeight / 2) / (maxDiff + 2);

        // calculate scale lines
        scaleLines = new ArrayList<>();
        // Lines run from 2-maxDiff to just below maxDiff+2, stepping by maxDiff/3 but at least 1,
        // each at offset i*scaleFactor and labelled with the absolute value of i. A height of 400
        // and maxDiff 18 give scaleFactor 200/20=10, step 6 and lines at -16, -10, -4, 2, 8 and
        // 14. With maxDiff 0 the range is empty and no lines are made.
        for (int i = (maxDiff * -1) + 2; i < maxDiff + 2; i += Math.max(1, maxDiff / 3)) {
            ScaleLine scaleLine = new ScaleLine(i * scaleFactor, Integer.toString(Math.abs(i)));
            scaleLines.add(scaleLine);
        }

        // Update view with scale factor
        if (cursorView != null && cursorView instanceof NewCursorView) {
            ((NewCursorView)cursorView).setScaleFactor(scaleFactor);
        }

        // calculate line points
        for(Point p: data) {

            int lastItemHomeScore = Integer.parseInt(p.home_score);
            int lastItemAwayScore = Integer.parseInt(p.away_score);

            // p.x is multiplied by graphWidth to give the pixel x, so 0.5 on a 600-pixel graph
            // lands at 300.
            float xPoint = (float) (graphWidth * p.x);
            // The margin is positive when home leads, and the AFL app flips its sign.
            float highDiffHome = lastItemHomeScore - lastItemAwayScore;

            // invert scores incase AFL
            if (Config.isAFLApp()) {
                highDiffHome = lastItemAwayScore - lastItemHomeScore;
            }

            float yPointPositive = getHomeBaseline();
            float yPointNegative = getHomeBaseline();
            // Screen y grows downward, so the home path drops below its baseline only for a
            // positive margin, and the away path rises above its baseline only for a negative one.
            // With baselines 151/149, scaleFactor 10 and margin 5, home goes to 201 and away stays
            // at 149. A margin of -3 leaves home at 151 and lifts away to 119.
            float yPoint = Math.max(yPointPositive, yPointNegative + (highDiffHome * scaleFactor));

            float yPointPositive1 = getAwayBaseline();
            float yPointNegative1 = getAwayBaseline();
            float yPoint1 = Math.min(yPointPositive1, yPointNegative1 + (highDiffHome * scaleFactor));
            pathHome.lineTo(xPoint, yPoint);
            pathAway.lineTo(xPoint, yPoint1);

            lastX = xPoint;
        }

        // bind to edges
        pathHome.lineTo(lastX, getHomeBaseline());
        // Dropping both paths to their baselines at the last x, and home back to x 0, bounds the
        // fills to the area between each line and its baseline.
        pathAway.lineTo(lastX, getAwayBaseline());
        pathHome.lineTo(0,getHomeBaseline());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(still_loading) {
            return;
        }

        int team_primary_color = ContextCompat.getColor(getContext(), R.color.team_primary);

        // Draw the section backgrounds first
        for(int i = 0; i < data.sections.size(); ++i) {
            Section section = data.sections.get(i);

            ShapeDrawable sectionDrawable = new ShapeDrawable(new RectShape());

            // Apply every other alternating color
            int color = i % 2 == 0 ? Color.TRANSPARENT : 0x0C000000;

            Paint paint = sectionDrawable.getPaint();
            paint.setColor(color);

            // Section bounds are fractions of graphWidth truncated to pixels, so 0.25 to 0.5 of
            // 800 spans 200 to 400. Odd-indexed bands get a faint translucent black and even ones
            // stay transparent.
            int section_start = (int)(section.start * graphWidth);
            int section_end = (int)(section.end * graphWidth);
            sectionDrawable.setBounds(section_start, 0, section_end, mHeight);

            sectionDrawable.draw(canvas);

            if (mShowBottomSectionMarkers) {
                ShapeDrawable sectionDrawable2 = new ShapeDrawable(new RectShape());

                sectionDrawable2.setBounds(section_start, mHeight-OFFSET, section_end, mHeight);

                sectionDrawable2.draw(canvas);

                Paint paint2 = sectionDrawable2.getPaint();
                paint2.setColor(team_primary_color);
                sectionDrawable2.draw(canvas);
            }

        }

        Paint paint = new Paint();

        if (mShowBottomSectionMarkers) {
            paint.setColor(colorLabels);
            paint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
            paint.setTypeface(FontService.primaryBold());
            paint.setStyle(Paint.Style.FILL);

            // Draw labels for each quarter
            for (Section section : data.sections) {
                // The label is centred on the section midpoint by subtracting half its measured
                // width, with its baseline 15 pixels above the bottom of the view.
                float Svalue = (float) ((section.start + ((section.end - section.start) / 2)) * graphWidth);
                canvas.drawText(section.label, Svalue - (paint.measureText(section.label) / 2), getHeight() - 15, paint);
            }
        }


        drawGameFlows(canvas, paint);
    }


    /**
     * Draws the two different game flows. The data for the flow has already been traversed in traversePaths,
     * so pathHome and pathAway have all the points that we need to get drawn after it starts with the 0 point.
     */
    private void drawGameFlows(Canvas canvas, Paint paint) {
        // Draw the "lines" for teh cients

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        // Each path gets the client colour when its side is the client team. Outlines are stroked
        // first, and then the same paths are filled.
        paint.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, paint);
        paint.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, paint);

        pathAway.setFillType(Path.FillType.WINDING);
        pathHome.setFillType(Path.FillType.WINDING);
        // Draw the "block" for the clients

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, paint);
        paint.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, paint);
    }
}
