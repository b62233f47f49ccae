package com.belravel.nba.mobile.statistics.team.list;

import com.belravel.nba.mobile.gamestats.scores.Team;

/**
 * Wraps a single Team for display in the team list.
 */
public class TeamRow {

	/***
	 * Initializes a TeamRow for a certain Team
	 */
	public TeamRow(Team org)
	{
		team = org;
	}
	
	public Team team;
}
