/*
 * Draws a bar split at its centre, with a left and a right value segment each laid over a darker
 * empty track. setValue turns a HeadToHeadGraphStatValue into pixel widths and sets dims_set.
 * Until then onDraw paints only the transparent background. After that it lays out four rects of
 * height bar_thickness along the top edge. The color, stroke and style setters change the Paint
 * objects that onDraw reuses.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.HeadToHeadGraphStatValue;
import com.belravel.common.android.util.config.BaseConfig;

public class WeightedBarView extends View {
	
	/**
	 * These rects are allocated once in init and reset on every onDraw, so drawing allocates
	 * nothing.
	 */
	private RectF rect;
	private RectF left_rect, right_rect;
	private RectF left_empty_rect, right_empty_rect;
	float percentage = 0.0f;
	
	private int left_color = Color.RED;
	private int right_color = Color.GREEN;
	private int empty_color = 0xff434446;
	private int stroke_width = 0;
	
    private int left_width;
    private int right_width;
    private int left_empty_width;
    private int right_empty_width;
    /**
     * This is fixed at 6dp and converted to pixels once in init.
     */
    private int bar_thickness;

	private Paint leftPaint, rightPaint, emptyPaint, bgPaint;
    private HeadToHeadGraphStatValue value;

    private Context context;
    /**
     * False until the first setValue; onDraw skips the bars while it is false.
     */
    private boolean dims_set;
			
	public WeightedBarView(Context context) {
		super(context);
		this.context = context;
        init();
	}
	
	public WeightedBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        init();
	}
	
	public WeightedBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
        init();
	}
	
	
	/**
	 * Every constructor calls this, and it must run before any setter because the setters use
	 * these Paints. The context field is assigned first because pixelsFromDips reads it.
	 */
	private void init(){
		leftPaint = new Paint();
		leftPaint.setColor(left_color);
		leftPaint.setStrokeWidth(stroke_width);
		rightPaint = new Paint();
		rightPaint.setColor(right_color);
		rightPaint.setStrokeWidth(stroke_width);		
		emptyPaint = new Paint();
		emptyPaint.setColor(empty_color);
		emptyPaint.setStyle(Paint.Style.FILL);
		emptyPaint.setStrokeWidth(stroke_width);
		bgPaint = new Paint();
		bgPaint.setColor(0x00000000);
		bgPaint.setStrokeWidth(stroke_width);
        bar_thickness = UiUtils.pixelsFromDips(6, context);
		
		rect = new RectF();
		right_rect = new RectF();
		right_empty_rect = new RectF();
		left_rect = new RectF();
		left_empty_rect = new RectF();
	}
	
	public void setStrokeWidth(int width){
		stroke_width = width;
		leftPaint.setStrokeWidth(width);
		rightPaint.setStrokeWidth(stroke_width);
		emptyPaint.setStrokeWidth(stroke_width);
	}
	
	public void setPaintStyle(Paint.Style stl){
		leftPaint.setStyle(stl);
		rightPaint.setStyle(stl);
		emptyPaint.setStyle(stl);
	}
	
	/**
	 * Each side's track length is half of BaseConfig.DISPLAY_WIDTH, scaled by that side's max over
	 * the overall max. The filled part is the side's value over the side's max, taken of that
	 * track. Example: DISPLAY_WIDTH 1080, max 100, homeMax 50, homeValue 25 gives a track of
	 * 540*50/100 = 270 and a fill of 25*270/50 = 135. The widths follow the display width, not
	 * this view's width. Because max, homeMax and awayMax are divisors, they must be non-zero. The
	 * int casts truncate.
	 */
	public void setValue(HeadToHeadGraphStatValue vl) {
		value = vl;
		/*
		 * The purpose of this calculation is to determine what
		 * proportion of the total width the empty rect on each
		 * side of the view will occupy as well as to determine 
		 * how much of that to also devote to the value rect 
		 * on a per-team basis
		 */
		float left_empty_width_value = BaseConfig.DISPLAY_WIDTH / 2 * value.homeMax / value.max;
		float left_value_width = value.homeValue * left_empty_width_value / value.homeMax;
		float right_empty_width_value = BaseConfig.DISPLAY_WIDTH / 2 * value.awayMax / value.max;
		float right_value_width = value.awayValue * right_empty_width_value / value.awayMax;
		
		left_empty_width = (int) left_empty_width_value;
		left_width = (int) left_value_width;
		right_empty_width = (int) right_empty_width_value;
		right_width = (int) right_value_width;
		dims_set = true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = this.getWidth();
		int height = this.getHeight();
		// Fills the whole view with bgPaint, whose color 0x00000000 is fully transparent.
		rect.set(0, 0, width+0, height-0);		
		canvas.drawRect(rect, bgPaint);
		if(!dims_set) return;
		DLog.v("Calling onDraw in weighted view with dims set");
        /*
         * Each side is offset from the center by a pad,
         * which is dropped when that side has no value
         */
        int left_rect_pad = 8;
        int right_rect_pad = 8;
        if(left_width == 0) {
            left_rect_pad = 0;
        }
        if(right_width == 0) {
            right_rect_pad = 0;
        }
		// The left rects end at the centre and reach left by their width plus the pad. The right
		// rects start one pad past the centre.
		left_empty_rect.set(width/2 - left_empty_width + 0 - left_rect_pad,
							0, 
							width/2 , 
							bar_thickness + 0);
		left_rect.set(width/2 - left_width + 0 - left_rect_pad,
						   0,
						   width/2,
						   bar_thickness + 0);
		right_empty_rect.set(width/2 + right_rect_pad,
							 0,
							 width/2 + right_empty_width,
							 bar_thickness + 0);
		right_rect.set(width/2 + right_rect_pad,
					   0,
					   width/2 + right_width,
					   bar_thickness + 0);
		// The empty tracks are drawn before the value segments so each value segment paints over
		// its track.
		canvas.drawRect(left_empty_rect, emptyPaint);
		canvas.drawRect(left_rect, leftPaint);
		canvas.drawRect(right_empty_rect, emptyPaint);
		canvas.drawRect(right_rect, rightPaint);
	}
	
	public void setPercentage(float p){
		percentage  = p;
		invalidate();
	}
	
	public void setLeftColor(int c){
		left_color = c;
		leftPaint.setColor(c);
	}
	
	public void setRightColor(int c){
		right_color = c;
		rightPaint.setColor(c);
	}
	
	public void setEmptyColor(int c){
		empty_color = c;
		emptyPaint.setColor(c);
		invalidate();
	}
	
}
