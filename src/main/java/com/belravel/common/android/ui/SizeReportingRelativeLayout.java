package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belravel.common.android.util.DLog;

/**
 * RelativeLayout that remembers its last size and forwards every size change to one listener.
 */
public class SizeReportingRelativeLayout extends RelativeLayout 
{
	private SizeReportListener listener;

	public interface SizeReportListener {
		public void onSizeReported(int width, int height, int old_width, int old_height);
	}

    public SizeReportingRelativeLayout(Context context) {
        this(context, null);
    }

	public SizeReportingRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SizeReportingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A listener set after layout gets the stored size at once; before layout width is still -1
	 * and it waits for onSizeChanged. A null listener just detaches.
	 */
	public void setSizeReportListener(SizeReportListener listener){
		this.listener = listener;
		if (width != -1 && listener != null){
			//we've already been laid out
			listener.onSizeReported(width, height, old_width, old_height);
		}
	}

	/**
	 * -1 marks "not yet laid out"; the check in setSizeReportListener depends on it.
	 */
	public int width = -1;
	public int height = -1;
	public int old_width = -1;
	public int old_height = -1;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		DLog.v("Config", "Available screen space: width: " + w + " height: " + h);
		width = w;
		height = h;
		old_width = oldw;
		old_height = oldh;
		if (listener != null){
			listener.onSizeReported(w, h, oldw, oldh);
		}
	}
}
