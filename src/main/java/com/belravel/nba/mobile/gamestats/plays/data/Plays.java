/*
 * This is itself the list of a period's plays. The constructor reads the period's attributes, then
 * appends one Play per Play child in document order.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The plays of one period, in feed order, read from a Period node, and the time of its last play
 * (the timeline's length).
 */
public class Plays extends ArrayList<Play> {

	private static final long serialVersionUID = -2315866370432519170L;

	public String period;
	public String name;
	public int lastPlayTime;

	public Plays(Node xml) {
		this.period = xml.getAttributeWithName("Period");
		this.name = xml.getAttributeWithName("Name");
		// A missing LastPlayTime gives 0.
		this.lastPlayTime = xml.getIntAttributeWithName("LastPlayTime", 0);
		for (Node n : xml.getChildrenWithName("Play")) {
			// The period attribute is read before the loop so that every Play gets it as its
			// fallback.
			add(new Play(n, period));
		}
	}
}
