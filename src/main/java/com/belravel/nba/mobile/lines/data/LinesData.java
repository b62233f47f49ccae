/*
 * Builds the six position lists of a line-combination node. The constructor calls players once per
 * position element, and each call turns that element's Player children into LinesPlayer objects in
 * document order. Goalies are built with Type.GOALIE and the five skater positions with
 * Type.SKATER, so LinesPlayer can read each kind its own way.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The line combinations (LOADING_PATH_LINES): players of each position element (LW, C, RW, LD, RD
 * skaters, G goalies), each a list of Player children in depth order.
 */
public class LinesData {
	public final ArrayList<LinesPlayer> LW;
	public final ArrayList<LinesPlayer> C;
	public final ArrayList<LinesPlayer> RW;
	public final ArrayList<LinesPlayer> LD;
	public final ArrayList<LinesPlayer> RD;
	public final ArrayList<LinesPlayer> G;

	public LinesData(Node node) {
		LW = players(node, "LW", LinesPlayer.Type.SKATER);
		C = players(node, "C", LinesPlayer.Type.SKATER);
		RW = players(node, "RW", LinesPlayer.Type.SKATER);
		LD = players(node, "LD", LinesPlayer.Type.SKATER);
		RD = players(node, "RD", LinesPlayer.Type.SKATER);
		G = players(node, "G", LinesPlayer.Type.GOALIE);
	}

	/**
	 * Each call returns a new list in document order, so index 0 is the first Player under that
	 * position element.
	 */
	private static ArrayList<LinesPlayer> players(Node node, String position, LinesPlayer.Type type) {
		ArrayList<LinesPlayer> list = new ArrayList<>();
		for (Node player : node.getChildWithName(position).getChildrenWithName("Player")) {
			list.add(new LinesPlayer(player, type));
		}
		return list;
	}
}
