/*
 * Draws a row of page-indicator dots from two bitmaps, using the selected bitmap for the dot at
 * index selected. setSelected and setNumberOfDots change this state and post the redraw through a
 * Handler made at construction, which runs it on that thread's looper. A change of count also
 * posts a layout request. The view is one dot width per dot wide and one dot tall.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.nba.bobcats.R;

public class PageControl extends View
{
	public enum Style
	{
		Round,
		Oblong;
	}
	
	private Bitmap dot;
	private Bitmap dot_selected;
	
	private int n_dots;
	private int selected;
	
	private Paint paint;
	
	private Handler handler;
	
	public PageControl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public PageControl(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public PageControl(Context context) 
	{
		super(context);
		init();
	}

	private void init() 
	{
		n_dots = 0;
		selected = 0;
		
		handler = new Handler();
		
		paint = new Paint();
		
		// Loads the dot bitmaps during init, so onMeasure and onDraw have them before first use.
		setDotStyle(Style.Round);
	}
	
	@Deprecated
	public void setDotStyle(Style style)
	{
		Resources r = getContext().getResources();
		
		if (style  == Style.Round)
		{
			dot = BitmapFactory.decodeResource(r, R.drawable.secondary_bar_dot);
			dot_selected = BitmapFactory.decodeResource(r, R.drawable.secondary_bar_dot_sel);
		}
		else
		{
			dot = BitmapFactory.decodeResource(r, R.drawable.secondary_bar_dot);
			dot_selected = BitmapFactory.decodeResource(r, R.drawable.secondary_bar_dot_sel);
		}
	}
	
	public void setSelected(int index)
	{
		if (index == selected)
			return;
		
		// An index outside 0 to n_dots-1 falls back to the first dot, e.g. 7 with 5 dots selects
		// 0.
		if (index < 0 || index >= n_dots)
			index = 0;
		
		selected = index;
		
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				invalidate();
			}
		});
	}
	
	public void setNumberOfDots(int n)
	{
		if (n == n_dots)
			return;
		
		if (n_dots < 0)
			n_dots = 0;
		
		n_dots = n;
		
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				requestLayout();
				invalidate();
			}
		});
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// At least one dot's width is kept, so with 0 dots of 12px the view is still 12px wide;
		// with 5 dots it is 60px.
		int num = Math.max(1, n_dots);		
		super.setMeasuredDimension(dot.getWidth() * num, dot.getHeight());
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		float dot_width = dot.getWidth();
		
		for (int i = 0; i < n_dots; i++)
		{
			// Dots sit side by side from x = 0, one dot width apart.
			if (selected == i)
				canvas.drawBitmap(dot_selected, dot_width *i, 0, paint);
			else
				canvas.drawBitmap(dot, dot_width *i, 0, paint);
		}
	}
}
