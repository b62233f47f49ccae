package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Groups events by calendar day; several events on one date share one list, and min, max and
 * nextFuture are tracked as events are added.
 */
public class VenueCalendarData extends HashMap<EventDate,ArrayList<VenueEvent>>
{
	private static final String NODE_EVENT = "Event";
	private VenueEvent min=null, max=null, nextFuture=null;
	private static final long serialVersionUID = -3145214214915839170L;
	private boolean hasEventInCurrentMonth = false;
	/**
	 * Fixed when the object is built, so current-month and next-future checks stay relative to
	 * that moment, not to when they are read.
	 */
	private EventDate today = new EventDate(new GregorianCalendar());

	public VenueCalendarData(Node n) 
	{
		List<Node> nList = n.getChildrenWithName(NODE_EVENT);
		for(Node node : nList)
		{
			VenueEvent data = null;
			try 
			{
				data = new VenueEvent(node);
				// An event whose date fails to parse is logged and skipped, so one bad node does
				// not drop the rest.
				this.put(data.eventDate, data);
			}
			catch (ParseException e) 
			{
				DLog.e("Error parsing game", e);
			}
		}

	}

	/**
	 * HashMap override of put method. Puts an Event into the Calendar keyed on its date and updates
	 * the min/max dates contained
	 * @param k key for the key,value pair
	 * @param v Event for the date key
	 * @return Event object being added
	 */
	public VenueEvent put(EventDate k, VenueEvent v)
	{

		//update min
		if((min == null)  || (min.eventDate.compareTo(k) > 0))
			min = v;

		// Update max
		if((max == null)  || (max.eventDate.compareTo(k) < 0))
			max = v;

		if (k.monthEquals(today))
			hasEventInCurrentMonth = true;

		// Only events strictly after today count; an event dated today never becomes nextFuture.
		if ((today.compareTo(k) < 0) && (nextFuture == null  || (k.compareTo(nextFuture.eventDate) < 0)))
			nextFuture = v;

		// A key mapped to null is treated like a missing key and replaced with a fresh list before
		// adding.
		if(!super.containsKey(k) || super.get(k)==null)
		{
			//key not present, create it
			super.put(k, new ArrayList<VenueEvent>());
		}

		//insert value
		super.get(k).add(v);
		return v;
	}

	/**
	 * Returns ArrayList<Event> associated with specified date 
	 * @param date calendar day to look up
	 * @return ArrayList<Event>
	 */
	public ArrayList<VenueEvent> get(GregorianCalendar date)
	{
		//key the date
		EventDate d = new EventDate(date);

		//retrieve data
		return super.get(d);
	}

	public UtcEvent getEarliestEvent()
	{
		return min;
	}


	public UtcEvent getLatestEvent()
	{
		return max;
	}


	public VenueEvent getNextFutureEvent()
	{
		return nextFuture;
	}

	public boolean hasEventInCurrentMonth()
	{
		return hasEventInCurrentMonth;
	}

	/**
	 * Compares year and month only, so a later event in the same month returns false; an empty
	 * map (max is null) returns false.
	 */
	public boolean hasEventAfterMonth(GregorianCalendar gc)
	{
		EventDate date = new EventDate(gc);
		if(max == null)
		{
			return false;
		}
		else if(max.eventDate.year > date.year)
		{
			return true;
		}
		else if(max.eventDate.year == date.year && max.eventDate.month > date.month)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Mirror of hasEventAfterMonth using min; an earlier event in the same month returns false.
	 */
	public boolean hasEventBeforeMonth(GregorianCalendar gc)
	{
		EventDate date = new EventDate(gc);
		if(min == null)
		{
			return false;
		}
		else if(min.eventDate.year < date.year)
		{
			return true;
		}
		else if(min.eventDate.year == date.year && min.eventDate.month < date.month)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
