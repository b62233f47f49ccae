/*
 * Turns raw touch events on a content view into page events on a shared flow: left or right taps,
 * vertical drags and their end, flings in four directions, and the start and end of a long press.
 * handleTouch normalises the event stream and resets state on cancel. It then passes each event to
 * SwipeGestureDetector, whose listener callbacks emit the events. The swiping flag changes only
 * through setSwiping, which emits the drag end and, when disallowParentIntercept is set, asks the
 * parent to stop or resume intercepting touches. The flow has no replay and one extra slot, and
 * drops the oldest event when a collector lags.
 */
package com.torsano.pager

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.torsano.R
import com.torsano.callbacks.isTablet
import com.torsano.pager.PageDragEvent.PageDragEnd
import com.torsano.pager.PageDragEvent.PageDragVertical
import com.torsano.pager.PageEvent.PageEnd
import com.torsano.pager.PageEvent.PageStart
import com.torsano.pager.PageEvent.PageSwipe
import com.torsano.pager.PageEvent.PageTapped
import com.torsano.callbacks.SwipeGestureDetector
import com.torsano.callbacks.SwipeGestureListener
import com.torsano.config.LoggingService
import kotlin.math.abs
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Handles all gesture and touch logic for page navigation.
 * Manages swipe gestures, long press gestures, and tap navigation.
 */
