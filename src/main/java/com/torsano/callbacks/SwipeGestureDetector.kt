/*
 * Extends the platform gesture detector so touch handling can be switched off. A finger lift is
 * sent to the listener before normal gesture detection runs.
 */
package com.torsano.callbacks

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

class SwipeGestureDetector(context: Context, val listener: SwipeGestureListener) : GestureDetector(context, listener) {

    var enabled = true

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, every event is reported as consumed and no gesture is detected.
        if (!enabled) {
            return true
        }

        if (ev.action == MotionEvent.ACTION_UP) {
            // In swipe-to-app mode the lift never reaches the base detector, so no tap or fling
            // follows it.
            if (listener.swipeToAppActive) {
                listener.onSwipeUpToApp(ev)
                // Do not continue with gestures
                return true
            } else {
                listener.onTouchUp(ev)
            }
        }

        return super.onTouchEvent(ev)
    }

    init {
        this.setIsLongpressEnabled(true)
    }
}
