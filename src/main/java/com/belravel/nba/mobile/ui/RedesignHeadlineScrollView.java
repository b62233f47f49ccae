/*
 * A horizontal scroller of page-wide slides that settles on page boundaries. setStops keeps one
 * Rect per page, each viewWidth wide, and rebuilds them when the size or page count changes.
 * Touches go to a GestureDetector first: drags scroll by the finger distance and fast flings move
 * to the neighbouring stop, while a release it does not consume snaps to the nearest stop. Snaps
 * animate through HorizontalScrollView's own OverScroller, reached by reflection, with a duration
 * proportional to distance. As a Picasso Target it also sets a loaded bitmap as its background,
 * and it reports scroll changes to a listener.
 */
package com.belravel.nba.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.util.DLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Container to hold "slides" of information in a horizontal scroller that snaps to each slide.
 */
public class RedesignHeadlineScrollView extends HorizontalScrollView implements Target {

    public interface ScrollUpdateListener {
        void onScrollUpdate(int left, int top, float deltaX, float deltaY);
    }

    private ScrollUpdateListener listener;
    private int viewCt;
    /**
     * Page to jump to on the next layout; -1 means none pending.
     */
    private int startIndex;
    private GestureDetector detector;
    private List<Rect> scrollStops;
    private OverScroller scroller;
    private RedesignHeadlineScrollView self;
    /**
     * True when the height is at most 500 px; it shrinks slide heights in onViewAdded.
     */
    private boolean isSmallScreen = false;
    private int viewHeight;
    private int viewWidth;

    /**
     * Pixels per millisecond for snaps, e.g. a 720 px snap takes 720 / 1.44 = 500 ms.
     */
    private static final float SCROLL_VELOCITY = 1.44f;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    public RedesignHeadlineScrollView(Context context) {
        super(context);
        init(context);
    }

    public RedesignHeadlineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedesignHeadlineScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setHorizontalScrollBarEnabled(false);
        super.setHorizontalFadingEdgeEnabled(false);

        initScroller();

