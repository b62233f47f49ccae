/*
 * Reads one section of tracked players. StatsGroups reads the node first; then the Heading
 * attribute becomes heading, and each Player under Players becomes a FantasyPlayer, in feed order.
 * Each player node is read again by that player's own StatsGroups.
 */
package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.util.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One section of the tracked players (a StatsSection node): its heading, its stat column groups
 * and its players.
 */
public class FantasyTeamSection extends StatsGroups
{
	private static final long serialVersionUID = 2751209367165718120L;

	public String heading;
	public ArrayList<FantasyPlayer> players = new ArrayList<FantasyPlayer>();

	public FantasyTeamSection(Node node)
	{
		super(node);

		heading = node.getAttributeWithName("Heading");
		for (Node p : node.getChildWithName("Players").getChildrenWithName("Player"))
			players.add(new FantasyPlayer(p));
	}
}
