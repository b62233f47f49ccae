/*
 * Horizontal scroller that pages between stops one view width wide: two stops, or three when the
 * view count is above two. Touches go through a GestureDetector: drags scroll by the finger
 * distance, a fling faster than 750 px/s moves one stop in its direction, and any other release
 * snaps to the nearest stop. Snaps animate through HorizontalScrollView's own OverScroller, read
 * by reflection, with a duration proportional to distance; if that field can't be read,
 * smoothScrollBy is used. Stops are rebuilt on size change and on setViewCount, and a pending
 * start index is applied on the next layout.
 */
package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.belravel.common.android.util.DLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HeadlineScrollView extends HorizontalScrollView
{
	public interface ScrollUpdateListener {
        public abstract void onScrollUpdate(int posX, int posY, float offsetX, float offsetY);
    }


	/**
	 * Pixels per millisecond for snap animations, so a 1080 px move takes 750 ms.
	 */
	private static final float SCROLL_VELOCITY = 1.44f;
	private GestureDetector detector;
	private HeadlineScrollView self;
	boolean pointerIsUp;
	private ScrollUpdateListener listener;
	private int viewWidth, viewHeight;
	private OverScroller scroller;
	private int startIndex;
	/**
	 * A view count above two adds a third stop.
	 */
	private int stopCount;
	
	private List<Rect> scrollStops;

	public HeadlineScrollView(Context context)
	{
		super(context);
		init(context);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public HeadlineScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		super.setHorizontalScrollBarEnabled(false);
		super.setHorizontalFadingEdgeEnabled(false);
		initScroller();
		
		startIndex = 1;
		scrollStops = new ArrayList<Rect>();
		GestureDetector.SimpleOnGestureListener listener = new HorizontalScrollGestureDetector();
		detector = new GestureDetector(context, listener);
		self = this;
		
	}

	/**
	 * Interface to implement clients that need to be updated when the scroll is being changed
	 * 
	 * @param listener
	 */
	public void setScrollUpdateListener(ScrollUpdateListener listener)
	{
		this.listener = listener;
	}

	/*
	 * Custom Snap To Child
	 */
	public void snapToChild(int childIndex)
	{
		DLog.v("HeadlineScroll", "calling snapToChild(): index: " + childIndex + " scrollStops.size(): " + scrollStops.size());
		// Before the first size change the stop list is empty, so every call returns here.
		if(childIndex >= scrollStops.size())
		{
			DLog.v("HeadlineScroll", "returning without scrolling");
			return;
		}
		Rect bounds = scrollStops.get(childIndex);
		DLog.v("HeadlineScroll", "child bounds for index scroll stop: " + bounds.left);
		super.scrollTo(bounds.left, bounds.top);
		DLog.v("HeadlineScroll", "Current position: " + (super.getScrollX()));
	}
	
	public void setStartIndex(int index)
	{
		startIndex = index;
	}
	
	public void setViewCount(int count)
	{
		stopCount = count;
		setStops(viewWidth, viewHeight);
	}
	
	public void reset(int count, int startIndex)
	{
		setViewCount(count);
		setStartIndex(startIndex);
		// Snaps now and also leaves startIndex set, so the next layout snaps again and then clears
		// it.
		snapToChild(this.startIndex);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
			DLog.v("HeadlineScroll", "onLayuot: changed: " + changed);
			
			if(startIndex >= 0)
			{
				DLog.v("HeadlineScroll", "Found a startIndex in onLayout(): snapping to child: " + startIndex);
				
				snapToChild(startIndex);
			}
			
			// Clearing to -1 makes the start snap happen only once, so later layouts don't undo
			// the user's position.
			startIndex = -1;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int ol, int owt)
	{
		DLog.v("HeadlineScroll", "Calling onSizeChanged in HF: w: " + w + " h: " + h + " oldw: " + ol + " oldh: " + owt);
		super.onSizeChanged(w, h, ol, owt);
		viewWidth = w;
		viewHeight = h;
		
		setStops(w, h);
	}
	
	private void setStops(int w, int h)
	{
		scrollStops.clear();
		
		// Stop i spans i*w to (i+1)*w. With w at 1080 the left edges are 0, 1080 and 2160, and
		// each stop's right edge equals the next stop's left.
		scrollStops.add(new Rect(0, 0, w, h));
		scrollStops.add(new Rect(w, 0, w * 2, h));
		if(stopCount > 2)
		{
			scrollStops.add(new Rect(w * 2, 0, w * 3, h));
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		DLog.v("Calling Touch event");
		pointerIsUp = false;
		// The detector returns true for drags and for flings fast enough to snap, so snapClosest
		// runs only on an up event it did not consume.
		boolean isDetectorAction = detector.onTouchEvent(ev);
		if (!isDetectorAction)
		{
			if (ev.getAction() == MotionEvent.ACTION_UP)
			{
				pointerIsUp = true;
				snapClosest();
			}

		}
		// Returning true keeps the whole gesture here, so the base class's own touch scrolling
		// never runs.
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
	 * Snaps to the nearest item
	 */
	public void snapClosest()
	{
		int currentX = super.getScrollX();
		int closestStop = Integer.MIN_VALUE;
		
		for(Rect stop : scrollStops)
		{
			// Picks the stop whose left edge is nearest the scroll x. At 700 with w at 1080 the
			// distances are 700 and 380, so it goes to 1080.
			if(Math.abs(currentX - stop.left) < Math.abs(currentX - closestStop))
			{
				closestStop = stop.left;
			}
		}
		
		if(closestStop != Integer.MIN_VALUE)
		{
			customSmoothScrollTo(closestStop, super.getScrollY());
		}
		
		
	}
	
	private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		private static final float MIN_SNAP_VELOCITY = 750f;

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			// distanceX is the old finger x minus the new one, so a leftward drag gives a positive
			// value and raises scrollX, revealing content further right.
			self.smoothScrollBy((int) distanceX, 0);
			DLog.v("HeadlineScroll", "OnScroll:  X: " + distanceX);
			
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			pointerIsUp = true;
			if (Math.abs(velocityX) > MIN_SNAP_VELOCITY)
			{
				// Positive velocity means the finger moved right, which brings earlier content
				// into view.
				boolean goRight = velocityX > 0;
				self.snapViews(goRight);
				DLog.v("HeadlineScroll", "OnFling: met min vleocity: " + velocityX);
				return true;
			}
			
			DLog.v("HeadlineScroll", "OnFling: did not meet velocity: " + velocityX);
			return false;
		}
	}

	private void snapViews(boolean goRight)
	{
		if (goRight)
			snapRight();
		else
			snapLeft();
	}

	private void snapRight()
	{
		DLog.v("HeadlineScroll", "Calling snapRight");
		
		int currentX = super.getScrollX();
		int closestStop = Integer.MIN_VALUE;

		for(Rect stop : scrollStops)
		{
			// Takes the largest left edge strictly below the current x, so 1200 snaps back to
			// 1080. At exactly 0 nothing is found and no scroll starts.
			if(stop.left < currentX)
			{
				if(stop.left > closestStop)
				{
					closestStop = stop.left;
				}
			}
		}
		
		if(closestStop != Integer.MIN_VALUE)
		{
			customSmoothScrollTo(closestStop, super.getScrollY());
			
		}
		
		DLog.v("HeadlineScroll", "Closest stop: " + closestStop);

	}

	private void snapLeft()
	{
		DLog.v("HeadlineScroll", "Calling snapLeft");
		int currentX = super.getScrollX();
		int closestStop = Integer.MAX_VALUE;
		
		for(Rect stop : scrollStops)
		{
			// Takes the smallest right edge strictly above the current x, which is the next stop's
			// left, so 1200 goes to 2160. At or beyond the last stop's right edge nothing moves.
			if(stop.right > currentX)
			{
				if(stop.right < closestStop)
				{
					closestStop = stop.right;
				}
			}
		}
		
		if(closestStop != Integer.MAX_VALUE)
		{
			customSmoothScrollTo(closestStop, super.getScrollY());
		}
		
		DLog.v("HeadlineScroll", "Closest stop: " + closestStop);
	}
	
	private void initScroller()
	{
		try
		{
			Class klass = this.getClass();

			do
			{
				// Walks up from the runtime class, which may be a subclass, to
				// HorizontalScrollView, whose private mScroller field is then read. Any exception
				// leaves scroller null.
				klass = klass.getSuperclass();
			}
			while (!klass.getName().equals("android.widget.HorizontalScrollView"));

			DLog.v("Scroller", "class: " + klass.getName());
			Field scroller = klass.getDeclaredField("mScroller");

			scroller.setAccessible(true);

			this.scroller = (OverScroller) scroller.get(this);
		}
		catch (Exception e)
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
		
		if (getChildCount() == 0) {
            // Nothing to do.
            return;
        }
        // Duration in milliseconds is distance divided by velocity.
        long duration = (int)(Math.abs(dx) / SCROLL_VELOCITY);

        
        // Advancing the scroller first lets startScroll begin from the current animated state.
        // Only dx is passed on, so vertical motion is dropped.
        scroller.computeScrollOffset();
        scroller.startScroll(this.getScrollX(), this.getScrollY(), dx, 0, (int) duration);
        

        // Invalidating lets drawing pull each step of the animation from the scroller.
        invalidate();
	}

	public void customSmoothScrollTo(int dx, int dy)
	{
		if (scroller != null)
			scroller.computeScrollOffset();

		// Converts absolute targets into deltas from the current scroll position.
		customSmoothScrollBy(dx - getScrollX(), dy - getScrollY());
	}
}
