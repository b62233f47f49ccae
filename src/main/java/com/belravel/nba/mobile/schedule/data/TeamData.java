/*
 * The list is presized to the number of Team children and then filled with one Team per child;
 * ScheduleData uses the same Team type for its own team.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The league's teams from the teams config: one Team per Team child, in document order.
 */
public class TeamData extends ArrayList<Team>
{
	private static final long serialVersionUID = 1920468377305152840L;
	private static final String NODE_TEAM = "Team";

	public TeamData(Node node)
	{
		super(node.countChildrenWithName(NODE_TEAM));
		for (Node team : node.getChildrenWithName(NODE_TEAM))
		{
			super.add(new Team(team));
		}
	}
}
