/*
 * Supplies a base gesture listener with no-op hooks. SwipeGestureDetector calls one of them on
 * each finger lift, choosing by the swipeToAppActive flag.
 */
package com.torsano.callbacks

import android.view.GestureDetector
import android.view.MotionEvent

open class SwipeGestureListener : GestureDetector.OnGestureListener {

    var swipeToAppActive = false

    open fun onSwipeUpToApp(event: MotionEvent) {
    }

    open fun onTouchUp(event: MotionEvent) {
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Returning true makes the detector report ACTION_DOWN as handled, so the hosting view keeps
     * receiving the rest of the gesture.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {
    }

    override fun onShowPress(event: MotionEvent) {
    }

    override fun onScroll(event1: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onFling(event1: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }
}
