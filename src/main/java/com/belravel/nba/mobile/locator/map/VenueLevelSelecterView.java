/*
 * Shows which venue level is current. init inflates the layout and finds the name label and the
 * PageControl. setData loads the level names and selects position 0, and setSelectedDot moves the
 * label and the dot to another level.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.nba.bobcats.R;

/**
 * The level bar of the venue map: the name of the shown level, a dot per level and the
 * previous/next buttons (whose clicks the map view handles).
 */
public class VenueLevelSelecterView extends FrameLayout
{
	private TextView levelName;
	private PageControl dots;
	/**
	 * Starts empty, so setSelectedDot ignores every position until setData supplies names.
	 */
	private String[] names = new String[0];
	private FlingerListener listener;

	public VenueLevelSelecterView(Context context)
	{
		super(context);
		init(context);
	}

	public VenueLevelSelecterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public VenueLevelSelecterView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.locator_level_selecter_view, this, true);
		levelName = (TextView) findViewById(R.id.locator_level_selecter_name);
		dots = (PageControl) findViewById(R.id.locator_level_selecter_dots);
	}

	public void setFlingerListener(FlingerListener listener)
	{
		this.listener = listener;
	}

	public void setData(String[] names)
	{
		this.names = names;
		dots.setNumberOfDots(names.length);
		setSelectedDot(0);
		// The listener is optional, and one registered after setData does not receive this count.
		if (listener != null)
			listener.onChildCountChanged(names.length, 0);
	}

	public void setSelectedDot(int position)
	{
		// Out-of-range positions are ignored; for example, position 3 with three names (valid
		// 0..2) leaves the label and dot unchanged.
		if (position < 0 || position >= names.length)
			return;
		levelName.setText(names[position]);
		dots.setSelected(position);
	}
}
