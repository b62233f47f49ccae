/*
 * The StatsGroups columns describe the table, while each PlayerGameStats child becomes a
 * PlayerRecentGameStats with the same kind of column data, appended to games in document order.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A player's recent games (a StatsSection node): the heading and stat column groups (from
 * StatsGroups) and one row of stats a game.
 */
public class RecentGameStats extends StatsGroups
{
	private static final long serialVersionUID = 7014553207131946378L;

	public ArrayList<PlayerRecentGameStats> games = new ArrayList<PlayerRecentGameStats>();

	public RecentGameStats(Node node)
	{
		super(node);

		for (Node game : node.getChildrenWithName("PlayerGameStats"))
			games.add(new PlayerRecentGameStats(game));
	}
}
