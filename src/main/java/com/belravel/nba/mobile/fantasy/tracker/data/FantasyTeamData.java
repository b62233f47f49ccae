/*
 * Splits the tracker feed into two lists built the same way. Every StatsSection under Week becomes
 * a FantasyTeamSection in week_sections, and every one under Season goes into season_sections,
 * both in feed order.
 */
package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The stats of the tracked players, once for this week and once for the season, each split in
 * sections.
 */
public class FantasyTeamData
{
	public ArrayList<FantasyTeamSection> week_sections = new ArrayList<FantasyTeamSection>();
	public ArrayList<FantasyTeamSection> season_sections = new ArrayList<FantasyTeamSection>();

	public FantasyTeamData(Node node)
	{
		for (Node s : node.getChildWithName("Week").getChildrenWithName("StatsSection"))
			week_sections.add(new FantasyTeamSection(s));
		for (Node s : node.getChildWithName("Season").getChildrenWithName("StatsSection"))
			season_sections.add(new FantasyTeamSection(s));
	}
}
