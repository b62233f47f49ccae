/*
 * Hosts views in an inner horizontal LinearLayout inside a scroll view, and moves between them by
 * gestures that end on a child's left edge. The addView overloads route children into the inner
 * layout and count them. Each layout pass records the children's bounds, which the snap methods
 * then search. A GestureDetector drives drag scrolling: a fling above the speed threshold snaps to
 * the neighbouring child, and a slower release snaps to the nearest one. Snaps made through the
 * private scrollTo report the reached index to the FlingerListener, which also hears child-count
 * changes.
 */
package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.belravel.common.android.ui.SizeChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewFlipper-like view that includes scrolling and snap-to-view functionality when the view is scrolled horizontally
 *
 */
public class HorizontalFlingerLayout extends HorizontalScrollView 
{

	/**
	 * Requested size for the inner layout; -1 means MATCH_PARENT.
	 */
	private int childWidth;
	private int childHeight;
	/**
	 * Index to jump to on the next layout pass; -1 means none is pending, and onLayout resets it
	 * after every pass.
	 */
	private int startIndex;
	
	/**
	 * The number of children added to this view
	 */
	private int children;
	
	/**
	 * List of rectangles containing bounds of childLayout views
	 */
	private List<Rect> child_bounds;
	private GestureDetector detector;
	private HorizontalScrollGestureDetector gesture_listener;
	/**
	 * Outer instance, used by the gesture listener to call back into this view.
	 */
	private HorizontalFlingerLayout self;
	
	/**
	 * Receives child-count, selection and tap callbacks; every call site checks it for null first.
	 */
	private FlingerListener flinger_listener;
	/**
	 * The LinearLayout which contains all children
	 */
	private LinearLayout childLayout;

	/**
	 * Static, so one listener is shared by every instance and notified on each instance's size
	 * change.
	 */
	public static SizeChangeListener sizeChangeListener;
	
    public HorizontalFlingerLayout(Context context) 
    {
    	super(context);
        init(context);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
        init(context);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
    	super.setHorizontalScrollBarEnabled(false);
    	super.setHorizontalFadingEdgeEnabled(false);
    	
    	childWidth = -1;
    	childHeight = -1;
        children = 0;
        startIndex = -1;
        
        child_bounds = new ArrayList<Rect>();
        gesture_listener = new HorizontalScrollGestureDetector();
    	 detector = new GestureDetector(gesture_listener);
    	
    	childLayout = new LinearLayout(context);
    	childLayout.setOrientation(LinearLayout.HORIZONTAL);
    	
    	// Both fields were set to -1 just above, so the inner layout is added here as MATCH_PARENT
    	// in both directions.
    	int width = (childWidth < 0) ? ViewGroup.LayoutParams.MATCH_PARENT : childWidth;
    	int height = (childHeight < 0) ? ViewGroup.LayoutParams.MATCH_PARENT : childHeight;
    	
    	// This call reaches the four-argument addView override below by dynamic dispatch, and that
    	// override passes the inner layout on to the scroll view itself.
    	super.addView(childLayout, new FrameLayout.LayoutParams(width, height));
        self = this;
    }
    
    @Override
    /**
     * Add a view to the child layout
     */
    public void addView(View view)
    {
    	// The new child has no bounds until the next layout, so the reported selected index comes
    	// from the previous pass.
    	childLayout.addView(view);
    	++children;
    	if(flinger_listener != null)
    	{
    		flinger_listener.onChildCountChanged(children, getSelectedIndex());
    	}
    }
    
    @Override
    public void addView(View view, int index)
    {
    	childLayout.addView(view, index);
    	countAddedChild();
    }
    
