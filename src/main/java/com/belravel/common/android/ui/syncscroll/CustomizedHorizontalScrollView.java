/*
 * Horizontal scroll view that passes every scroll position change to one optional ScrollListener,
 * giving itself as the source so the listener can move other views in step.
 */
package com.belravel.common.android.ui.syncscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomizedHorizontalScrollView extends HorizontalScrollView {
	private ScrollListener scrollListener = null;

	public CustomizedHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomizedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomizedHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public ScrollListener getScrollListener() {
		return scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The platform handles the scroll first, so the view's own position is updated before the
		// listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			scrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

}
