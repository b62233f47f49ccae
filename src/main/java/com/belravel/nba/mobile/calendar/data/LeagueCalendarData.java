package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements CalendarData (which is an interface for data used to populate a
 * schedule/calendar) using the league schedule data returned by the server.
 * 
 * get() and put() methods have been overwritten so that the data is transformed from its simple
 * arrays to a hash map of game events keyed by date.
 * 
 * @see CalendarData
 */

public class LeagueCalendarData extends HashMap<EventDate, List<ScoresGame>> implements CalendarData {

	private static final long serialVersionUID = -3145214214915839170L;
	private static final String NODE_DAY = "Day";
	private static final String NODE_GAME = "Game";

	private Event min = null;
	private Event max = null;
	private Event nextFuture = null;
	private boolean hasEventInCurrentMonth = false;
	private EventDate today;

	/**
	 * Creates a new client schedule data from the given node
	 * 
	 * @param n
	 *            the node from which to read information
	 */
	public LeagueCalendarData(Node n) {
		DLog.v("In constructor of LeagueCalendarData");
		// Taken before parsing, so the put calls below all compare against the same day.
		today = new EventDate(new GregorianCalendar());
		
		// for BigEast, we get the league schedule in a different XML format (no days)
		if (Config.isBigEastApp()) {
			for (Node gameNode : n.getChildrenWithName(NODE_GAME)) {
					ScoresGame game = new ScoresGame(gameNode);
					EventDate d = new EventDate(game.timestamp_cal.get(Calendar.YEAR),
							game.timestamp_cal.get(Calendar.MONTH), game.timestamp_cal.get(Calendar.DAY_OF_MONTH));

					put(d, game);
			}

		} else {
			for (Node dayNode : n.getChildrenWithName(NODE_DAY)) {
				for (Node gameNode : dayNode.getChildrenWithName(NODE_GAME)) {
					ScoresGame game = new ScoresGame(gameNode);

					// these leagues list home and away teams the other way round
					if ((Config.isNRLApp()|| Config.isNBLApp())) {
						Team temp = game.away_team;
						game.away_team = game.home_team;
						game.home_team = temp;
					}

					// Built from timestamp_cal, so the key uses that calendar's time zone.
					EventDate e = new EventDate(game.timestamp_cal.get(Calendar.YEAR),
							game.timestamp_cal.get(Calendar.MONTH), game.timestamp_cal.get(Calendar.DAY_OF_MONTH));
					put(e, game);
				}

			}
		}

	}

	/*
	 * Overwrites the HashMap put() function so that we can store a list of games that occur on
	 * dates.
	 * 
	 * @see java.util.HashMap#put(Object,Object)
	 */
	
	public ScoresGame put(EventDate d, ScoresGame event) {
		DLog.v("Putting date" + d.toString());
		// A fresh Event is built from the game's timestamp, so min, max and nextFuture carry the
		// time of day as well.
		Event e = new Event(event.timestamp_cal);
		if (min == null || min.date.compareTo(d) > 0) {
			min = e;
		}
		if (max == null || max.date.compareTo(d) < 0) {
			max = e;
		}

		// for the date associated with the next future event when the schedule is first loaded
		if (d.monthEquals(today)) {
			hasEventInCurrentMonth = true;
		}
		// A game dated today counts as future; on a tie the latest game put replaces it.
		if (today.compareTo(d) <= 0) {
			if (nextFuture == null || d.compareTo(nextFuture.date) <= 0) {
				nextFuture = e;
			}
		}
		List<ScoresGame> val;

		// Games on the same date are appended in put order, so duplicates are kept, unlike
		// GameCalendarData.
		if (super.containsKey(d)) {
			val = get(d);
		} else {
			val = new ArrayList<ScoresGame>();
		}

		val.add(event);
		// Re-putting the same list is harmless and also stores a new one for a first date.
		super.put(d, val);
		return event;
	}

	public List<ScoresGame> get(GregorianCalendar gcal) {
		EventDate d = new EventDate(gcal);
		return get(d);
	}

	
	public Event getEarliestEvent() {
		return min;
	}

	
	public Event getLatestEvent() {
		return max;
	}

	
	public Event getNextFutureEvent() {
		return nextFuture;
	}

	
	public boolean hasEventInCurrentMonth() {
		return hasEventInCurrentMonth;
	}

	
	public boolean hasEventAfterMonth(GregorianCalendar gcal) {
		EventDate ed = new EventDate(gcal);
		// min and max are null when no games were loaded, so this returns false in that case.
		return max != null && (max.date.year > ed.year || (max.date.year == ed.year && max.date.month > ed.month));
	}

	
	public boolean hasEventBeforeMonth(GregorianCalendar gcal) {
		EventDate ed = new EventDate(gcal);
		return min != null && (min.date.year < ed.year || (min.date.year == ed.year && min.date.month < ed.month));
	}

}