    @Override
    public void addView(View view, ViewGroup.LayoutParams params)
    {
    	addView(view, -1, params);
    }
    
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params)
    {
    	// The inner layout itself is the one direct child of this scroll view.
    	if(view == childLayout)
    	{
    		super.addView(view, index, params);
    		return;
    	}
    	// Other views go into the inner layout; an index of -1, as passed by the two-argument
    	// overload, appends at the end.
    	childLayout.addView(view, index, params);
    	countAddedChild();
    }
    
    /**
     * Shared bookkeeping for the overloads that take an index: bump the counter, then notify the
     * listener.
     */
    private void countAddedChild()
    {
    	++children;
    	if(flinger_listener != null)
    	{
    		flinger_listener.onChildCountChanged(children, getSelectedIndex());
    	}
    }
    
    /**
     * Snap to a view given the index of the child
     * @param index
     */
    public void snapToChild(int index)
    {
    	// Indexes past the last recorded bounds are ignored, which covers every index before the
    	// first layout.
    	if(index >= child_bounds.size())
    	{
    		return;
    	}
    	
    	Rect r = child_bounds.get(index);
    	// Jumps without animation and, unlike the private scrollTo, sends no selection callback.
    	super.scrollTo(r.left, r.top);
    }
    
    @Override
    /**
     * Remove all child views
     */
    public void removeAllViews()
    {
    	childLayout.removeAllViews();
    	children = 0;
    	// child_bounds still holds the old bounds here, so a selection callback fires for a child
    	// whose left was 0. The scroll is animated, so getSelectedIndex below still reads the old
    	// position.
    	scrollTo(0);
    	
    	if(flinger_listener != null)
    	{
    		flinger_listener.onChildCountChanged(children, getSelectedIndex());
    	}
    }
    
    /**
     * Set the index to snap to once all childLayout are put into view
     * @param child_index
     */
    public void setStartIndex(int child_index)
    {
      	startIndex = child_index;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    	// Bounds are read after super.onLayout has positioned the children, so snapToChild sees
    	// this pass's positions.
    	super.onLayout(changed, l, t, r, b);
    	
    	computeBounds();
    	
    	if(startIndex >= 0)
    	{
    		snapToChild(startIndex);
    	}
    	
    	// The pending index is one-shot: it is cleared even when snapToChild skipped it as out of
    	// range.
    	startIndex = -1;
    }
    
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(sizeChangeListener != null)
        {
        	sizeChangeListener.notifySizeChange(w, h, oldw, oldh);
        }
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Movement comes from the gesture listener, super.onTouchEvent is never called, and the
    	// event is always consumed. The detector returns true for taps and fast flings, so only
    	// other releases snap to the nearest child.
    	if(!detector.onTouchEvent(event))
    	{
    		if(event.getAction() == MotionEvent.ACTION_UP)
    		{
    			snapClosest();
    		}
    	}
    	
		return true;
    }
    
    /**
     * Get the bounds of each childLayout and set up a list of them
     */
    private void computeBounds()
    {
    	// Rebuilt from scratch on each layout so that removed children drop out; each Rect is in
    	// the inner layout's coordinates and is compared against getScrollX.
    	child_bounds = new ArrayList<Rect>();
    	
    	for(int i = 0; i < childLayout.getChildCount(); ++i)
    	{
    		View v = childLayout.getChildAt(i);
    		Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    		child_bounds.add(bounds);
    	}
    	
    	if(child_bounds.size() == 13)
    	{
	    	StringBuffer sb = new StringBuffer();
	    	
	    	sb.append("Child left bounds: ");
	    	for(int i = 0; i < child_bounds.size(); ++i)
	    	{
	    		sb.append(child_bounds.get(i).left + " ");
	    	}
    	}
    }
    
    /**
     * Scroll to the view nearest the current x scroll position
     */
    public void snapClosest()
    {
    	// Picks the child whose left edge is nearest the scroll position, keeping the earlier
    	// child on a tie. For example, lefts 0, 480, 960 at scrollX 700 give 480, since 220 is
    	// less than 260. MIN_VALUE marks that no child was picked, as with no bounds.
    	int x_pos = super.getScrollX();
    	int closest = Integer.MIN_VALUE;
    	
    	for(Rect bounds : child_bounds)
    	{
    		if(Math.abs(x_pos - bounds.left) < Math.abs(x_pos - closest) )
    		{
    			closest = bounds.left;
    		}
    	}
    	
    	if(closest != Integer.MIN_VALUE)
    	{
    		scrollTo(closest);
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
    	// Reached on a positive-velocity fling; picks the largest left edge below scrollX, which
    	// is the previous child. With lefts 0, 480, 960 at 700 that is 480; at or before the first
    	// child nothing is found and no scroll happens.
    	int x_pos = super.getScrollX();
    	int closest = Integer.MIN_VALUE;
    	
    	for(Rect bounds : child_bounds)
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
    		scrollTo(closest);
    	}
    }
    
    /**
     * Snap to the view to the right of current position (regardless of scroll position)
     */
    private void snapLeft()
    {
    	// Reached on a negative-velocity fling; picks the smallest left edge above scrollX. With
    	// lefts 0, 480, 960 at 700 that is 960; past the last child nothing moves.
    	int x_pos = super.getScrollX();
    	int closest = Integer.MAX_VALUE;
    	
    	for(Rect bounds : child_bounds)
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
    		scrollTo(closest);
    	}
    }
    
    /**
     * Scroll to a given child's bounds left
     * @param pos
     */
    private void scrollTo(int pos)
    {
    	// Every child whose left equals pos is reported as selected before the animated scroll
    	// starts; a pos matching no left scrolls with no callback.
    	for(int i = 0; i < child_bounds.size(); ++i)
    	{
    		if( (pos == child_bounds.get(i).left))
    		{
    			if(flinger_listener != null)
    	    	{
    	    		flinger_listener.onSelectedChildChanged(i);
    	    	}
    		}
    	}
    	super.smoothScrollTo(pos, super.getScrollY());
    }
    
    private int getSelectedIndex()
    {
    	// Only an exact match counts, so between children, as during a drag, the result is -1.
    	int ret = -1;
    	int cur_x = super.getScrollX();
    	
    	for(int i = 0; i < child_bounds.size(); ++i) 
    	{	
    		if(cur_x == child_bounds.get(i).left)
    		{
    			ret = i;
    			break;
    		}
    	}
    	
    	return ret;
    }
    
    public LinearLayout getChildLayout()
    {
    	return childLayout;
    }

	public void setFlingerListener(FlingerListener listener) 
	{
		flinger_listener = listener;
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}
	
	/**
     * GestureDetector for Horizontal Flinger
     */
    private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * Fling velocities arrive in pixels per second; slower flings return false, so
         * onTouchEvent falls back to snapClosest.
         */
        private static final float MIN_SNAP_VELOCITY = 750f;
        
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    	{
    		// distanceX is the previous position minus the new one, so a finger moving left gives
    		// a positive value and scrolls the content forward.
    		self.smoothScrollBy((int) distanceX, 0);
    		return true;
    	}

    	@Override
    	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    	{
              
    		if(Math.abs(velocityX) > MIN_SNAP_VELOCITY)
    		{
    			// A positive velocityX means the finger moved right, which snaps to the previous
    			// child.
    			self.snapViews(velocityX > 0);
    			return true;
    		}
    		
    		return false;
    	}
    	
    	@Override
    	public boolean onSingleTapUp(MotionEvent e)
    	{
    		if(flinger_listener != null)
    		{
    			flinger_listener.onFlingerClicked();
    		}
    		
    		// Returning true marks the tap as consumed, so onTouchEvent does not snap after it.
    		return true;
    	}
    }
}
