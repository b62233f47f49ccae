/*
 * Reads a tracked player's id, name and number from attributes, after StatsGroups has read the
 * same node for its stat groups.
 */
package com.belravel.nba.mobile.fantasy.tracker.data;

import com.belravel.common.android.util.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * A tracked player with his stat column groups.
 */
public class FantasyPlayer extends StatsGroups
{
	private static final long serialVersionUID = -3418224637127404861L;

	public String id;
	public String name;
	public String number;

	public FantasyPlayer(Node node)
	{
		super(node);

		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
	}
}
