/*
 * All parsing happens in one pass in the constructor: capacity from the GameSection count, then
 * the DefaultGameId child text and the Team child, then each section in turn, which parses its own
 * games. Nothing is fetched or recomputed later.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A team's schedule: the schedule's own Team child, the default game id and one GameSection per
 * GameSection child, in document order.
 */
public class ScheduleData extends ArrayList<GameSection>
{
	private static final long serialVersionUID = -2969263346046351904L;
	private static final String NODE_SECTION = "GameSection";

	public Team team;
	public String defaultGameId;

	public ScheduleData(Node schedule)
	{
		super(schedule.countChildrenWithName(NODE_SECTION));
		defaultGameId = schedule.getTextForChild("DefaultGameId");
		team = new Team(schedule.getChildWithName("Team"));
		for (Node section : schedule.getChildrenWithName(NODE_SECTION))
		{
			super.add(new GameSection(section));
		}
	}
}
