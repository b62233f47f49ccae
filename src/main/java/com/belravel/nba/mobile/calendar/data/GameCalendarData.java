package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;
import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;

import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * This class implements CalendarData (which is an interface for data used to populate a
 * schedule/calendar) using the team schedule data returned by the server.
 * 
 * get() and put() methods have been overwritten so that the data is transformed from its simple
 * arrays to a hash map of game events keyed by date.
 * 
 * @see CalendarData
 *
 */
public class GameCalendarData extends HashMap<EventDate, ScheduleGame> implements CalendarData {

	private static final long serialVersionUID = -3145214214915839170L;
	private static final String NODE_TEAM = "Team";
	private static final String NODE_GAME = "Game";

	/**
	 * The team that this team record currently represents.
	 */
	public ClientTeam team;
	
	/**
	 * the URL for the entire schedule
	 */
	public String scheduleDownloadUrl;
	
	private Event min = null;
	private Event max = null;
	private Event nextFuture = null;
	private boolean hasEventInCurrentMonth = false;
	/**
	 * Fixed at construction, so "current month" and "next future" refer to the moment the data was
	 * parsed.
	 */
	private EventDate today = new EventDate(new GregorianCalendar());

	/**
	 * Creates a new client team schedule data from the given node
	 * 
	 * @param n
	 *            the node from which to read information
	 */
	public GameCalendarData(Node n) {
		team = new ClientTeam(n.getChildWithName(NODE_TEAM));
		scheduleDownloadUrl = n.getTextForChild("AndroidScheduleDownload");

		for (Node gameNode : n.getChildrenWithName(NODE_GAME)) {
			ScheduleGame game = new ScheduleGame(gameNode);
			put(game.date, game);
		}

	}

	/*
	 * Overwrites the HashMap put() function so that we can save the minimum date, maximum date, and
	 * the nextFuture event.
	 * 
	 * @see java.util.HashMap#put(Object,Object)
	 */
	@Override
	public ScheduleGame put(EventDate d, ScheduleGame event) {
		// Earliest and latest are tracked across every game passed in, including ones for dates
		// already stored.
		if (min == null || min.date.compareTo(d) > 0) {
			min = event;
		}
		if (max == null || max.date.compareTo(d) < 0) {
			max = event;
		}
		// for the date associated with the next future event when the schedule is first loaded
		if (d.monthEquals(today)) {
			hasEventInCurrentMonth = true;
		}
		// A game dated today counts as future, and on a tie the latest game put wins.
		if (today.compareTo(d) <= 0) {
			if (nextFuture == null || d.compareTo(nextFuture.date) <= 0) {
				nextFuture = event;
			}
		}
		// Only the first game seen for a date is kept in the map; later ones on the same date are
		// dropped.
		if (!super.containsKey(d)) {
			super.put(d, event);
		}
		// Returns the new game rather than the previous value, unlike HashMap.put.
		return event;
	}

	public ScheduleGame get(GregorianCalendar gcal) {
		EventDate d = new EventDate(gcal);
		return get(d);
	}

	@Override
	public Event getEarliestEvent() {
		return min;
	}

	@Override
	public Event getLatestEvent() {
		return max;
	}

	@Override
	public Event getNextFutureEvent() {
		return nextFuture;
	}

	@Override
	public boolean hasEventInCurrentMonth() {
		return hasEventInCurrentMonth;
	}

	//Returns true if there is an event after the given month
	@Override
	public boolean hasEventAfterMonth(GregorianCalendar gcal) {
		EventDate ed = new EventDate(gcal);
		// Compares by month only: any event in a later month, or a later year, counts; returns
		// false when nothing was loaded.
		return max != null && max.date != null && ((max.date.year > ed.year) || (max.date.year == ed.year && max.date.month > ed.month));
	}

	@Override
	public boolean hasEventBeforeMonth(GregorianCalendar gcal) {
		EventDate ed = new EventDate(gcal);
		return min != null && min.date != null && ((min.date.year < ed.year) || (min.date.year == ed.year && min.date.month < ed.month));
	}

}
