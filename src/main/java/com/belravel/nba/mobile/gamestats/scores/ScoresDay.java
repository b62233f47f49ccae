/*
 * This is itself a day's game list: its capacity is set from the Game count, the name is read,
 * then one ScoresGame is added per Game child.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of scores: its name and its games in feed order (Game nodes).
 */
public class ScoresDay extends ArrayList<ScoresGame> implements Serializable
{
	private static final long serialVersionUID = 4410278617450957385L;
	private static final String NODE_GAME = "Game";

	public String name;

	public ScoresDay(Node node)
	{
		super(node.countChildrenWithName(NODE_GAME));

		// The name is read after the capacity call, since a constructor must call super first.
		name = node.getAttributeWithName("Name");
		for (Node gameNode : node.getChildrenWithName(NODE_GAME))
		{
			super.add(new ScoresGame(gameNode));
		}
	}
}
