/*
 * StatsGroups supplies the column values. The constructor then copies the Id, Name, Number and
 * PositionLong attributes, all as strings, so a number is kept exactly as the feed wrote it.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One row of a player stat section (a PlayerSeasonStats or PlayerStats node) with its stat
 * column groups.
 */
public class PlayerSeasonStats extends StatsGroups
{
	private static final long serialVersionUID = 1622870135426990745L;

	public String id;
	public String name;
	public String number;
	public String positionLong;

	public PlayerSeasonStats(Node node)
	{
		super(node);

		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		positionLong = node.getAttributeWithName("PositionLong");
	}
}
