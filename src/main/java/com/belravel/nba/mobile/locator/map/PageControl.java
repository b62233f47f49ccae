/*
 * Draws a row of dot bitmaps, one per page, with the selected index drawn from a second bitmap. It
 * measures as the dot width times the dot count (at least one) by the dot height, ignoring the
 * parent's size specs. Count and selection changes update the fields at once and post the relayout
 * or redraw to a Handler created when the view is built.
 */
package com.belravel.nba.mobile.locator.map;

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
		Oblong
	};

	private Bitmap dot;
	private Bitmap dot_selected;
	/**
	 * Zero means no custom resource, and setDotStyle then falls back to the default drawables.
	 */
	private int dot_drawable = 0;
	private int dot_sel_drawable = 0;
	private Paint paint;
	private int n_dots;
	private int selected;
	private Handler handler;

	public PageControl(Context context) 
	{
		super(context);
		init();
	}

	public PageControl(Context context, AttributeSet attr) 
	{
		super(context,attr);
		init();
	}

	public PageControl(Context context, AttributeSet attr, int defStyle)
	{
		super(context,attr,defStyle);
		init();
	}

	private void init()
	{
		n_dots = 0;
		selected = 0;
		handler = new Handler();
		paint = new Paint();
		setDotStyle(Style.Round);
	}
	
	public void setDotDrawable(int resource)
	{
		Resources res = getContext().getResources();
		dot_drawable = resource;
		dot = BitmapFactory.decodeResource(res, dot_drawable);
	}
	
	public void setSelectedDotDrawable(int resource)
	{
		Resources res = getContext().getResources();
		dot_sel_drawable = resource;
		dot_selected = BitmapFactory.decodeResource(res, dot_sel_drawable);	
	}

	/**
	 * Both styles decode the same bitmaps: a custom drawable if one was set, otherwise the
	 * defaults.
	 */
	public void setDotStyle(Style style)
	{
		Resources res = getContext().getResources();
		int default_dot = R.drawable.secondary_bar_map_dot;
		int default_dot_selected = R.drawable.secondary_bar_map_dot_sel;
		
		switch(style)
		{
		case Round:
			dot = BitmapFactory.decodeResource(res, (dot_drawable != 0) ? dot_drawable: default_dot);
			dot_selected = BitmapFactory.decodeResource(res, (dot_sel_drawable != 0) ? dot_sel_drawable: default_dot_selected);
			break;
		case Oblong:
			dot = BitmapFactory.decodeResource(res, (dot_drawable != 0) ? dot_drawable: default_dot);
			dot_selected = BitmapFactory.decodeResource(res, (dot_sel_drawable != 0) ? dot_sel_drawable: default_dot_selected);	
			break;
		}
	}

	public void setSelected(int sel)
	{
		if(sel == selected) return;

		selected = sel;

		// Out-of-range values fall back to 0; 5 with 3 dots selects the first dot.
		if(selected < 0 || selected >= n_dots)
			selected = 0;

		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				invalidate();
			}
		});
	}

	public void setNumberOfDots(int number)
	{
		if(n_dots == number) return;

		if(n_dots < 0)
			n_dots = 0;

		n_dots = number;

		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Width depends on the dot count, so a new layout pass is needed as well as a
				// redraw.
				requestLayout();
				invalidate();
			}
		});
	}

	@Override
	public void onMeasure(int wSpec, int hSpec)
	{
		// With no dots one dot's width is still reserved; a 12-pixel dot with 3 dots measures 36
		// wide.
		int w_dots = Math.max(1, n_dots);
		int desiredWidth = dot.getWidth() * w_dots;
		int desiredHeight = dot.getHeight();
		super.setMeasuredDimension(desiredWidth, desiredHeight);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		float draw_here = 0;
		float width = dot.getWidth();

		for(int i = 0; i < n_dots; ++i)
		{
			// Dots sit edge to edge at multiples of the dot width, starting at x 0.
			draw_here = i * width;
			if(selected == i)
				canvas.drawBitmap(dot_selected, draw_here, 0, paint);
			else
				canvas.drawBitmap(dot, draw_here, 0, paint);
		}
	}

}
