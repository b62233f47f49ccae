package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.belravel.common.android.ui.SizeChangeListener;
import com.belravel.common.android.util.DLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewFlipper-like view that includes scrolling and snap-to-view functionality when the view is scrolled horizontally
 *
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView
{

	private int startIndex;
	private int stopCount;
	private int viewWidth;
	private int viewHeight;
	
	/**
	 * List of rectangles containing the scroll stop positions
	 */
	private List<Rect> scrollStops;
	private GestureDetector detector;
	private HorizontalScrollGestureDetector gesture_listener;
	private SmoothHorizontalScrollView self;

	// Set once the pointer is up
	boolean pointerIsUp;

	public interface ScrollUpdateListener
	{
		void onScrollUpdate(int currentX, int currentY, float deltaX, float deltaY);
	}

	private ScrollUpdateListener listener;

	/* Variables for smoothed scrolling */
	private static final float SCROLL_VELOCITY = 1.44f;
	private OverScroller scroller;

	public static SizeChangeListener sizeChangeListener;

	public SmoothHorizontalScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		super.setHorizontalScrollBarEnabled(false);
		super.setHorizontalFadingEdgeEnabled(false);
		initScroller();
		// Starts at index 1; this snap is dropped unless at least two stops exist by the time of
		// layout.
		startIndex = 1;
		scrollStops = new ArrayList<>();
		gesture_listener = new HorizontalScrollGestureDetector();
		detector = new GestureDetector(gesture_listener);
		self = this;
	}

	public void setScrollUpdateListener(ScrollUpdateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Snap to a scroll stop given its index
	 * @param index
	 */
	public void snapToChild(int index)
	{
		DLog.v("HeadlineScroll", "calling snapToChild(): index: " + index + " scrollStops.size(): " + scrollStops.size());
		if(index >= scrollStops.size())
		{
			DLog.v("HeadlineScroll", "returning without scrolling");
			return;
		}

		Rect r = scrollStops.get(index);
		DLog.v("HeadlineScroll", "child bounds for index scroll stop: " + r.left);
		super.scrollTo(r.left, r.top);
		DLog.v("HeadlineScroll", "Current position: " + super.getScrollX());
	}

	/**
	 * Set the index to snap to on the next layout
	 * @param child_index
	 */
	public void setStartIndex(int child_index)
	{
		startIndex = child_index;
	}

	public void setViewCount(int count)
	{
		stopCount = count;
		// Uses the last size from onSizeChanged; before the first layout both are 0 and every
		// stop is an empty rect at the origin.
		setStops(viewWidth, viewHeight);
	}

	public void reset(int count, int index)
	{
		setViewCount(count);
		setStartIndex(index);
		// Jumps at once without animation; startIndex also stays set, so the next onLayout snaps
		// again.
		snapToChild(startIndex);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		DLog.v("HeadlineScroll", "onLayuot: changed: " + changed);

		if (startIndex >= 0)
		{
			DLog.v("HeadlineScroll", "Found a startIndex in onLayout(): snapping to child: " + startIndex);
			snapToChild(startIndex);
		}
		startIndex = -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		DLog.v("HeadlineScroll", "Calling onSizeChanged in HF: w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		// Stops depend on the view size, so they are rebuilt whenever the size changes.
		setStops(w, h);
	}

	// One stop per view, each one view width apart; at least one stop at the origin is set up
	private void setStops(int w, int h)
	{
		scrollStops.clear();
		for (int i = 0; i < Math.max(1, stopCount); i++)
		{
			scrollStops.add(new Rect(i * w, 0, (i + 1) * w, h));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Cleared on each event and set again only on a handled ACTION_UP or a fling.
		pointerIsUp = false;

		if(!detector.onTouchEvent(event))
		{
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				pointerIsUp = true;
				snapClosest();
			}
		}

		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		if (listener != null)
			listener.onScrollUpdate(l, t, l - oldl, t - oldt);
	}

	/**
	 * Scroll to the view nearest the current x scroll position
	 */
	public void snapClosest()
	{
		int x_pos = super.getScrollX();
		int closest = Integer.MIN_VALUE;

		for(Rect bounds : scrollStops)
		{
			// The same MIN_VALUE overflow as in the other snap code applies: at x_pos = 0 the stop
			// at 0 is never chosen, which leaves the view where it is.
			if(Math.abs(x_pos - bounds.left) < Math.abs(x_pos - closest) )
			{
				closest = bounds.left;
			}
		}

		if(closest != Integer.MIN_VALUE)
		{
			customSmoothScrollTo(closest, super.getScrollY());
		}
	}

	/**
	 * Trigger snapping left or right
	 *
	 * @param right  whether to snap left or right
	 */
	private void snapViews(boolean right)
	{
		if(right)
		{
			snapRight();
		}
		else
		{
			snapLeft();
		}
	}

	/**
	 * Snap to the view to the left of current position (regardless of scroll position)
	 */
	private void snapRight()
	{
		int x_pos = super.getScrollX();
		int closest = Integer.MIN_VALUE;

		for(Rect bounds : scrollStops)
		{
			if( (bounds.left < x_pos) )
			{
				if(bounds.left > closest)
				{
					closest = bounds.left;
				}
			}
		}

		if(closest != Integer.MIN_VALUE)
		{
			customSmoothScrollTo(closest, super.getScrollY());
		}
	}

	/**
	 * Snap to the view to the right of current position (regardless of scroll position)
	 */
	private void snapLeft()
	{
		int x_pos = super.getScrollX();
		int closest = Integer.MAX_VALUE;

		for(Rect bounds : scrollStops)
		{
			if( (bounds.left > x_pos) )
			{
				if(bounds.left < closest)
				{
					closest = bounds.left;
				}
			}
		}

		if(closest != Integer.MAX_VALUE)
		{
			customSmoothScrollTo(closest, super.getScrollY());
		}
	}

	/********************************
	 * SMOOTH SCROLL ADDITIONS
	 ********************************/

	/**
	 * Grab the scroller object from the parent scrollview by way of reflection
	 */
	private void initScroller()
	{
		try
		{
			Class<?> viewClass = this.getClass();
			for(;;)
			{
				// Walks up from the runtime class until it reaches HorizontalScrollView; because
				// this class extends it, the loop always ends.
				viewClass = viewClass.getSuperclass();
				if (viewClass.getName().equals("android.widget.HorizontalScrollView"))
				{
					break;
				}
			}

			DLog.v("Scroller", "class: " + viewClass.getName());
			// Reads the private scroller of the base class so a custom duration can be used. If
			// the read fails, scroller stays null and scrolling falls back to smoothScrollBy.
			Field field = viewClass.getDeclaredField("mScroller");
			field.setAccessible(true);
			scroller = (OverScroller) field.get(this);
		} catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
	}

	public void customSmoothScrollBy(int dx, int dy)
	{
		if(scroller == null)
		{
			smoothScrollBy(dx, dy);
			return;
		}

		if (getChildCount() == 0)
		{
			return;
		}

		// Duration in ms is distance divided by speed: 720 px / 1.44 gives 500 ms. A dx of 0 gives
		// a zero-length scroll.
		int duration = (int) (Math.abs(dx) / SCROLL_VELOCITY);
		// Moves the scroller forward to now so getScrollX is up to date before a new scroll starts
		// from it.
		scroller.computeScrollOffset();
		// dy is ignored and vertical motion is always 0.
		scroller.startScroll(getScrollX(), getScrollY(), dx, 0, duration);
		// Redraws so computeScroll keeps pulling positions from the scroller.
		invalidate();
	}

	public void customSmoothScrollTo(int x, int y)
	{
		int dx = x - getScrollX();
		int dy = y - getScrollY();

		if (scroller != null)
		{
			scroller.computeScrollOffset();
		}
        customSmoothScrollBy(dx, dy);
	}

	/**
	 * GestureDetector for Horizontal Flinger
	 */
	private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		private static final float MIN_SNAP_VELOCITY = 750f;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			self.smoothScrollBy((int) distanceX, 0);

			DLog.v("HeadlineScroll", "OnScroll:  X: " + distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			pointerIsUp = true;

			if (Math.abs(velocityX) > MIN_SNAP_VELOCITY) {
				self.snapViews(velocityX > 0);
				DLog.v("HeadlineScroll", "OnFling: met min vleocity: " + velocityX);
				return true;
			}
			DLog.v("HeadlineScroll", "OnFling: did not meet velocity: " + velocityX);
			return false;
		}
	}
}