internal class GestureController(
    private val contentView: View,
    private val disallowParentIntercept: Boolean,
    private val loggingService: LoggingService
) {

    // Gesture state management
    private var gestureStarted = false
    /**
     * Set by onLongPress and cleared by onSwipeUpToApp or a cancel; a cancel emits PageEnd only if
     * it was set.
     */
    private var longPressActive = false
    /**
     * True from the moment a downward vertical drag is detected until setSwiping(false) runs on
     * down, touch up or cancel.
     */
    internal var swiping = false

    private val context = contentView.context
    /**
     * 160 × density gives pixels per inch, and dividing by 2.54 gives pixels per cm. Example:
     * density 2.0 gives 320 px/in, about 126 px/cm.
     */
    private val pixelsPerCm = 160 * context.resources.displayMetrics.density / 2.54

    // Page gesture events flow
    internal val gestureEvents = MutableSharedFlow<PageEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Setup gesture listener
    private val gestureListener = object : SwipeGestureListener() {
        // Time of the last accepted tap; a cancel resets it to 0.
        var lastTapTime: Long = 0
        override fun onDown(event: MotionEvent): Boolean {
            // A new press ends any running drag, emitting PageDragEnd if one was active.
            setSwiping(false)
            return true
        }

        override fun onTouchUp(event: MotionEvent) {
            setSwiping(false)
        }

        // Ends the long press state
        override fun onSwipeUpToApp(event: MotionEvent) {
            longPressActive = false
            swipeToAppActive = false
            // Pairs with the PageStart emitted by onLongPress.
            gestureEvents.tryEmit(PageEnd)
        }

        // Handle tap gestures for navigation
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            val now = System.currentTimeMillis()
            val interval = now - lastTapTime
            val x = event.rawX
            // On tablets the tap is measured against the full screen width, because rawX is a
            // screen coordinate.
            val width = if (context.isTablet) context.resources.displayMetrics.widthPixels.toFloat() else contentView.width.toFloat()
            val tapRegionAdjust = if (!context.isTablet) {
                // Small screen
                TypedValue().also {
                    // On phones the left region is a fraction read from a dimen resource; the tap
                    // is left if x ≤ width × fraction.
                    context.resources.getValue(R.dimen.storyteller_story_left_edge_clickThreshold, it, true)
                }.float
            } else {
                // Large screen
                val basePadding = (context.resources.displayMetrics.widthPixels - contentView.measuredWidth) * 0.5f
                // The tablet fraction is (side margin + 0.2 × view width) / screen width. Example:
                // screen 2000 and view 1200 give margin 400 plus 240, so 640 / 2000 = 0.32, and
                // taps at x ≤ 640 count as left.
                val fivePercent = contentView.measuredWidth * 0.2f
                (basePadding + fivePercent) / context.resources.displayMetrics.widthPixels
            }
            val isLeft = x <= width * tapRegionAdjust
            // A tap within 100 ms of the last accepted one is dropped without updating
            // lastTapTime, but still reported as handled.
            if (interval > 100) {
                lastTapTime = now
                gestureEvents.tryEmit(PageTapped(isLeft))
            }
            return true
        }

        // Handle scroll gestures for vertical page movement
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {

            // Distances are measured from the gesture's down event, not per step; e1!! throws if
            // the detector passes null.
            val dX = e2.rawX - e1!!.rawX
            val dY = e2.rawY - e1.rawY
            // Vertical needs |dY| > |dX| and more than 2 px of travel.
            val isVertical = abs(dY) > abs(dX) && abs(dY) > 2

            val screenDirection = if (dY > 0) 1 else 0

            val verticalDistance = dY / pixelsPerCm
            // Only a downward drag (dY > 0) starts swiping. Once started, later scroll events keep
            // emitting PageDragVertical even after the direction reverses, because nothing here
            // clears swiping.
            val handleSwipe = isVertical && screenDirection != 0

            if (handleSwipe) setSwiping(true)

            when {
                swiping -> {
                    // dY is the total pixel offset from the down point.
                    gestureEvents.tryEmit(PageDragVertical(dY))
                }
            }

            loggingService.verbose("onScroll handled $swiping vertical=$isVertical delta[cm] = $verticalDistance", TAG)

            // The detector sees the scroll as consumed only while a drag is active.
            return swiping
        }

        // Handle long press for swipe-to-app functionality
        override fun onLongPress(event: MotionEvent) {
            swipeToAppActive = true
            longPressActive = true
            gestureEvents.tryEmit(PageStart)
        }

        // Detect swipe gestures for navigation
        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float,
        ): Boolean {
            loggingService.verbose("onFling vX =$velocityX  vY =$velocityY [px/s]", TAG)
            // Ties between the two velocities count as horizontal.
            val vertical = abs(velocityX) < abs(velocityY)
            val vX = velocityX / pixelsPerCm
            val vY = velocityY / pixelsPerCm
            val meetsVelocityMinimum: Boolean = when {
                // Example: at about 126 px/cm, a fling needs at least about 378 px/s along its
                // main axis.
                vertical -> abs(vY) >= MIN_VELOCITY_CENTIMETERS_PER_SECOND
                else -> abs(vX) >= MIN_VELOCITY_CENTIMETERS_PER_SECOND
            }
            loggingService.verbose("classifySwipe vertical=$vertical vel=($vX,$vY)[cm/s]  meetsVelocityMinimum=$meetsVelocityMinimum", TAG)
            val gesture: PageSwipe? = when {
                !meetsVelocityMinimum -> null
                // Negative Y velocity is upward in screen coordinates, so it maps to UP.
                vertical -> if (velocityY < 0f) PageSwipe(Side.UP) else PageSwipe(Side.BOTTOM)
                else -> if (velocityX < 0f) PageSwipe(Side.LEFT) else PageSwipe(Side.RIGHT)

            }
            if (gesture == null) return false
            loggingService.verbose("onFling gesture event $gesture", TAG)
            gestureEvents.tryEmit(gesture)
            return true
        }
    }

    // Create gesture detector with our listener
    private val gestureDetector = SwipeGestureDetector(context, gestureListener)

    // Touch event handler
    fun handleTouch(event: MotionEvent): Boolean {
        // A MOVE arriving before any DOWN is rewritten as DOWN, so the detector sees a proper
        // gesture start.
        if (!gestureStarted && event.action == MotionEvent.ACTION_MOVE) {
            event.action = MotionEvent.ACTION_DOWN
        }

        gestureStarted = gestureStarted || (event.action == MotionEvent.ACTION_DOWN)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            gestureStarted = false
            // Every UP or CANCEL ends the gesture and releases the parent's interception.
            requestParentDisallowIntercept(false)
        }

        if (event.action == MotionEvent.ACTION_CANCEL) {
            // Clear all gesture state and release parent touch events
            if (longPressActive) {
                longPressActive = false
                gestureEvents.tryEmit(PageEnd)
            }
            // The listener's state is cleared before the detector sees the cancel, so no stale tap
            // time or drag carries into the next gesture.
            gestureListener.swipeToAppActive = false
            gestureListener.lastTapTime = 0
            setSwiping(false)
            longPressActive = false
        }

        val handled = gestureDetector.onTouchEvent(event)

        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            // UP and CANCEL are always reported as not handled, whatever the detector returned.
            return false
        }

        return handled
    }

    // Set swiping state and manage parent touch events
    private fun setSwiping(over: Boolean) {
        // Capture and Release touch events
        if (!swiping && over) requestParentDisallowIntercept(true)
        // Leaving a drag emits PageDragEnd; calling with an unchanged value emits nothing and does
        // not touch the parent.
        if (swiping && !over) {
            gestureEvents.tryEmit(PageDragEnd)
            requestParentDisallowIntercept(false)
        }
        swiping = over
    }

    private fun requestParentDisallowIntercept(disallow: Boolean) {
        // Has no effect unless the controller was built with disallowParentIntercept.
        if (disallowParentIntercept) {
            contentView.parent.requestDisallowInterceptTouchEvent(disallow)
        }
    }

    companion object {
        private const val TAG = "GestureController"
        /**
         * Compared in cm/s after dividing the fling velocity by pixelsPerCm.
         */
        private const val MIN_VELOCITY_CENTIMETERS_PER_SECOND: Double = 3.0
    }
}
