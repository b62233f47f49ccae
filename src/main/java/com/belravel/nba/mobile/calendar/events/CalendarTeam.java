/*
 * Parses the Team node of a filtered schedule into a ClientTeam subclass that adds no fields of
 * its own.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.schedule.data.ClientTeam;

/**
 * The team a filtered schedule is shown for (its Team node): the same fields as the schedule's
 * ClientTeam.
 */
public class CalendarTeam extends ClientTeam
{
	/**
	 * Fixed serial id, as the parent type is serializable.
	 */
	private static final long serialVersionUID = -5179630785418836104L;

	/**
	 * All parsing is done by the ClientTeam constructor.
	 */
	public CalendarTeam(Node team)
	{
		super(team);
	}
}
