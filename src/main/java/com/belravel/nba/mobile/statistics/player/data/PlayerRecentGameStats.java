/*
 * StatsGroups parses the stat columns from the node. The constructor then adds the Date, Opponent
 * and OpponentTriCode attributes and reads IsHome as a boolean. RecentGameStats builds one of
 * these for each PlayerGameStats child.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * A player's stats in one game, with the date and the opponent.
 */
public class PlayerRecentGameStats extends StatsGroups
{
	private static final long serialVersionUID = -2987006402263526521L;

	public String date;
	public String opponent;
	public String opponentTriCode;
	public boolean is_home;

	public PlayerRecentGameStats(Node node)
	{
		super(node);

		date = node.getAttributeWithName("Date");
		opponent = node.getAttributeWithName("Opponent");
		opponentTriCode = node.getAttributeWithName("OpponentTriCode");
		is_home = node.getBooleanAttributeWithName("IsHome");
	}
}
