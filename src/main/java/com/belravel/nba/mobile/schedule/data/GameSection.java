/*
 * The constructor counts the Game children first to size the list exactly, reads the Heading
 * attribute, then appends one ScheduleGame per Game child; ScheduleData builds one of these for
 * each GameSection node.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One section of the schedule: its heading and its games (Game nodes) in feed order.
 */
public class GameSection extends ArrayList<ScheduleGame>
{
	private static final long serialVersionUID = 6418862127381064733L;
	private static final String ATTR_HEAD = "Heading";
	private static final String NODE_GAME = "Game";

	public String heading;

	public GameSection(Node section)
	{
		super(section.countChildrenWithName(NODE_GAME));
		heading = section.getAttributeWithName(ATTR_HEAD);
		for (Node game : section.getChildrenWithName(NODE_GAME))
		{
			super.add(new ScheduleGame(game));
		}
	}
}