        // By default the first layout shows the second page, unless setStartIndex changes this
        // first.
        startIndex = 1;
        scrollStops = new ArrayList<>();
        detector = new GestureDetector(context, new HorizontalScrollGestureDetector());
        self = this;
    }

    public void setScrollUpdateListener(ScrollUpdateListener listener) {
        this.listener = listener;
    }

    public void snapToChild(int index) {

        //ignore out of bounds calls
        if(index >= scrollStops.size()) {
            return;
        }

        Rect r = scrollStops.get(index);

        // Jumps with no animation to the stop's left edge.
        super.scrollTo(r.left, r.top);
    }

    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    public void setViewCount(int ct) {
        this.viewCt = ct;
        // Stops use the last known size, so before onSizeChanged every stop sits at 0 until the
        // size arrives.
        setStops(viewWidth, viewHeight);
    }

    public void reset(int viewCt, int startIndex) {
        // Count comes first so the stops exist before snapToChild indexes them.
        setViewCount(viewCt);
        setStartIndex(startIndex);
        snapToChild(this.startIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(startIndex >= 0) {
            snapToChild(startIndex);
        }
        // Cleared after the first layout so later layouts do not pull the user back; if no stops
        // existed yet, the snap is simply lost.
        startIndex = -1;
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        viewWidth = newWidth;
        viewHeight = newHeight;
        isSmallScreen = newHeight <= 500;
        setStops(viewWidth, viewHeight);
    }

    private void setStops(int width, int height) {
        scrollStops.clear();
        for(int i = 0; i < viewCt; i++) {
            // For example, width 1080 and three pages give left edges 0, 1080 and 2160.
            scrollStops.add(new Rect(i * width, 0, (i + 1) * width, height));
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        boolean snapped = true;

        //prohibit automatic touch interruption to the parent views scrolling mechanism
        this.getParent().requestDisallowInterceptTouchEvent(true);

        // The detector consumes drags and fast flings; a slow release falls through to the switch
        // and snaps. Returning true keeps the gesture coming to this view.
        if(detector.onTouchEvent(event)) {
            return snapped;
        }

        switch(action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                snapClosest();
                break;
        }
        return snapped;
    }

    @Override
    public void onViewAdded(View view) {
        super.onViewAdded(view);
        if(view instanceof ViewGroup) {

            ViewGroup group = ((ViewGroup)view);

            for(int i = 0; i < group.getChildCount(); i++) {

                View child = group.getChildAt(i);

                ViewGroup.LayoutParams params = child.getLayoutParams();

                if(isSmallScreen) {
                    // Sizes each slide to one page using the size known when it is added, e.g.
                    // height 480 on a small screen gives 480 - 48 = 432.
                    params.height = viewHeight - (int)(viewHeight * .1);
                } else {
                    params.height = viewHeight;
                }
                params.width = viewWidth;
                child.requestLayout();
            }

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null) {
            // Passes the new position plus the change since the previous one.
            listener.onScrollUpdate(l, t, l  - oldl, t - oldt);
        }
    }

    public void snapClosest() {
        int scrollX = super.getScrollX();

        int stopPos = Integer.MIN_VALUE;
        for(Rect r: scrollStops) {

            int leftMin = Math.abs(scrollX - r.left);
            int stopMin = Math.abs(scrollX - stopPos);

            if(leftMin < stopMin) {
                // Keeps the left edge nearest scrollX, e.g. scrollX 1500 with stops 0, 1080, 2160
                // picks 1080 (420 away, versus 660 for 2160).
                stopPos = r.left;
            }
        }

        if(stopPos != Integer.MIN_VALUE) {
            customSmoothScrollTo(stopPos, super.getScrollY());
        }
    }

    private void snapViews(boolean isRight) {
        // A positive velocity means the finger moved right, so the view goes back a page,
        // otherwise forward.
        if(isRight) {
            snapRight();
        } else {
            snapLeft();
        }
    }

    private void snapRight() {
        int scrollX = super.getScrollX();

        int stopPos = Integer.MIN_VALUE;
        for(Rect r: scrollStops) {
            // Largest left edge below scrollX, e.g. 1500 goes back to 1080.
            if(r.left < scrollX && r.left > stopPos) {
                stopPos = r.left;
            }
        }

        if(stopPos != Integer.MIN_VALUE) {
            customSmoothScrollTo(stopPos, super.getScrollY());
        }
    }

    private void snapLeft() {
        int scrollX = super.getScrollX();

        int stopPos = Integer.MAX_VALUE;
        for(Rect r: scrollStops) {
            // Smallest right edge past scrollX, which is the next page's left edge, e.g. 1500 goes
            // to 2160.
            if(r.right > scrollX && r.right < stopPos) {
                stopPos = r.right;
            }
        }

        if(stopPos != Integer.MAX_VALUE) {
            customSmoothScrollTo(stopPos, super.getScrollY());
        }
    }

    /**
     * Grabs the HorizontalScrollView's private OverScroller by reflection so that
     * snapping can run at our own, slower scroll speed.
     */
    private void initScroller() {
        try {
            Class clazz = this.getClass();

            // Climbs from this class to HorizontalScrollView, whose field is read; any failure
            // leaves scroller null.
            while(true) {
                clazz = clazz.getSuperclass();
                if(clazz.getName().equals("android.widget.HorizontalScrollView")) {
                    break;
                }
            }

            Field field = clazz.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = (OverScroller) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void customSmoothScrollBy(int dx, int dy) {

        if(scroller == null) {
            // Without the reflected scroller, snaps use the framework's smooth scroll.
            this.smoothScrollBy(dx, dy);
            return;
        }

        if (getChildCount() == 0) {
            return;
        }

        int duration = (int) (Math.abs(dx) / SCROLL_VELOCITY) ;

        scroller.computeScrollOffset();
        // Only horizontal movement is animated, and dy is ignored; invalidate makes
        // HorizontalScrollView's computeScroll step its scroller.
        scroller.startScroll(getScrollX(), getScrollY(), dx, 0, duration);
        invalidate();
    }

    public void customSmoothScrollTo(int x, int y) {
        if(scroller != null) {
            scroller.computeScrollOffset();
        }
        customSmoothScrollBy(x - getScrollX(), y - getScrollY());
    }

    private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Flings slower than this, in pixels per second, fall back to snapping to the nearest stop
         * on release.
         */
        private static final float MIN_SNAP_VELOCITY = 750;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is positive when the finger moves left, which scrolls the content forward.
            self.smoothScrollBy((int)distanceX, 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            //forcing a snap if velocity is great enough
            if(Math.abs(velocityX) > MIN_SNAP_VELOCITY) {
                self.snapViews(velocityX > 0);
                DLog.v("HeadlineScroll", "OnFling: met min vleocity: " + velocityX);
                return true;
            }

            DLog.v("HeadlineScroll", "OnFling: did not meet velocity: " + velocityX);
            return false;
        }
    };
}
