package com.belravel.nba.mobile.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical bars side by side, each as tall as its value against the chart's maximum, with its
 * label under it on a chip of the given colour.
 */
public class BarChart extends View {

    private static class Bar {
        final BarChartModel model;
        final String label;
        final int labelColor;
        final int textColor;

        Bar(BarChartModel model, String label, int labelColor, int textColor) {
            this.model = model;
            this.label = label;
            this.labelColor = labelColor;
            this.textColor = textColor;
        }
    }

    private final ArrayList<Bar> bars = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int barMaxValue = 100;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setBarMaxValue(int barMaxValue) {
        this.barMaxValue = barMaxValue;
        invalidate();
    }

    public void addBar(BarChartModel model, String label, int labelColor, int textColor) {
        bars.add(new Bar(model, label, labelColor, textColor));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars.isEmpty()) return;

        float labelHeight = paint.getTextSize() * 1.6f;
        float chartHeight = getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) bars.size();
        float bottom = getPaddingTop() + chartHeight;

        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            float left = getPaddingLeft() + slot * i + slot * 0.2f;
            float right = left + slot * 0.6f;
            float fraction = barMaxValue > 0 ? Math.min(1f, Math.max(0f, bar.model.getBarValue() / (float) barMaxValue)) : 0f;

            paint.setColor(bar.model.getBarColor());
            rect.set(left, bottom - chartHeight * fraction, right, bottom);
            canvas.drawRect(rect, paint);

            paint.setColor(bar.labelColor);
            rect.set(left, bottom, right, bottom + labelHeight);
            canvas.drawRect(rect, paint);

            if (bar.label != null) {
                paint.setColor(bar.textColor);
                canvas.drawText(bar.label, (left + right) / 2, bottom + labelHeight * 0.7f, paint);
            }
        }
    }
}
