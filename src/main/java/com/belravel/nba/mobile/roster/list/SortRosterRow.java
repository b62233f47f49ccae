/*
 * Each constructor fixes type from its argument and sets only the matching field, leaving the
 * others null, so list code must switch on type before reading a field. Group rows carry plain
 * heading text, while SortHeader rows carry the whole section.
 */
package com.belravel.nba.mobile.roster.list;

import com.belravel.nba.mobile.roster.coaches.Coach;
import com.belravel.nba.mobile.roster.data.SortRosterSection;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

/**
 * One row of the sortable roster list: a player, a coach, a group heading or the sort header of
 * a section.
 */
public class SortRosterRow
{
	public enum Type
	{
		Player,
		SortHeader,
		Group,
		Coach
	}

	public Type type;
	public StatisticsPlayer player;
	public Coach coach;
	public SortRosterSection section;
	public String group_header;

	public SortRosterRow(StatisticsPlayer player)
	{
		this.type = Type.Player;
		this.player = player;
	}

	public SortRosterRow(Coach coach)
	{
		this.type = Type.Coach;
		this.coach = coach;
	}

	public SortRosterRow(SortRosterSection section)
	{
		this.type = Type.SortHeader;
		this.section = section;
	}

	public SortRosterRow(String group_header)
	{
		this.type = Type.Group;
		this.group_header = group_header;
	}
}
