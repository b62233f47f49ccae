/*
 * Is itself the list of a drive's plays, one Play per Play child, so an empty response gives an
 * empty list.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The plays of one drive, in feed order, read from the Play children of the response.
 */
public class PlaysData extends ArrayList<Play> {

	private static final long serialVersionUID = -6010775437615402280L;

	public PlaysData(Node node) {
		for (Node n : node.getChildrenWithName("Play")) {
			add(new Play(n));
		}
	}
}
