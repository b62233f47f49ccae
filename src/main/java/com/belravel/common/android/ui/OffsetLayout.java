package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.belravel.common.android.util.DLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Container in which views can be positioned using percentages rather than absolute positions. 
 * Views in this frame layout can be scattered and referenced in two-dimensional percent coordinates rather than just top-down layouts.
 */
public class OffsetLayout extends FrameLayout {

	/**
	 * Records are re-positioned on every layout and size change, so children follow the layout
	 * when it resizes.
	 */
	private List<ChildRecord> childRecords = new ArrayList<ChildRecord>();
	
	public OffsetLayout(Context context) {
		this(context, null);
	}
	
	public OffsetLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public OffsetLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		for(ChildRecord record : childRecords) {
			positionView(record);
		}
		
	}
	
	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DLog.v("Size changed");
		
		for(ChildRecord record : childRecords) {
			positionView(record);
		}
		
	}
	
	@Override
	public void removeAllViews() {
		// Records are dropped together with the views so stale wrappers are never repositioned.
		this.childRecords = new ArrayList<ChildRecord>();
		super.removeAllViews();
	}
	
	/**
	 * Adds the view centered at the given percent position.
	 * @param child Child to add
	 * @param x_percent Position as a fraction of this layout's width
	 * @param y_percent Position as a fraction of this layout's height
	 */
	public void addView(View child, float x_percent, float y_percent) {
		
		ChildRecord record = new ChildRecord(child, x_percent, y_percent);
		
		// Runs before the child is measured, so its size and possibly this layout's size are 0
		// here; the later onLayout pass corrects the position.
		positionView(record);
		
		super.addView(record.wrapper);
		this.childRecords.add(record);
		
	}
	
	private void positionView(ChildRecord record) {
		//Calculate positions
		float icon_x_padding = record.view.getWidth()/2f;
		float icon_y_padding = record.view.getHeight()/2f;
		
		float x = super.getWidth() * record.x;
		float y = super.getHeight() * record.y;
		
		// Places the child by left and top padding on its wrapper; e.g. width 500, x 0.5 and a
		// 60px child give left padding 220. Negative results are cast straight through.
		record.wrapper.setPadding((int)(x - icon_x_padding), (int)(y - icon_y_padding), 0, 0);
		record.wrapper.postInvalidate();
	}
	
	private class ChildRecord {
		
		FrameLayout wrapper;
		View view;
		float x, y;
		
		public ChildRecord(View view, float x_percent, float y_percent) {
			this.view = view;
			this.x = x_percent;
			this.y = y_percent;
				
			wrapper = new FrameLayout(getContext());
			wrapper.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
}
