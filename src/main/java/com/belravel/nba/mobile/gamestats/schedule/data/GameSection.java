/*
 * Builds one titled group of schedule games from a section node. The Heading attribute becomes the
 * title, and each Game child, in document order, becomes a ScheduleGame in this list.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

public class GameSection extends ArrayList<ScheduleGame>
{
	private static final long serialVersionUID = -3962017135366217501L;
	private static final String ATTR_HEAD = "Heading";
	private static final String NODE_GAME = "Game";
	public String heading;
	
	public GameSection(Node section){
		super(section.countChildrenWithName(NODE_GAME));
		heading = section.getAttributeWithName(ATTR_HEAD);
		for(Node game : section.getChildrenWithName(NODE_GAME)){
			super.add(new ScheduleGame(game));
		}
	}
}
