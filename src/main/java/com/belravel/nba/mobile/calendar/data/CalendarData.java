package com.belravel.nba.mobile.calendar.data;

import java.util.GregorianCalendar;

/**
 * This interface serves as a generic structure for the data used to populate the schedule/calendar
 * @see LeagueCalendarData for league schedule data
 * @see GameCalendarData for team schedule data
 *
 */

public interface CalendarData {
	/**
	 * Every query here works on year and month of the stored events; day matters only for
	 * ordering.
	 */
	public Event getEarliestEvent();
	public Event getLatestEvent();
	public Event getNextFutureEvent();
	public boolean hasEventInCurrentMonth();
	public boolean hasEventAfterMonth(GregorianCalendar month);
	public boolean hasEventBeforeMonth(GregorianCalendar month);

}
