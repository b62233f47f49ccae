/*
 * The Title attribute names the group, and each PlayerCardStatItem child is appended in document
 * order, so the list holds exactly that group's items.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One group of a player card's stats: its title and the stat items (graphs and text boxes) it
 * holds.
 */
public class PlayerCardStat extends ArrayList<PlayerCardStatItem>
{
	private static final long serialVersionUID = -4785934651728349905L;

	public String title;

	public PlayerCardStat(Node node)
	{
		title = node.getAttributeWithName("Title");
		for (Node item : node.getChildrenWithName("PlayerCardStatItem"))
			add(new PlayerCardStatItem(item));
	}
}
