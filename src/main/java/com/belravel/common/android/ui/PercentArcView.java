/*
 * Draws a circular progress ring. It draws a whole circle in the empty color, then an arc in the
 * full color on top of it, starting at twelve o'clock and sweeping clockwise by percentage of 360
 * degrees. The setters change the two shared Paint objects and ask for a redraw.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentArcView extends View {



	private Paint emptyPaint;
	private Paint fullPaint;
	private RectF rect;
	private int stroke_width;
	float percentage = 0;
	private boolean fill_circle;
	private Context context;

	/**
	 * Both defaults have zero alpha, so the ring stays invisible until colors with alpha are set.
	 */
	private int full_color = 0x00FFFFFF;
	private int empty_color = 0x00000000;

	public PercentArcView(Context context) {
		super(context);
		// The context is stored before init because init reads it for the default stroke width.
		this.context = context;
		init();
	}
	public PercentArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public PercentArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {

		this.stroke_width = UiUtils.pixelsFromDips(3,  context);

		fullPaint = new Paint();
		fullPaint.setColor(full_color);
		fullPaint.setAntiAlias(true);
		fullPaint.setStyle(Paint.Style.STROKE);
		fullPaint.setStrokeWidth(stroke_width);

		emptyPaint = new Paint();
		emptyPaint.setColor(empty_color);
		emptyPaint.setAntiAlias(true);
		emptyPaint.setStyle(Paint.Style.STROKE);
		emptyPaint.setStrokeWidth(stroke_width);

		rect = new RectF();

	}
	
	public void setStrokeWidth(int width) {
		this.stroke_width = width;
		this.fullPaint.setStrokeWidth(width);
		this.emptyPaint.setStrokeWidth(this.stroke_width);
	}
	
	public void setPaintStyle(Paint.Style style) {
		this.fullPaint.setStyle(style);
		this.emptyPaint.setStyle(style);
		invalidate();
	}
	
	/**
	 * Percentage 1 gives a 360 degree full arc, and fill_circle makes drawArc include the center,
	 * so a solid disc covers the empty circle.
	 */
	public void fullCircle(int fullColor) {
		this.fill_circle = true;
		this.fullPaint.setStyle(Paint.Style.FILL);
		this.fullPaint.setColor(fullColor);
		this.full_color = fullColor;
		this.percentage = 1.0f;
		this.emptyPaint.setStyle(Paint.Style.FILL);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int padding = 0;
		int width = getWidth();
		// Uses the width for both sides of a square, inset by the stroke width so the stroke stays
		// inside the view.
		rect.set(padding + stroke_width, padding + stroke_width, padding + width - stroke_width, padding + width - stroke_width);
		// Drawn first so the full arc lies over it. For percentage 0.5, the full arc sweeps 180
		// degrees, from -90 (twelve o'clock) to 90 (six o'clock).
		canvas.drawArc(rect, -90, 360, fill_circle, emptyPaint );
		canvas.drawArc(rect, -90, (percentage*360), fill_circle, fullPaint);
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
		invalidate();
	}

	public void setFullColor(int fullColor) {
		this.fill_circle = false;
		this.full_color = fullColor;
		this.fullPaint.setColor(fullColor);
		invalidate();
	}

	public void setEmptyColor(int emptyColor) {
		this.fill_circle = false;
		this.empty_color = emptyColor;
		this.emptyPaint.setColor(emptyColor);
		invalidate();
	}
}
