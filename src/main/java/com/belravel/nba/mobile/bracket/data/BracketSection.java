/*
 * Builds one bracket round from its node: the Name attribute becomes the name, and each
 * BracketGame child becomes a game in document order.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One round of the bracket (a tab): its name and games.
 */
public class BracketSection extends ArrayList<BracketGame> {
	public String name;

	public BracketSection(Node section_node) {
		name = section_node.getAttributeWithName("Name");
		for (Node game : section_node.getChildrenWithName("BracketGame")) {
			add(new BracketGame(game));
		}
	}
}
