/*
 * Callback with one boolean: true if the calendar write succeeded, false if it failed.
 */
package com.belravel.nba.mobile.calendar.sync;

/**
 * Told whether writing the team schedule into the device calendar worked.
 */
public interface CalendarSyncListener {
    void onCalendarSyncComplete(boolean success);
}
