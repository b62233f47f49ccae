/*
 * Builds the list of bracket rounds from a parsed node, one BracketSection for each Section child
 * in document order.
 */
package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The playoff bracket (LOADING_PATH_BRACKET): rounds as Section children.
 */
public class BracketData extends ArrayList<BracketSection> {
	/**
	 * A node with no Section children yields an empty list.
	 */
	public BracketData(Node node) {
		for (Node section : node.getChildrenWithName("Section")) {
			add(new BracketSection(section));
		}
	}
}
