package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

public class GamePlayerPlayer extends StatsGroups {
	
	private static final long serialVersionUID = -8348718727093847263L;
	
	//xml node names
	private static final String ATTR_NAME = "Name";
	private static final String ATTR_NUM = "Number";
	private static final String ATTR_ID = "Id";
	
	public String name;
	public String number;
	public String id;
	public String color;

	/**
	 * Create a new player with a default color
	 * @param node
	 */
	public GamePlayerPlayer(Node node) {
		// Defaults to white when no team color is given.
		this(node, "#FFFFFF");
	}
	
	/**
	 * Create a new player with the given color
	 * @param node
	 * @param color
	 */
	public GamePlayerPlayer(Node node, String color) {
		// The color goes to StatsGroups; id, name and number are plain attributes and may be null.
		super(node, color);
		
		this.id = node.getAttributeWithName(ATTR_ID);
		this.name = node.getAttributeWithName(ATTR_NAME);
		this.number = node.getAttributeWithName(ATTR_NUM);
	}
}
