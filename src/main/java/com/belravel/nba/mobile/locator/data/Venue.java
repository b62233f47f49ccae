/*
 * Builds a venue's amenities, keywords, seating and levels from the matching child nodes of one
 * node.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Venue implements Serializable {

	private static final long serialVersionUID = 850434361138594714L;

	private static final String NODE_AMEN = "Amenities", NODE_WORD = "Keywords",
			NODE_SEAT = "Seating", NODE_LEVELS = "Levels";

	public Amenities amenities;
	public Keywords keywords;
	public Seating seating;
	public Levels levels;

	public Venue(Node n) {
		// Amenities must be built first, since Keywords resolves its amenity ids against it.
		amenities = new Amenities(n.getChildWithName(NODE_AMEN));
		keywords = new Keywords(n.getChildWithName(NODE_WORD), amenities);
		seating = new Seating(n.getChildWithName(NODE_SEAT));
		levels = new Levels(n.getChildWithName(NODE_LEVELS));
	}
}
