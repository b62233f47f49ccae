/*
 * Wraps a single Team so that the team list has a row type of its own.
 */
package com.belravel.nba.mobile.schedule.list;

import com.belravel.nba.mobile.schedule.data.Team;

/**
 * One row of the team list.
 */
public class TeamRow
{
	public Team team;

	public TeamRow(Team team)
	{
		this.team = team;
	}
}
