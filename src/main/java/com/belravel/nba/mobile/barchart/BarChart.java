/*
 * Draws a row of vertical bars in a custom View: callers add bars with addBar and may set the
 * shared maximum, and every draw lays the bars out across the padded width. Each Bar keeps a
 * reference to its BarChartModel, so the model's current value is read again on every draw. A
 * strip of text height is reserved above the chart area so that a full-height bar's label still
 * fits inside the view.
 */
package com.belravel.nba.mobile.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A small vertical bar chart: bars side by side, each as high as its value against the chart's
 * maximum, with its label drawn above it.
 */
public class BarChart extends View {

    /**
     * The value that fills the whole chart height until setBarMaxValue changes it.
     */
    private static final int DEFAULT_MAX_VALUE = 100;

    /**
     * Drawn left to right in the order added; bars are only ever appended.
     */
    private final List<Bar> bars = new ArrayList<>();
    /**
     * Reused for every bar; its colour is reset per bar just before each rectangle is drawn.
     */
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by all bars; values above it are clamped to full height, and zero or less draws every
     * bar flat.
     */
    private int barMaxValue = DEFAULT_MAX_VALUE;

    /**
     * Holds the model by reference, so changes to its value show at the next redraw, while colour
     * and label are fixed when the bar is added.
     */
    private static class Bar {
        final BarChartModel model;
        final String label;
        final int color;
        final int textColor;

        Bar(BarChartModel model, String label, int color, int textColor) {
            this.model = model;
            this.label = label;
            this.color = color;
            this.textColor = textColor;
        }
    }

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centre alignment makes the x given to drawText the middle of the label, which lines it
        // up over the bar's centre.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to pixels with the display metrics, so the label follows the user's font
        // scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setBarMaxValue(int barMaxValue) {
        this.barMaxValue = barMaxValue;
        // Schedules a redraw so existing bars are rescaled to the new maximum.
        invalidate();
    }

    public int getBarMaxValue() {
        return barMaxValue;
    }

    /**
     * Adds a bar for the model, drawn in the given colour with its label above it in textColor.
     */
    public void addBar(BarChartModel model, String label, int color, int textColor) {
        bars.add(new Bar(model, label, color, textColor));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) {
            return;
        }
        // Reserves 1.4 times the text size for the label line above the tallest bar.
        float textHeight = textPaint.getTextSize() * 1.4f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float chartHeight = bottom - getPaddingTop() - textHeight;
        // Each bar gets an equal slot and fills 60% of it; e.g. 300 px wide with 3 bars gives
        // slots of 100, bars of 60 and centres at 50, 150 and 250 past the left padding.
        float slot = width / bars.size();
        float barWidth = slot * 0.6f;
        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            // Clamps the value to 0..max; with max 100, a value of 150 draws as 100 and -5 draws
            // as 0.
            float value = Math.max(0, Math.min(bar.model.getBarValue(), barMaxValue));
            // Scales linearly; e.g. chartHeight 200 and value 25 of 100 gives a 50 px bar, and a
            // maximum of zero or less gives height 0 with no division.
            float height = barMaxValue > 0 ? chartHeight * value / barMaxValue : 0;
            float centre = getPaddingLeft() + slot * i + slot / 2;
            barPaint.setColor(bar.color);
            canvas.drawRect(centre - barWidth / 2, bottom - height, centre + barWidth / 2, bottom, barPaint);
            if (bar.label != null) {
                textPaint.setColor(bar.textColor);
                // Puts the baseline the text's descent plus 2 px above the bar top, so descenders
                // stay clear of the bar.
                canvas.drawText(bar.label, centre, bottom - height - textPaint.descent() - 2, textPaint);
            }
        }
    }
}
