/*
 * Square 40dp position icon for the depth-chart field: a FrameLayout holding one TextView inflated
 * from depth_chart_icon with the label text. Clicks on the inner TextView reach onClick, which
 * passes them to the listener stored by setOnClickListener, with the icon itself as the view.
 * FieldView therefore receives the DepthChartIcon and can read its id. select and deselect only
 * swap the TextView's background.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.nba.bobcats.R;

public class DepthChartIcon extends FrameLayout implements View.OnClickListener 
{
	private String text;
	private String id;
	private OnClickListener listener;
	private View content;
	
	private Context context;
	
	public DepthChartIcon(Context context, String displayed_text, String id) 
	{
		super(context);
		this.context = context;
		this.text = displayed_text;
		this.id = id;
		populate();
	}

	public String getText() 
	{
		return text;
	}
	
	public String getIconId() 
	{
		return id;
	}
	
	private void populate() 
	{
		super.removeAllViews();

		TextView content_view = (TextView) LayoutInflater.from(context).inflate(R.layout.depth_chart_icon, null);
		content_view.setText(text);
		content_view.setOnClickListener(this);
		content = content_view;

		super.addView(content);
		super.postInvalidate();
	}
	
	/**
	 * Stored rather than set on the FrameLayout, because clicks land on the inner TextView and are
	 * forwarded from onClick.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) 
	{
		this.listener = listener;
	}

	/** Signals that this icon is selected. 
	 *  Provides a visual indication for the user. */
	public void select() 
	{
		content.setBackgroundResource(R.drawable.depth_button_tap);
	}
	
	/** Signals that this icon is no longer selected. 
	 *  Removes the visual indication for the user. */
	public void deselect() 
	{
		content.setBackgroundResource(R.drawable.depth_button_state);
	}

	@Override
	public int hashCode() 
	{
		return text.hashCode();
	}

	/**
	 * Icons are equal when their position ids match; FieldView's setSelection uses this to ignore
	 * a tap on the icon already selected.
	 */
	@Override
	public boolean equals(Object that) 
	{
		if (!(that instanceof DepthChartIcon))
			return false;

		return ((DepthChartIcon) that).id.equals(id);
	}

	@Override
	public void onClick(View v) 
	{
		if (listener != null)
			listener.onClick(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int parent_w = MeasureSpec.getSize(widthMeasureSpec);
		int parent_h = MeasureSpec.getSize(heightMeasureSpec);

		Math.min(parent_w, parent_h);
		
		/* Use resources display metrics to 
		 * set size as density independent pixel unit */
		Resources r = getResources();
	    // Converts 40dp to pixels with the screen density, e.g. 80px at density 2.0. Both specs
	    // are EXACTLY, so the size the parent offers is ignored and the icon is always square.
	    float px = TypedValue.applyDimension(
	    	TypedValue.COMPLEX_UNIT_DIP, 
	    	40, 
	    	r.getDisplayMetrics()
	    );
	    
		super.onMeasure(
			MeasureSpec.makeMeasureSpec((int)px, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec((int)px, MeasureSpec.EXACTLY)
		);
	}
}
