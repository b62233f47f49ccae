/*
 * Capacity is set to the Game child count before parsing. The Name attribute becomes name, and
 * each Game child becomes a Game appended in turn, so index i holds the i-th Game node.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * One day of scores: its name and its games (Game nodes) in feed order.
 */
public class Day extends ArrayList<Game> implements Serializable
{
	private static final long serialVersionUID = -3195370135226873290L;
	private static final String NODE_GAME = "Game";

	public String name;

	public Day(Node node)
	{
		super(node.countChildrenWithName(NODE_GAME));
		name = node.getAttributeWithName("Name");
		for (Node gameNode : node.getChildrenWithName(NODE_GAME))
		{
			super.add(new Game(gameNode));
		}
	}
}
