/*
 * Extends the shared stats-group parsing with the section's players. The superclass reads the
 * heading and columns first, then each Player under Players is built with the same colour string.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One stats section of a team (a StatsSection node): its heading and stat column groups (from
 * StatsGroups) and its players, each drawn in the team's colour.
 */
public class GamePlayerSection extends StatsGroups {

	private static final long serialVersionUID = -1867150294327725404L;
	private static final String NODE_PLAYERS = "Players";
	private static final String NODE_PLAYER = "Player";

	public ArrayList<GamePlayerPlayer> players = new ArrayList<GamePlayerPlayer>();

	public GamePlayerSection(Node node, String color) {
		super(node, color);

		// Players keep the order of the node, and every one gets the colour unchanged.
		for (Node p : node.getChildWithName(NODE_PLAYERS).getChildrenWithName(NODE_PLAYER)) {
			players.add(new GamePlayerPlayer(p, color));
		}
	}
}
