/*
 * Turns horizontal touches on the game-flow chart into a selected play and broadcasts it. The
 * constructor finds the chart and cursor views inside the given root and chooses a gesture
 * detector, and touches arrive through handleTouchEvent. The drag listener maps the touch x to a
 * fraction of the plottable width, asks GameFlowData for the nearest point, stores it, and calls
 * every registered GameFlowListener with the data and that point. setData must be called before
 * touches are handled, because findClosestPoint reads flowData.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * This class coordinates the GameFlowView using touch events.  When a touch event
 * occurs a point is found on the plot and all underlying drawable views are
 * populated with this information by way of a callback parameter.
 */
public class GameFlowCoordinator
{
    private GameFlowData flowData;
    /**
     * Null means the selection follows the latest play: setCurrentPoint stores null for a latest
     * point that is not "End Game", and setData then re-selects the newest point on each refresh.
     */
    private Point currentPoint;

    private BaseGameFlowView gameFlowView;
    private CursorView cursorView;

    /**
     * A set, so a listener added twice is notified once; iteration order is not defined.
     */
    private Set<GameFlowListener> mListeners = new HashSet<>();

    private GestureDetector detector;
    /**
     * The consuming detector asks this view's parent to stop or resume intercepting touches.
     */
    View rootView;

    private final static String TAG = "GameFlowCoordinator";

    public GameFlowCoordinator(Activity parent, View mView, boolean consumesOnMove)
    {
        rootView = mView;
        gameFlowView = ((BaseGameFlowView) mView.findViewById(R.id.game_flow_view));
        gameFlowView.setParentActivity(parent);
        if (Config.isAFLApp()) gameFlowView.showBottomSectionMarkers(true);
        cursorView = (CursorView) mView.findViewById(R.id.game_flow_cursor_view);
        gameFlowView.setCursor(cursorView);
        // Without consuming, every event goes straight to a plain detector, and a parent may still
        // intercept drags.
        if (!consumesOnMove)
        {
            detector = new GestureDetector(parent, new HorizontalDragListener(this));
        }
        else
        {
            ConsumingGestureDetector consumingGestureDetector = null;
            ViewConfiguration vc = ViewConfiguration.get(parent);
            // Touch slop is the distance in pixels a finger must move before the drag direction is
            // judged.
            int slop = vc.getScaledTouchSlop();

            consumingGestureDetector = new ConsumingGestureDetector(parent, new HorizontalDragListener(this), slop);
            detector = consumingGestureDetector;
        }
        // Long press is turned off so that holding still before dragging does not stop scroll
        // callbacks.
        detector.setIsLongpressEnabled(false);
    }


    /**
     * Claims a gesture only after it proves horizontal, leaving vertical drags to the parent
     * container.
     */
    private class ConsumingGestureDetector extends GestureDetector
    {
        /**
         * isDown stays true from the press until the first move past slop; isTracking is then
         * fixed for the rest of the gesture.
         */
        boolean isTracking = false;
        boolean isDown = false;
        private final int mSlop;
        float preX = 0.0f;
        float preY = 0.0f;

