/*
 * Callback given the calendar view and the day that was chosen.
 */
package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/**
 * Told which day of the calendar was tapped or selected.
 */
public interface OnCalendarClickListener {
    void onCalendarClick(CalendarView view, GregorianCalendar day);
}
