/*
 * StatsGroups reads the section's heading and column groups first. Each Player under the Players
 * child is then parsed with that heading and the section number, so every player carries the
 * section it came from.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One section of a stats table (a StatsSection node): its heading and stat column groups (from
 * StatsGroups) and its players.
 */
public class StatisticsSection extends StatsGroups
{
	private static final long serialVersionUID = -6283380475713396045L;

	public ArrayList<StatisticsPlayer> players = new ArrayList<StatisticsPlayer>();

	public StatisticsSection(Node node, int sectionOrder)
	{
		super(node);

		for (Node p : node.getChildWithName("Players").getChildrenWithName("Player"))
			players.add(new StatisticsPlayer(p, heading, sectionOrder));
	}
}
