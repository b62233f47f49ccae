/*
 * Lets the calendar ask for each day cell's view, given the day's month, selection and today
 * flags, and report the selection.
 */
package com.belravel.common.android.ui.calendar;

import android.view.View;

import java.util.GregorianCalendar;

/**
 * Gives the CalendarView the view of each day and is told which day is selected.
 */
public interface CalendarAdapter {
    View getDay(GregorianCalendar day, boolean isDayInMonth, boolean isSelected, boolean isToday);
    void selectDay(GregorianCalendar day);
}