        public ConsumingGestureDetector(Activity parent, HorizontalDragListener handler, int slopPixels)
        {
            super(parent, handler);
            mSlop = slopPixels;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {

            boolean wasTracking = isTracking;
            final int action = ev.getAction() & MotionEvent.ACTION_MASK;

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    preX = ev.getX();
                    preY = ev.getY();
                    isDown = true;
                    isTracking = false;
                    // The press is always forwarded, so onDown moves the cursor at once, and
                    // returning true keeps later events coming here.
                    super.onTouchEvent(ev);
                    return true;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    final float x = Math.abs(preX - ev.getX());
                    final float y = Math.abs(preY - ev.getY());
                    if (isDown)
                    {
                        // With slop 16, a move of dx 20 and dy 5 starts tracking, while dx 10 and
                        // dy 30 clears isDown without tracking, so the rest of that gesture is
                        // ignored.
                        if (x > mSlop || y > mSlop)
                        {
                            isDown = false;
                            isTracking = x > y;
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                {
                    isTracking = false;
                    isDown = false;
                }
                break;
            }

            // The parent is called only when tracking actually changes, not on every event.
            if (wasTracking != isTracking)
            {
                if (isTracking)
                {
                    // Stops a scrolling parent from taking over a horizontal drag that the chart
                    // now owns.
                    rootView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                else
                {
                    rootView.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }

            // Only events that arrive while tracking reach the listener; the return value tells
            // the caller whether the event was consumed.
            if (isTracking && action != MotionEvent.ACTION_CANCEL)
            {
                super.onTouchEvent(ev);
            }

            return isTracking;
        }
    }

    /**
     * Static with an explicit coordinator reference; as a nested class it can still reach the
     * coordinator's private members.
     */
    private static class HorizontalDragListener extends GestureDetector.SimpleOnGestureListener
    {
        GameFlowCoordinator coordinator;

        public HorizontalDragListener(GameFlowCoordinator coordinator)
        {
            super();
            this.coordinator = coordinator;
        }

        @Override
        public boolean onDown(MotionEvent e)
        {
            Log.d(TAG, "onDown event");
            Point point = coordinator.findClosestPoint(e.getX());
            coordinator.setCurrentPoint(point);
            coordinator.notifyListeners();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            DLog.v("single tap up: x: " + e.getX() + " y: " + e.getY());
            Point point = coordinator.findClosestPoint(e.getX());
            coordinator.setCurrentPoint(point);
            coordinator.notifyListeners();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // The cursor is revealed on the first drag if it was hidden.
            if (coordinator.cursorView.getVisibility() == View.INVISIBLE)
                coordinator.cursorView.setVisibility(View.VISIBLE);
            Point point = coordinator.findClosestPoint(e2.getX());
            coordinator.setCurrentPoint(point);
            coordinator.notifyListeners();
            return true;
        }
    }

    /**
     * Maps a touch x to a fraction of the plottable width: with width 400, x 100 gives 0.25, and
     * any x at or below 0 is clamped to 0.0.
     */
    private Point findClosestPoint(float x)
    {
        float width = gameFlowView.getPlottableWidth();
        float percentage;
        if (x <= 0)
        {
            return flowData.getClosestPoint(0.0f);
        }
        percentage = x / width;
        return flowData.getClosestPoint(percentage);
    }

    public void setCurrentPoint(int point_id)
    {
        // Looks the play up by id in flowData.point_map, so data must already be set.
        setCurrentPoint(flowData.point_map.get(point_id));
    }

    public void setCurrentPoint(Point p)
    {
        // currentPoint changes only for non-empty data and a non-null point, but the cursor is
        // given p in every case.
        if ((flowData != null) && !flowData.isEmpty() && (p != null))
        {
            // A live game's newest play is stored as null so the selection keeps following new
            // plays; a final "End Game" play stays pinned.
            if (flowData.isLatestPoint(p) && !"End Game".equals(p.description))
            {
                currentPoint = null;
            }
            else
            {
                currentPoint = p;
            }
        }

        cursorView.setCurrentPoint(p);
    }

    public void setData(GameFlowData flowData)
    {
        this.flowData = flowData;
        if (!flowData.isEmpty())
        {
            Point point = this.flowData.getLatestPoint();
            // h_color is the client team's color: when client_is_home is true it comes from
            // home_team, otherwise from away_team.
            int h_color = LogoFactory.primaryColorIntForTriCode(this.flowData.client_is_home ? point.home_team : point.away_team);
            int a_color = LogoFactory.primaryColorIntForTriCode(this.flowData.client_is_home ? point.away_team : point.home_team);
            gameFlowView.setData(this.flowData);
            if (Config.isAFLApp())
            {
                // The AFL build passes the two colors in the opposite order.
                gameFlowView.setTeamColors(a_color, h_color);
            }
            else
            {
                gameFlowView.setTeamColors(h_color, a_color);
            }
        }
        // The cursor's x bound is refreshed on every call, including empty data.
        cursorView.setXBound(gameFlowView.getPlottableWidth());
        if (currentPoint == null)
        {
            // Falls back to the newest play. For a live game, setCurrentPoint then resets this to
            // null, so listeners receive null while the cursor shows the latest play.
            currentPoint = this.flowData.getLatestPoint();
        }
        setCurrentPoint(currentPoint);
        notifyListeners();
    }

    private void notifyListeners()
    {
        for (GameFlowListener listener : mListeners)
        {
            listener.populate(flowData, currentPoint);
        }
    }


    public boolean handleTouchEvent(MotionEvent event)
    {
        Log.d(TAG, "Touch Event!");
        // Returns whatever the chosen detector reports, which for the consuming detector is
        // whether a horizontal drag is being tracked.
        return detector.onTouchEvent(event);
    }

    public void hideView()
    {

    }

    public void showView()
    {

    }

    public void addListener(GameFlowListener listener)
    {
        mListeners.add(listener);
    }
}
