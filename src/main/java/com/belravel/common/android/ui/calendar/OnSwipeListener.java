/*
 * Single callback receiving the direction code of a swipe.
 */
package com.belravel.common.android.ui.calendar;

/**
 * Told when the calendar is swiped: direction 0 forward, 1 back.
 */
public interface OnSwipeListener {
    void onSwipe(int direction);
}
