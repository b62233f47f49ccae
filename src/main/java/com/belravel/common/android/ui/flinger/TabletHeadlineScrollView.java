/*
 * Scrolls its content horizontally between three fixed stops, each one view width apart, rebuilt
 * whenever the view's size changes. Touches go to a GestureDetector: drags scroll directly, a fast
 * fling animates to the adjacent stop, and any other release animates to the nearest stop. The
 * animations run on the scroll view's own OverScroller, read by reflection, with a duration
 * proportional to distance. When that scroller can't be read, smoothScrollBy is used instead.
 * Every scroll change is forwarded to an optional ScrollUpdateListener along with its deltas.
 */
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
import com.belravel.common.android.util.config.BaseConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewFlipper-like view that includes scrolling and snap-to-view functionality when the view is scrolled horizontally
 *
 */
public class TabletHeadlineScrollView extends HorizontalScrollView
{

	/**
	 * Index of the stop to jump to on the next layout; -1 means none is pending.
	 */
	private int startIndex;
	private int viewWidth;
	
	/**
	 * List of rectangles containing the scroll stop positions
	 */
	private List<Rect> scrollStops;
	private GestureDetector detector;
	private HorizontalScrollGestureDetector gesture_listener;
	private TabletHeadlineScrollView self;

	// Set once the pointer is up
	boolean pointerIsUp;

	/**
	 * Receives the current offsets and the change since the previous call; moving from 100 to 160
	 * gives a deltaX of 60.
	 */
	public interface ScrollUpdateListener
	{
		void onScrollUpdate(int currentX, int currentY, float deltaX, float deltaY);
	}

	private ScrollUpdateListener listener;

	/* Variables for smoothed scrolling */
	private static final float SCROLL_VELOCITY = BaseConfig.DISPLAY_WIDTH * 2 / 1000f;
	/**
	 * Taken from HorizontalScrollView's private field; it stays null when reflection fails.
	 */
	private OverScroller scroller;

	public static SizeChangeListener sizeChangeListener;

	public TabletHeadlineScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public TabletHeadlineScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public TabletHeadlineScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		super.setHorizontalScrollBarEnabled(false);
		super.setHorizontalFadingEdgeEnabled(false);
		initScroller();
		// onSizeChanged runs within the layout pass before onLayout, so the three stops exist when
		// this index is used, and the first layout jumps to x equal to the view width.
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
		// Before the first size change the list is empty, so every index is ignored; after it,
		// indexes 0 to 2 are valid.
		if(index >= scrollStops.size())
		{
			return;
		}

		Rect r = scrollStops.get(index);
		// Immediate jump with no animation.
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

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if (startIndex >= 0)
		{
			snapToChild(startIndex);
		}
		// Cleared after each pass so that later layouts keep the user's position.
		startIndex = -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		DLog.v("HeadlineScroll", "Calling onSizeChanged in HF: w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;

		// Three stops at 0, w and 2w; for example, w = 800 gives lefts 0, 800, 1600.
		scrollStops.clear();
		for (int i = 0; i < 3; i++)
		{
			scrollStops.add(new Rect(i*w, 0, i*w+w, h));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The event is always consumed without calling super.onTouchEvent; releases the detector
		// did not handle snap to the nearest stop.
		if (!detector.onTouchEvent(event))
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
			// The nearest left edge wins, the earlier one on ties; at scrollX 1000 with lefts 0,
			// 800, 1600 that is 800.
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
			// Reached on a positive-velocity fling; takes the largest left below scrollX, the
			// previous stop, so 800 at scrollX 1000.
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
		DLog.v("HeadlineScroll", "Calling snapLeft");
		int x_pos = super.getScrollX();
		int closest = Integer.MAX_VALUE;

		for(Rect bounds : scrollStops)
		{
			// Takes the smallest left above scrollX: 1600 at scrollX 1000, and nothing at 1600.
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
			// Walks up the superclasses to HorizontalScrollView, because getDeclaredField does not
			// search inherited fields.
			for(;;)
			{
				viewClass = viewClass.getSuperclass();
				if (viewClass.getName().equals("android.widget.HorizontalScrollView"))
				{
					break;
				}
			}

			DLog.v("Scroller", "class: " + viewClass.getName());
			Field field = viewClass.getDeclaredField("mScroller");
			field.setAccessible(true);
			// This is the scroller the scroll view advances in computeScroll, so animations
			// started on it move this view.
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
			// Fallback used when reflection failed.
			smoothScrollBy(dx, dy);
			return;
		}

		if (getChildCount() == 0)
		{
			return;
		}

		// SCROLL_VELOCITY is in pixels per millisecond and is fixed at class initialization. A
		// move of BaseConfig.DISPLAY_WIDTH pixels lasts 500 ms, and half that distance lasts 250
		// ms; dy is ignored on this path.
		int duration = (int) (Math.abs(dx) / SCROLL_VELOCITY);
		scroller.computeScrollOffset();
		scroller.startScroll(getScrollX(), getScrollY(), dx, 0, duration);
		// Triggers a redraw, during which the scroll view applies the scroller's position.
		invalidate();
	}

	public void customSmoothScrollTo(int x, int y)
	{
		// dx is the target minus the current offset, so a negative value moves left.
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
			// distanceX is positive when the finger moves left, which scrolls the content forward.
			self.smoothScrollBy((int) distanceX, 0);

			DLog.v("HeadlineScroll", "OnScroll:  X: " + distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Set for every fling, whether or not it snaps.
			pointerIsUp = true;

			// Flings at or below 750 px/s return false, so onTouchEvent snaps to the nearest stop
			// instead.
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
